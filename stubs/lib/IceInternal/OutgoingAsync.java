// Stand-in for the Ice 3.4-style runtime (stubs/lib/IceInternal), written from the calls of babel.base.generated:
// one asynchronous (begin_) call: the request is written to a BasicStream, and its bytes go to the
// proxy's object adapter on the communicator's threads; the reply's bytes complete the result and then
// the callback runs on that thread.
package IceInternal;

import java.util.Map;

public class OutgoingAsync extends Ice.AsyncResult {
	private final Ice.ObjectPrxHelperBase _proxy;
	private BasicStream _os;

	public OutgoingAsync(Ice.ObjectPrx prx, String operation, CallbackBase callback) {
		super(prx, operation, callback);
		_proxy = (Ice.ObjectPrxHelperBase) prx;
	}

	/**
	 * Writes the request header and opens the encapsulation that the arguments go in. A context is null
	 * only when the caller gave none, and the proxy has no context of its own, so none is sent.
	 */
	public void __prepare(String operation, Ice.OperationMode mode, Map<String, String> context,
			boolean explicitContext) {
		// explicitContext is ignored here; Ice uses it to tell a caller's missing context from the
		// proxy's own.
		_os = Outgoing.__writeRequest(_proxy, operation, mode, context);
	}

	public BasicStream __os() {
		return _os;
	}

	/**
	 * Hands the request to the adapter. Sending here is the dispatch itself, so it always runs on the
	 * communicator's threads, whatever the caller allows.
	 */
	public void __send(boolean synchronous) {
		final byte[] request = _os.finished();
		_proxy.__adapter().getCommunicator().__execute(new Runnable() {
			public void run() {
				BasicStream reply = null;
				Ice.LocalException failure = null;
				try {
					reply = Outgoing.__send(_proxy, request);
				} catch (Ice.LocalException ex) {
					failure = ex;
				}
				__finished(reply, failure);
			}
		});
	}

	/** The call failed before it was sent; the failure completes the result on the communicator's threads. */
	public void __exceptionAsync(final Ice.LocalException ex) {
		_proxy.__adapter().getCommunicator().__execute(new Runnable() {
			public void run() {
				__finished(null, ex);
			}
		});
	}
}

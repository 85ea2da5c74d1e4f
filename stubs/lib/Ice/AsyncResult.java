// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the pending result of an asynchronous (begin_) call: end_ waits for it and reads the reply from it.
package Ice;

import IceInternal.BasicStream;
import IceInternal.CallbackBase;

public class AsyncResult {
	private final ObjectPrx _proxy;
	private final String _operation;
	private final CallbackBase _callback;
	private boolean _done;
	private boolean _ok;
	private LocalException _exception;
	private BasicStream _is;

	protected AsyncResult(ObjectPrx proxy, String operation, CallbackBase callback) {
		_proxy = proxy;
		_operation = operation;
		_callback = callback;
	}

	public ObjectPrx getProxy() {
		return _proxy;
	}

	public String getOperation() {
		return _operation;
	}

	/** Refuses a result that another proxy or another operation started. */
	public static void __check(AsyncResult r, ObjectPrx prx, String operation) {
		if (r == null || r._proxy != prx || !r._operation.equals(operation)) {
			throw new IllegalArgumentException("AsyncResult is not from " + operation + " on this proxy");
		}
	}

	/**
	 * Waits until the call is over. Throws its local exception; returns true when the reply holds the
	 * results, false when it holds a user exception.
	 */
	public synchronized boolean __wait() {
		while (!_done) {
			try {
				wait();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				throw new LocalException("interrupted while waiting for " + _operation);
			}
		}
		if (_exception != null) {
			throw _exception;
		}
		return _ok;
	}

	public void __throwUserException() throws UserException {
		IceInternal.Outgoing.__throwUserException(_is);
	}

	public BasicStream __is() {
		return _is;
	}

	/** Takes the reply that the adapter wrote, or the failure, and then runs the callback. */
	protected void __finished(BasicStream reply, LocalException failure) {
		synchronized (this) {
			_is = reply;
			_exception = failure;
			if (failure == null) {
				try {
					_ok = IceInternal.Outgoing.__readReply(reply);
				} catch (LocalException ex) {
					_exception = ex;
				}
			}
			_done = true;
			notifyAll();
		}
		if (_callback != null) {
			_callback.__completed(this);
		}
	}
}

// Stand-in for the Ice 3.4-style runtime (stubs/lib/IceInternal), written from the calls of babel.base.generated:
// carries a call's failure from a delegate to the proxy, which rethrows the local exception it holds.
package IceInternal;

public class LocalExceptionWrapper extends Exception {
	private final Ice.LocalException _ex;

	public LocalExceptionWrapper(Ice.LocalException ex) {
		super(ex);
		_ex = ex;
	}

	public Ice.LocalException get() {
		return _ex;
	}

	/**
	 * Wraps what a call raised: a local exception as it is, a user exception as UnknownUserException and
	 * anything else the servant threw as UnknownException. Errors pass through.
	 */
	public static void throwWrapper(Throwable ex) throws LocalExceptionWrapper {
		if (ex instanceof Ice.LocalException) {
			throw new LocalExceptionWrapper((Ice.LocalException) ex);
		}
		if (ex instanceof Ice.UserException) {
			throw new LocalExceptionWrapper(new Ice.UnknownUserException(((Ice.UserException) ex).ice_name()));
		}
		if (ex instanceof Error) {
			throw (Error) ex;
		}
		throw new LocalExceptionWrapper(new Ice.UnknownException(ex.toString()));
	}
}

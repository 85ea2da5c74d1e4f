// Stand-in for the Ice 3.4-style runtime (stubs/lib/IceInternal), written from the calls of babel.base.generated:
// one collocated call: it finds the servant for the current's identity and facet in the current's
// adapter, and run() (written by the generated delegate) calls the operation on it.
package IceInternal;

public abstract class Direct {
	private final Ice.Object _servant;

	/** Throws ObjectNotExistException or FacetNotExistException when the adapter holds no such servant. */
	public Direct(Ice.Current current) {
		_servant = current.adapter.__find(current.id, current.facet, current.operation);
	}

	public abstract Ice.DispatchStatus run(Ice.Object servant);

	public Ice.Object servant() {
		return _servant;
	}

	/**
	 * The generated operations declare no user exceptions, so run() never reports one and there is none
	 * to rethrow.
	 */
	public void throwUserException() throws Ice.UserException {
	}

	/** The servant stays with its adapter, so a finished call holds nothing to release. */
	public void destroy() {
	}
}

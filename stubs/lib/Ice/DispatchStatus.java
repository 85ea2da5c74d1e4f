// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the outcome of handing a call to a servant.
package Ice;

public enum DispatchStatus {
	/**
	 * Ice also has DispatchAsync.
	 */
	DispatchOK, DispatchUserException
}

// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a user exception that the operation does not declare, carried by its type name.
package Ice;

public class UnknownUserException extends UnknownException {
	public UnknownUserException(String unknown) {
		super(unknown);
	}
}

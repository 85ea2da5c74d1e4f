// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// an unchecked failure of the runtime's own machinery, which the delegates pass on untouched.
package Ice;

public class SystemException extends RuntimeException {
	public SystemException(String message) {
		super(message);
	}
}

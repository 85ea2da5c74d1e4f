// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a failure raised by the runtime itself (unchecked).
package Ice;

/**
 * Concrete here; Ice's LocalException is abstract.
 */
public class LocalException extends RuntimeException {
	public LocalException() {
	}

	public LocalException(String message) {
		super(message);
	}
}

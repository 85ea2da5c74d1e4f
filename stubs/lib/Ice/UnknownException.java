// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a servant failed with an exception that the caller cannot receive as itself; unknown describes it.
package Ice;

public class UnknownException extends LocalException {
	public String unknown;

	public UnknownException(String unknown) {
		super(unknown);
		this.unknown = unknown;
	}
}

// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// bytes on a stream that do not read back as what was written.
package Ice;

public class MarshalException extends LocalException {
	public MarshalException(String reason) {
		super(reason);
	}
}

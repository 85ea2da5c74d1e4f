// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the entry point that makes a communicator.
package Ice;

public final class Util {
	private Util() {
	}

	public static Communicator initialize() {
		return new Communicator();
	}
}

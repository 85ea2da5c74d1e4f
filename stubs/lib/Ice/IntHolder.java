// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// an int passed by reference.
package Ice;

public final class IntHolder {
	public int value;
}

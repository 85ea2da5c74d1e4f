// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a checked exception declared by an interface; ice_name gives its type name.
package Ice;

public abstract class UserException extends Exception {
	public abstract String ice_name();
}

// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the base of a typed callback of an operation with results; a failure goes to exception.
package Ice;

public abstract class TwowayCallback extends IceInternal.CallbackBase {
	public abstract void exception(LocalException ex);
}

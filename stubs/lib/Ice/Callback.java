// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a generic callback of a begin_ call: completed(r) is told when the call is over, and calls end_ itself.
package Ice;

public abstract class Callback extends IceInternal.CallbackBase {
	public abstract void completed(AsyncResult r);

	public final void __completed(AsyncResult r) {
		completed(r);
	}
}

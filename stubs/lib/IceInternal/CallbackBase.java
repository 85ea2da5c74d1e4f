// Stand-in for the Ice 3.4-style runtime (stubs/lib/IceInternal), written from the calls of babel.base.generated:
// the base of every callback of a begin_ call; __completed is called once the call is over.
package IceInternal;

public abstract class CallbackBase {
	public abstract void __completed(Ice.AsyncResult r);
}

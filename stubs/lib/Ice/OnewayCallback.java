// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the typed callback of an operation without results: response() once it is done, or exception.
package Ice;

public abstract class OnewayCallback extends IceInternal.CallbackBase {
	public abstract void response();

	public abstract void exception(LocalException ex);

	public final void __completed(AsyncResult r) {
		try {
			((ObjectPrxHelperBase) r.getProxy()).__end(r, r.getOperation());
		} catch (LocalException ex) {
			exception(ex);
			return;
		}
		response();
	}
}

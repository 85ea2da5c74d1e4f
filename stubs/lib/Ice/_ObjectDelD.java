// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the collocated delegate: the generated subclass hands each call to the servant itself.
package Ice;

import java.util.Map;

public class _ObjectDelD implements _ObjectDel {
	protected ObjectPrxHelperBase __proxy;

	public void __setup(ObjectPrxHelperBase proxy) {
		__proxy = proxy;
	}

	/** Fills the current with the proxy's target and the call; a null context is the proxy's own (empty). */
	protected void __initCurrent(Current current, String op, OperationMode mode, Map<String, String> context) {
		current.adapter = __proxy.__adapter();
		current.id = __proxy.ice_getIdentity();
		current.facet = __proxy.__facet();
		current.operation = op;
		current.mode = mode;
		current.ctx = context != null ? context : ObjectPrxHelperBase._emptyContext;
	}
}

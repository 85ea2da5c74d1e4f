// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the marshalling delegate: the generated subclass writes each call to an IceInternal.Outgoing.
package Ice;

public class _ObjectDelM implements _ObjectDel {
	protected ObjectPrxHelperBase __proxy;

	public void __setup(ObjectPrxHelperBase proxy) {
		__proxy = proxy;
	}
}

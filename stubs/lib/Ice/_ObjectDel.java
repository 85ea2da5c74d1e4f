// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a delegate carries a proxy's calls to the servant, directly (_ObjectDelD) or marshalled (_ObjectDelM).
package Ice;

public interface _ObjectDel {
	void __setup(ObjectPrxHelperBase proxy);
}

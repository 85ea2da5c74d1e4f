// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a proxy: the address of a servant (adapter, identity, facet) that calls go to.
package Ice;

import java.util.Map;

public interface ObjectPrx {
	boolean ice_isA(String s);

	boolean ice_isA(String s, Map<String, String> ctx);

	/** The same object's facet. */
	ObjectPrx ice_facet(String facet);

	/** false: synchronous calls are marshalled through the adapter even though it is in this process. */
	ObjectPrx ice_collocationOptimized(boolean b);

	Identity ice_getIdentity();
}

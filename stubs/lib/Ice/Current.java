// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// what a servant learns of the call it serves.
package Ice;

import java.util.Map;

public final class Current {
	public ObjectAdapter adapter;
	public Identity id;
	public String facet;
	public String operation;
	public OperationMode mode;
	public Map<String, String> ctx;
}

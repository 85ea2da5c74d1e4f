// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a request that found no target: the identity, facet and operation it was sent to.
package Ice;

public class RequestFailedException extends LocalException {
	public Identity id;
	public String facet;
	public String operation;

	public RequestFailedException() {
	}

	public RequestFailedException(Identity id, String facet, String operation) {
		this.id = id;
		this.facet = facet;
		this.operation = operation;
	}

	public String getMessage() {
		return getClass().getSimpleName() + ": " + id + (facet == null || facet.length() == 0 ? "" : " -f " + facet)
				+ " " + operation;
	}
}

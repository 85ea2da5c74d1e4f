// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the identity has a servant but not for the facet.
package Ice;

public class FacetNotExistException extends RequestFailedException {
	public FacetNotExistException() {
	}

	public FacetNotExistException(Identity id, String facet, String operation) {
		super(id, facet, operation);
	}
}

// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// no servant is registered under the identity.
package Ice;

public class ObjectNotExistException extends RequestFailedException {
	public ObjectNotExistException() {
	}

	public ObjectNotExistException(Identity id, String facet, String operation) {
		super(id, facet, operation);
	}
}

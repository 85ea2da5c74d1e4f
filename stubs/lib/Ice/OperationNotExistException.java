// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the servant has no such operation (also a servant of another type).
package Ice;

public class OperationNotExistException extends RequestFailedException {
	public OperationNotExistException() {
	}

	public OperationNotExistException(Identity id, String facet, String operation) {
		super(id, facet, operation);
	}
}

// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the base of every servant; of itself it is of type ::Ice::Object only and has no operations.
package Ice;

public class ObjectImpl implements Object {
	public static final String ice_staticId = "::Ice::Object";

	public boolean ice_isA(String s, Current current) {
		return ice_staticId.equals(s);
	}

	public String ice_id() {
		return ice_staticId;
	}

	public DispatchStatus __collocDispatch(IceInternal.Direct request) {
		return request.run(this);
	}

	public DispatchStatus __dispatch(IceInternal.Incoming in, Current current) {
		// Throws for every operation; Ice's ObjectImpl answers ice_isA, ice_ping, ice_id and
		// ice_ids itself.
		throw new OperationNotExistException(current.id, current.facet, current.operation);
	}
}

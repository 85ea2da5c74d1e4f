// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// a servant, as the adapter and the delegates see it.
package Ice;

/**
 * Ice's Object also declares ice_ping and ice_ids, which are absent here.
 */
public interface Object {
	/** Whether the servant is of the type with Ice type id s. */
	boolean ice_isA(String s, Current current);

	/** The Ice type id of the servant's most derived type. */
	String ice_id();

	/** A collocated call: runs the direct call on this servant. */
	DispatchStatus __collocDispatch(IceInternal.Direct request);

	/** A marshalled call: reads the arguments from in, runs the operation and writes the results. */
	DispatchStatus __dispatch(IceInternal.Incoming in, Current current);
}

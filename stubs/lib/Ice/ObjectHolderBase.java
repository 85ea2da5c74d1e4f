// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// holds an object of type T that unmarshalling delivers through patch.
package Ice;

public abstract class ObjectHolderBase<T extends Ice.Object> {
	public T value;

	public abstract void patch(Ice.Object v);

	/** The Ice type id that patch expects. */
	public abstract String type();
}

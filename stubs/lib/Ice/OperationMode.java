// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// how an operation may be retried; the generated operations are all Normal.
package Ice;

public enum OperationMode {
	/**
	 * Ice also has Nonmutating and Idempotent.
	 */
	Normal
}

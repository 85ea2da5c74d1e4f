// Stand-in for the Ice 3.4-style runtime (stubs/lib/IceInternal), written from the calls of babel.base.generated:
// raises the runtime's failures for generated code.
package IceInternal;

public final class Ex {
	private Ex() {
	}

	/** An unmarshalled object is not of the type that was expected. */
	public static void throwUOE(String expectedType, String actualType) {
		throw new Ice.MarshalException("expected an object of type " + expectedType + " but got " + actualType);
	}
}

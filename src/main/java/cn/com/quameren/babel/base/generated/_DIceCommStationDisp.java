/*
 * Receives incoming DIceCommStation requests, picks the operation by name and runs it on this
 * servant. __dispatch looks the operation up in a sorted name table and passes the request to the
 * static helper for that position. Each helper reads the byte array from the request encapsulation
 * and calls the servant's method with the Ice.Current. For do and invoke, the helper then writes
 * the returned array to the reply.
 */
package cn.com.quameren.babel.base.generated;

/**
 * Base class of a DIceCommStation servant: implement the three operations taking an Ice.Current.
 * __dispatch serves marshalled calls; collocated calls reach the operations through
 * _DIceCommStationDelD.
 */
public abstract class _DIceCommStationDisp extends Ice.ObjectImpl implements
		DIceCommStation {
	/**
	 * Must stay in sorted order because ice_isA searches it with binarySearch; the most-derived
	 * type id is at index 1.
	 */
	public static final String[] __ids = { "::Ice::Object",
			"::com::quameren::daf::framework::comm::generated::DIceCommStation" };

	public boolean ice_isA(String s, Ice.Current __current) {
		return java.util.Arrays.binarySearch(__ids, s) >= 0;
	}

	public String ice_id() {
		return __ids[1];
	}

	public static String ice_staticId() {
		return __ids[1];
	}

	/**
	 * These overloads pass a null Current, so servant code reached through them cannot rely on
	 * having one.
	 */
	public final byte[] _do(byte[] request) {
		return _do(request, null);
	}

	public final byte[] invoke(byte[] request) {
		return invoke(request, null);
	}

	public final void touch(byte[] request) {
		touch(request, null);
	}

	public static Ice.DispatchStatus ___do(DIceCommStation __obj,
			IceInternal.Incoming __inS, Ice.Current __current) {
		IceInternal.BasicStream __is = __inS.is();
		__is.startReadEncaps();
		byte[] request = cn.com.quameren.babel.base.generated.ByteSequenceHelper
				.read(__is);
		__is.endReadEncaps();
		IceInternal.BasicStream __os = __inS.os();
		byte[] __ret = __obj._do(request, __current);
		cn.com.quameren.babel.base.generated.ByteSequenceHelper.write(__os,
				__ret);
		return Ice.DispatchStatus.DispatchOK;
	}

	public static Ice.DispatchStatus ___invoke(DIceCommStation __obj,
			IceInternal.Incoming __inS, Ice.Current __current) {
		IceInternal.BasicStream __is = __inS.is();
		__is.startReadEncaps();
		byte[] request = cn.com.quameren.babel.base.generated.ByteSequenceHelper
				.read(__is);
		__is.endReadEncaps();
		IceInternal.BasicStream __os = __inS.os();
		byte[] __ret = __obj.invoke(request, __current);
		cn.com.quameren.babel.base.generated.ByteSequenceHelper.write(__os,
				__ret);
		return Ice.DispatchStatus.DispatchOK;
	}

	public static Ice.DispatchStatus ___touch(DIceCommStation __obj,
			IceInternal.Incoming __inS, Ice.Current __current) {
		IceInternal.BasicStream __is = __inS.is();
		__is.startReadEncaps();
		byte[] request = cn.com.quameren.babel.base.generated.ByteSequenceHelper
				.read(__is);
		__is.endReadEncaps();
		__obj.touch(request, __current);
		return Ice.DispatchStatus.DispatchOK;
	}

	// Sorted, for the binary search in __dispatch.
	private static final String[] __all = { "do", "invoke", "touch" };

	public Ice.DispatchStatus __dispatch(IceInternal.Incoming in,
			Ice.Current __current) {
		// For example, the operation "invoke" is found at position 1 and goes to ___invoke; a name
		// missing from the table gives a negative position and OperationNotExistException.
		int pos = java.util.Arrays.binarySearch(__all, __current.operation);
		if (pos < 0) {
			throw new Ice.OperationNotExistException(__current.id,
					__current.facet, __current.operation);
		}

		switch (pos) {
		case 0: {
			return ___do(this, in, __current);
		}
		case 1: {
			return ___invoke(this, in, __current);
		}
		case 2: {
			return ___touch(this, in, __current);
		}
		}

		// Unreachable while the switch covers every index of __all; a new operation needs both a
		// sorted entry in the table and a matching case here.
		assert (false);
		throw new Ice.OperationNotExistException(__current.id,
				__current.facet, __current.operation);
	}
}

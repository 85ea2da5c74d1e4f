/*
 * Carries out each DIceCommStation call over a marshalled connection. Each method opens an
 * IceInternal.Outgoing for the named operation, writes the byte array into its request, sends it
 * and reads the reply. All three methods follow the same sequence, and touch differs only in
 * reading an empty reply. Any Ice.LocalException raised along the way goes to
 * LocalExceptionWrapper.throwWrapper, which turns it into the checked LocalExceptionWrapper the
 * methods declare.
 */
package cn.com.quameren.babel.base.generated;

import java.util.Map;

/**
 * Marshalling delegate: writes the request to a stream that goes to the servant's adapter, and reads
 * the reply back, so the servant receives a copy of the caller's array.
 */
public final class _DIceCommStationDelM extends Ice._ObjectDelM implements
		_DIceCommStationDel {
	public byte[] _do(byte[] request, Map<String, String> __ctx)
			throws IceInternal.LocalExceptionWrapper {
		byte[] __ret = null;
		IceInternal.Outgoing __og = new IceInternal.Outgoing(__proxy, "do",
				Ice.OperationMode.Normal, __ctx);
		try {
			// The argument goes in the encapsulation that the Outgoing opened.
			IceInternal.BasicStream __os = __og.os();
			cn.com.quameren.babel.base.generated.ByteSequenceHelper.write(__os,
					request);
			// Closes the encapsulation so the request is complete before invoke sends it.
			__os.endWriteEncaps();
			// False means the reply carries a user exception rather than a result.
			boolean __ok = __og.invoke();
			// The operation declares no user exceptions, so one in the reply is reported as
			// UnknownUserException, carrying its type name.
			if (!__ok) {
				try {
					__og.throwUserException();
				} catch (Ice.UserException __ex) {
					throw new Ice.UnknownUserException(__ex.ice_name());
				}
			}
			IceInternal.BasicStream __is = __og.is();
			// The result sits in an encapsulation of its own, opened before the read and closed
			// after it.
			__is.startReadEncaps();
			__ret = cn.com.quameren.babel.base.generated.ByteSequenceHelper
					.read(__is);
			__is.endReadEncaps();
		} catch (Ice.LocalException __ex) {
			IceInternal.LocalExceptionWrapper.throwWrapper(__ex);
		}
		return __ret;
	}

	public byte[] invoke(byte[] request, Map<String, String> __ctx)
			throws IceInternal.LocalExceptionWrapper {
		byte[] __ret = null;
		IceInternal.Outgoing __og = new IceInternal.Outgoing(__proxy, "invoke",
				Ice.OperationMode.Normal, __ctx);
		try {
			// The argument goes in the encapsulation that the Outgoing opened.
			IceInternal.BasicStream __os = __og.os();
			cn.com.quameren.babel.base.generated.ByteSequenceHelper.write(__os,
					request);
			__os.endWriteEncaps();
			boolean __ok = __og.invoke();
			// The operation declares no user exceptions, so one in the reply is reported as
			// UnknownUserException, carrying its type name.
			if (!__ok) {
				try {
					__og.throwUserException();
				} catch (Ice.UserException __ex) {
					throw new Ice.UnknownUserException(__ex.ice_name());
				}
			}
			IceInternal.BasicStream __is = __og.is();
			__is.startReadEncaps();
			__ret = cn.com.quameren.babel.base.generated.ByteSequenceHelper
					.read(__is);
			__is.endReadEncaps();
		} catch (Ice.LocalException __ex) {
			IceInternal.LocalExceptionWrapper.throwWrapper(__ex);
		}
		return __ret;
	}

	public void touch(byte[] request, Map<String, String> __ctx)
			throws IceInternal.LocalExceptionWrapper {
		IceInternal.Outgoing __og = new IceInternal.Outgoing(__proxy, "touch",
				Ice.OperationMode.Normal, __ctx);
		try {
			// The argument goes in the encapsulation that the Outgoing opened.
			IceInternal.BasicStream __os = __og.os();
			cn.com.quameren.babel.base.generated.ByteSequenceHelper.write(__os,
					request);
			__os.endWriteEncaps();
			boolean __ok = __og.invoke();
			// The operation declares no user exceptions, so one in the reply is reported as
			// UnknownUserException, carrying its type name.
			if (!__ok) {
				try {
					__og.throwUserException();
				} catch (Ice.UserException __ex) {
					throw new Ice.UnknownUserException(__ex.ice_name());
				}
			}
			IceInternal.BasicStream __is = __og.is();
			__is.startReadEncaps();
			// touch has no result, but the reply's empty encapsulation is still opened and closed
			// so that the reply stream is fully read.
			__is.endReadEncaps();
		} catch (Ice.LocalException __ex) {
			IceInternal.LocalExceptionWrapper.throwWrapper(__ex);
		}
	}
}

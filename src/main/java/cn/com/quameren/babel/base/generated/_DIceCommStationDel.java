/*
 * The contract the proxy casts its delegate to: one method per operation, each taking bytes and a
 * context and able to throw LocalExceptionWrapper.
 */
package cn.com.quameren.babel.base.generated;

import java.util.Map;

public interface _DIceCommStationDel extends Ice._ObjectDel {
	byte[] _do(byte[] request, Map<String, String> __ctx)
			throws IceInternal.LocalExceptionWrapper;
	byte[] invoke(byte[] request, Map<String, String> __ctx)
			throws IceInternal.LocalExceptionWrapper;
	void touch(byte[] request, Map<String, String> __ctx)
			throws IceInternal.LocalExceptionWrapper;
}

/*
 * Delegate for collocated calls. Each method builds an Ice.Current for its operation from the
 * context, then calls the local servant through an IceInternal.Direct instead of marshalling. The
 * servant's result leaves through a holder and user exceptions are rethrown from the Direct.
 * Throwables other than Ice system exceptions are wrapped, so the proxy's retry loop handles them
 * through __handleExceptionWrapper.
 */
package cn.com.quameren.babel.base.generated;

import java.util.Map;

public final class _DIceCommStationDelD extends Ice._ObjectDelD implements
		_DIceCommStationDel {
	public byte[] _do(final byte[] request, Map<String, String> __ctx)
			throws IceInternal.LocalExceptionWrapper {
		Ice.Current __current = new Ice.Current();
		__initCurrent(__current, "do", Ice.OperationMode.Normal, __ctx);
		// The anonymous Direct can capture only final references, so the result is written into
		// this holder's value field rather than a local variable.
		final ByteSequenceHolder __result = new ByteSequenceHolder();
		try {
			final IceInternal.Direct __direct = new IceInternal.Direct(__current) {
				public Ice.DispatchStatus run(Ice.Object __obj) {
					DIceCommStation __servant = null;
					try {
						// If the servant is not a DIceCommStation, the call fails as
						// OperationNotExistException, filled with the identity, facet and
						// operation taken from the Current.
						__servant = (DIceCommStation) __obj;
					} catch (ClassCastException __ex) {
						Ice.OperationNotExistException __opEx = new Ice.OperationNotExistException();
						__opEx.id = __current.id;
						__opEx.facet = __current.facet;
						__opEx.operation = __current.operation;
						throw __opEx;
					}
					__result.value = __servant._do(request, __current);
					return Ice.DispatchStatus.DispatchOK;
				}
			};
			try {
				// __collocDispatch runs run() above. DispatchUserException means the servant threw
				// a user exception, which the Direct rethrows here.
				Ice.DispatchStatus __status = __direct.servant()
						.__collocDispatch(__direct);
				if (__status == Ice.DispatchStatus.DispatchUserException) {
					__direct.throwUserException();
				}
				assert (__status == Ice.DispatchStatus.DispatchOK);
			} finally {
				// Destroyed in finally, so the Direct is released even when dispatch throws.
				__direct.destroy();
			}
		} catch (Ice.SystemException __ex) {
			// Ice system exceptions pass through unchanged. Any other Throwable, including a user
			// exception rethrown above, is turned by throwWrapper into a LocalExceptionWrapper.
			throw __ex;
		} catch (Throwable __ex) {
			IceInternal.LocalExceptionWrapper.throwWrapper(__ex);
		}
		return __result.value;
	}

	/**
	 * Identical to _do except for the operation name and the servant method called.
	 */
	public byte[] invoke(final byte[] request, Map<String, String> __ctx)
			throws IceInternal.LocalExceptionWrapper {
		Ice.Current __current = new Ice.Current();
		__initCurrent(__current, "invoke", Ice.OperationMode.Normal, __ctx);
		final ByteSequenceHolder __result = new ByteSequenceHolder();
		try {
			final IceInternal.Direct __direct = new IceInternal.Direct(__current) {
				public Ice.DispatchStatus run(Ice.Object __obj) {
					DIceCommStation __servant = null;
					try {
						__servant = (DIceCommStation) __obj;
					} catch (ClassCastException __ex) {
						Ice.OperationNotExistException __opEx = new Ice.OperationNotExistException();
						__opEx.id = __current.id;
						__opEx.facet = __current.facet;
						__opEx.operation = __current.operation;
						throw __opEx;
					}
					__result.value = __servant.invoke(request, __current);
					return Ice.DispatchStatus.DispatchOK;
				}
			};
			try {
				Ice.DispatchStatus __status = __direct.servant()
						.__collocDispatch(__direct);
				if (__status == Ice.DispatchStatus.DispatchUserException) {
					__direct.throwUserException();
				}
				assert (__status == Ice.DispatchStatus.DispatchOK);
			} finally {
				__direct.destroy();
			}
		} catch (Ice.SystemException __ex) {
			throw __ex;
		} catch (Throwable __ex) {
			IceInternal.LocalExceptionWrapper.throwWrapper(__ex);
		}
		return __result.value;
	}

	/**
	 * Same dispatch as _do, but with no holder, since nothing is returned.
	 */
	public void touch(final byte[] request, Map<String, String> __ctx)
			throws IceInternal.LocalExceptionWrapper {
		Ice.Current __current = new Ice.Current();
		__initCurrent(__current, "touch", Ice.OperationMode.Normal, __ctx);
		try {
			final IceInternal.Direct __direct = new IceInternal.Direct(__current) {
				public Ice.DispatchStatus run(Ice.Object __obj) {
					DIceCommStation __servant = null;
					try {
						__servant = (DIceCommStation) __obj;
					} catch (ClassCastException __ex) {
						Ice.OperationNotExistException __opEx = new Ice.OperationNotExistException();
						__opEx.id = __current.id;
						__opEx.facet = __current.facet;
						__opEx.operation = __current.operation;
						throw __opEx;
					}
					__servant.touch(request, __current);
					return Ice.DispatchStatus.DispatchOK;
				}
			};
			try {
				Ice.DispatchStatus __status = __direct.servant()
						.__collocDispatch(__direct);
				if (__status == Ice.DispatchStatus.DispatchUserException) {
					__direct.throwUserException();
				}
				assert (__status == Ice.DispatchStatus.DispatchOK);
			} finally {
				__direct.destroy();
			}
		} catch (Ice.SystemException __ex) {
			throw __ex;
		} catch (Throwable __ex) {
			IceInternal.LocalExceptionWrapper.throwWrapper(__ex);
		}
	}
}

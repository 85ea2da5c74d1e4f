/*
 * Client-side proxy for a remote object offering three operations, _do, invoke and touch, each
 * sending a byte sequence; _do and invoke return bytes, touch returns nothing. Each synchronous
 * call funnels into a private overload that takes a delegate from the Ice proxy base and loops
 * through the base's exception handlers until it gets a result or an exception escapes. Each
 * begin_ overload funnels into a private one that marshals the bytes into an OutgoingAsync and
 * sends it, and the matching end_ method later unmarshals the reply. The static checkedCast,
 * uncheckedCast and __read methods turn a generic Ice.ObjectPrx into this type by copying it into
 * a new helper.
 */
package cn.com.quameren.babel.base.generated;

import java.util.Map;

public final class DIceCommStationPrxHelper extends Ice.ObjectPrxHelperBase implements DIceCommStationPrx {
	private static final String __do_name = "do";

	/**
	 * Overloads without a map pass null with __explicitCtx false; those taking a map pass true, so
	 * the private method can tell an omitted context from an explicit null.
	 */
	public byte[] _do(byte[] request) {
		return _do(request, null, false);
	}

	public byte[] _do(byte[] request, Map<String, String> __ctx) {
		return _do(request, __ctx, true);
	}

	@SuppressWarnings("null")
	private byte[] _do(byte[] request, Map<String, String> __ctx,
			boolean __explicitCtx) {
		// An explicitly passed null becomes the empty context, keeping it distinct from the
		// no-context overload, which arrives as null with false.
		if (__explicitCtx && __ctx == null) {
			__ctx = _emptyContext;
		}

		// __cnt counts attempts for the base retry logic: __handleException gets the current count
		// and returns the one to use next. The loop has no other exit than the return or an
		// exception thrown out of a handler.
		int __cnt = 0;
		while (true) {
			// Reset on every pass so the handlers see the delegate that failed, or null when
			// __getDelegate itself threw.
			Ice._ObjectDel __delBase = null;
			try {
				// A result is awaited, so the proxy must be two-way; the check runs before any
				// delegate is obtained.
				__checkTwowayOnly("_do");
				__delBase = __getDelegate(false);
				_DIceCommStationDel __del = (_DIceCommStationDel) __delBase;
				return __del._do(request, __ctx);
			} catch (IceInternal.LocalExceptionWrapper ex) {
				__handleExceptionWrapper(__delBase, ex);
			} catch (Ice.LocalException __ex) {
				__cnt = __handleException(__delBase, __ex, null, __cnt);
			}
		}
	}

	/**
	 * The six begin_do overloads combine an optional context with no callback, a generic
	 * Ice.Callback or the typed Callback_DIceCommStation_do. All of them reach the private
	 * begin_do, with __explicitCtx true exactly when a map is passed.
	 */
	public Ice.AsyncResult begin_do(byte[] request) {
		return begin_do(request, null, false, null);
	}

	public Ice.AsyncResult begin_do(byte[] request, Map<String, String> __ctx) {
		return begin_do(request, __ctx, true, null);
	}

	public Ice.AsyncResult begin_do(byte[] request, Ice.Callback __cb) {
		return begin_do(request, null, false, __cb);
	}

	public Ice.AsyncResult begin_do(byte[] request, Map<String, String> __ctx,
			Ice.Callback __cb) {
		return begin_do(request, __ctx, true, __cb);
	}

	public Ice.AsyncResult begin_do(byte[] request, Callback_DIceCommStation_do __cb) {
		return begin_do(request, null, false, __cb);
	}

	public Ice.AsyncResult begin_do(byte[] request, Map<String, String> __ctx,
			Callback_DIceCommStation_do __cb) {
		return begin_do(request, __ctx, true, __cb);
	}

	@SuppressWarnings("null")
	private Ice.AsyncResult begin_do(byte[] request, Map<String, String> __ctx,
			boolean __explicitCtx, IceInternal.CallbackBase __cb) {
		// The two-way check runs before the OutgoingAsync is built, so a wrong proxy mode throws
		// straight from begin_do.
		__checkAsyncTwowayOnly("do");
		IceInternal.OutgoingAsync __result = new IceInternal.OutgoingAsync(
				this, "do", __cb);
		// Failures while preparing, marshalling or sending are caught and stored in the result
		// through __exceptionAsync, so begin_do still returns the AsyncResult.
		try {
			__result.__prepare("do", Ice.OperationMode.Normal, __ctx,
					__explicitCtx);
			IceInternal.BasicStream __os = __result.__os();
			cn.com.quameren.babel.base.generated.ByteSequenceHelper.write(__os,
					request);
			// The request bytes are the only parameter; the encapsulation is closed before
			// __send(true) dispatches the request.
			__os.endWriteEncaps();
			__result.__send(true);
		} catch (Ice.LocalException __ex) {
			__result.__exceptionAsync(__ex);
		}
		return __result;
	}

	/**
	 * __check ties the result to this proxy and the "do" operation. When __wait reports failure,
	 * the thrown user exception is caught and turned into UnknownUserException carrying its name.
	 */
	public byte[] end_do(Ice.AsyncResult __result) {
		Ice.AsyncResult.__check(__result, this, "do");
		if (!__result.__wait()) {
			try {
				__result.__throwUserException();
			} catch (Ice.UserException __ex) {
				throw new Ice.UnknownUserException(__ex.ice_name());
			}
		}
		// The returned bytes are read inside the reply encapsulation, between start and end.
		IceInternal.BasicStream __is = __result.__is();
		__is.startReadEncaps();
		byte[] __ret = cn.com.quameren.babel.base.generated.ByteSequenceHelper
				.read(__is);
		__is.endReadEncaps();
		return __ret;
	}

	private static final String __invoke_name = "invoke";

	/**
	 * The invoke family repeats the _do pattern, differing only in the operation name and the
	 * delegate method it calls.
	 */
	public byte[] invoke(byte[] request) {
		return invoke(request, null, false);
	}

	public byte[] invoke(byte[] request, Map<String, String> __ctx) {
		return invoke(request, __ctx, true);
	}

	@SuppressWarnings("null")
	private byte[] invoke(byte[] request, Map<String, String> __ctx,
			boolean __explicitCtx) {
		if (__explicitCtx && __ctx == null) {
			__ctx = _emptyContext;
		}

		int __cnt = 0;
		while (true) {
			Ice._ObjectDel __delBase = null;
			try {
				__checkTwowayOnly("invoke");
				__delBase = __getDelegate(false);
				_DIceCommStationDel __del = (_DIceCommStationDel) __delBase;
				return __del.invoke(request, __ctx);
			} catch (IceInternal.LocalExceptionWrapper ex) {
				__handleExceptionWrapper(__delBase, ex);
			} catch (Ice.LocalException __ex) {
				__cnt = __handleException(__delBase, __ex, null, __cnt);
			}
		}
	}

	public Ice.AsyncResult begin_invoke(byte[] request) {
		return begin_invoke(request, null, false, null);
	}

	public Ice.AsyncResult begin_invoke(byte[] request, Map<String, String> __ctx) {
		return begin_invoke(request, __ctx, true, null);
	}

	public Ice.AsyncResult begin_invoke(byte[] request, Ice.Callback __cb) {
		return begin_invoke(request, null, false, __cb);
	}

	public Ice.AsyncResult begin_invoke(byte[] request,
			Map<String, String> __ctx, Ice.Callback __cb) {
		return begin_invoke(request, __ctx, true, __cb);
	}

	public Ice.AsyncResult begin_invoke(byte[] request,
			Callback_DIceCommStation_invoke __cb) {
		return begin_invoke(request, null, false, __cb);
	}

	public Ice.AsyncResult begin_invoke(byte[] request,
			Map<String, String> __ctx, Callback_DIceCommStation_invoke __cb) {
		return begin_invoke(request, __ctx, true, __cb);
	}

	@SuppressWarnings("null")
	private Ice.AsyncResult begin_invoke(byte[] request,
			Map<String, String> __ctx, boolean __explicitCtx,
			IceInternal.CallbackBase __cb) {
		__checkAsyncTwowayOnly("invoke");
		IceInternal.OutgoingAsync __result = new IceInternal.OutgoingAsync(
				this, "invoke", __cb);
		try {
			__result.__prepare("invoke", Ice.OperationMode.Normal, __ctx,
					__explicitCtx);
			IceInternal.BasicStream __os = __result.__os();
			cn.com.quameren.babel.base.generated.ByteSequenceHelper.write(__os,
					request);
			__os.endWriteEncaps();
			__result.__send(true);
		} catch (Ice.LocalException __ex) {
			__result.__exceptionAsync(__ex);
		}
		return __result;
	}

	public byte[] end_invoke(Ice.AsyncResult __result) {
		Ice.AsyncResult.__check(__result, this, "invoke");
		if (!__result.__wait()) {
			try {
				__result.__throwUserException();
			} catch (Ice.UserException __ex) {
				throw new Ice.UnknownUserException(__ex.ice_name());
			}
		}
		IceInternal.BasicStream __is = __result.__is();
		__is.startReadEncaps();
		byte[] __ret = cn.com.quameren.babel.base.generated.ByteSequenceHelper
				.read(__is);
		__is.endReadEncaps();
		return __ret;
	}

	private static final String __touch_name = "touch";

	/**
	 * touch follows the same pattern but returns nothing.
	 */
	public void touch(byte[] request) {
		touch(request, null, false);
	}

	public void touch(byte[] request, Map<String, String> __ctx) {
		touch(request, __ctx, true);
	}

	@SuppressWarnings("null")
	private void touch(byte[] request, Map<String, String> __ctx,
			boolean __explicitCtx) {
		if (__explicitCtx && __ctx == null) {
			__ctx = _emptyContext;
		}

		int __cnt = 0;
		while (true) {
			Ice._ObjectDel __delBase = null;
			try {
				// Unlike _do and invoke, there is no two-way check here, because no result is
				// awaited.
				__delBase = __getDelegate(false);
				_DIceCommStationDel __del = (_DIceCommStationDel) __delBase;
				__del.touch(request, __ctx);
				return;
			} catch (IceInternal.LocalExceptionWrapper ex) {
				__handleExceptionWrapper(__delBase, ex);
			} catch (Ice.LocalException __ex) {
				__cnt = __handleException(__delBase, __ex, null, __cnt);
			}
		}
	}

	public Ice.AsyncResult begin_touch(byte[] request) {
		return begin_touch(request, null, false, null);
	}

	public Ice.AsyncResult begin_touch(byte[] request, Map<String, String> __ctx) {
		return begin_touch(request, __ctx, true, null);
	}

	public Ice.AsyncResult begin_touch(byte[] request, Ice.Callback __cb) {
		return begin_touch(request, null, false, __cb);
	}

	public Ice.AsyncResult begin_touch(byte[] request, Map<String, String> __ctx,
			Ice.Callback __cb) {
		return begin_touch(request, __ctx, true, __cb);
	}

	public Ice.AsyncResult begin_touch(byte[] request,
			Callback_DIceCommStation_touch __cb) {
		return begin_touch(request, null, false, __cb);
	}

	public Ice.AsyncResult begin_touch(byte[] request, Map<String, String> __ctx,
			Callback_DIceCommStation_touch __cb) {
		return begin_touch(request, __ctx, true, __cb);
	}

	@SuppressWarnings("null")
	private Ice.AsyncResult begin_touch(byte[] request,
			Map<String, String> __ctx, boolean __explicitCtx,
			IceInternal.CallbackBase __cb) {
		// The async path likewise skips the two-way check before building the OutgoingAsync.
		IceInternal.OutgoingAsync __result = new IceInternal.OutgoingAsync(
				this, "touch", __cb);
		try {
			__result.__prepare("touch", Ice.OperationMode.Normal, __ctx,
					__explicitCtx);
			IceInternal.BasicStream __os = __result.__os();
			cn.com.quameren.babel.base.generated.ByteSequenceHelper.write(__os,
					request);
			__os.endWriteEncaps();
			__result.__send(true);
		} catch (Ice.LocalException __ex) {
			__result.__exceptionAsync(__ex);
		}
		return __result;
	}

	/**
	 * With no result to unmarshal, waiting and error reporting are left to the base class's __end.
	 */
	public void end_touch(Ice.AsyncResult __result) {
		__end(__result, "touch");
	}

	/**
	 * A null input yields null. If the object already implements DIceCommStationPrx, the plain
	 * cast returns it as is, with no remote call. Otherwise an ice_isA round trip asks the target
	 * whether it supports the type id, and a negative answer gives null.
	 */
	public static DIceCommStationPrx checkedCast(Ice.ObjectPrx __obj) {
		DIceCommStationPrx __d = null;
		if (__obj != null) {
			try {
				__d = (DIceCommStationPrx) __obj;
			} catch (ClassCastException ex) {
				if (__obj
						.ice_isA("::com::quameren::daf::framework::comm::generated::DIceCommStation")) {
					DIceCommStationPrxHelper __h = new DIceCommStationPrxHelper();
					__h.__copyFrom(__obj);
					__d = __h;
				}
			}
		}
		return __d;
	}
	/**
	 * Same as above, except the given context is sent with the ice_isA request.
	 */
	public static DIceCommStationPrx checkedCast(Ice.ObjectPrx __obj, Map<String, String> _getContext) {
		DIceCommStationPrx __d = null;
		if (__obj != null) {
			try {
				__d = (DIceCommStationPrx) __obj;
			} catch (ClassCastException ex) {
				if (__obj
						.ice_isA("::com::quameren::daf::framework::comm::generated::DIceCommStation",_getContext)) {
					DIceCommStationPrxHelper __h = new DIceCommStationPrxHelper();
					__h.__copyFrom(__obj);
					__d = __h;
				}
			}
		}
		return __d;
	}

	/**
	 * ice_facet yields a new proxy, so the cast path is skipped and ice_isA is always asked. A
	 * missing facet is caught and produces null rather than an exception.
	 */
	public static DIceCommStationPrx checkedCast(Ice.ObjectPrx __obj,
			String __facet) {
		DIceCommStationPrx __d = null;
		if (__obj != null) {
			Ice.ObjectPrx __bb = __obj.ice_facet(__facet);
			try {
				if (__bb
						.ice_isA("::com::quameren::daf::framework::comm::generated::DIceCommStation")) {
					DIceCommStationPrxHelper __h = new DIceCommStationPrxHelper();
					__h.__copyFrom(__bb);
					__d = __h;
				}
			} catch (Ice.FacetNotExistException ffe) {
			}
		}
		return __d;
	}
	public static DIceCommStationPrx checkedCast(Ice.ObjectPrx __obj,
			String __facet, Map<String, String> _getContext) {
		DIceCommStationPrx __d = null;
		if (__obj != null) {
			Ice.ObjectPrx __bb = __obj.ice_facet(__facet);
			try {
				if (__bb
						.ice_isA("::com::quameren::daf::framework::comm::generated::DIceCommStation",_getContext)) {
					DIceCommStationPrxHelper __h = new DIceCommStationPrxHelper();
					__h.__copyFrom(__bb);
					__d = __h;
				}
			} catch (Ice.FacetNotExistException ffe) {
			}
		}
		return __d;
	}
	/**
	 * No remote check is made: any non-null proxy becomes this type, reusing it when the Java cast
	 * already succeeds.
	 */
	public static DIceCommStationPrx uncheckedCast(Ice.ObjectPrx __obj) {
		DIceCommStationPrx __d = null;
		if (__obj != null) {
			try {
				__d = (DIceCommStationPrx) __obj;
			} catch (ClassCastException ex) {
				DIceCommStationPrxHelper __h = new DIceCommStationPrxHelper();
				__h.__copyFrom(__obj);
				__d = __h;
			}
		}
		return __d;
	}

	/**
	 * The facet variant always builds a new helper around the facet proxy.
	 */
	public static DIceCommStationPrx uncheckedCast(Ice.ObjectPrx __obj,
			String __facet) {
		DIceCommStationPrx __d = null;
		if (__obj != null) {
			Ice.ObjectPrx __bb = __obj.ice_facet(__facet);
			DIceCommStationPrxHelper __h = new DIceCommStationPrxHelper();
			__h.__copyFrom(__bb);
			__d = __h;
		}
		return __d;
	}

	/**
	 * Supplies the delegates that __getDelegate hands to the synchronous methods: one for
	 * marshalled calls and one for direct calls to a collocated servant.
	 */
	protected Ice._ObjectDelM __createDelegateM() {
		return new _DIceCommStationDelM();
	}

	protected Ice._ObjectDelD __createDelegateD() {
		return new _DIceCommStationDelD();
	}

	public static void __write(IceInternal.BasicStream __os, DIceCommStationPrx v) {
		__os.writeProxy(v);
	}

	/**
	 * A null proxy read from the stream stays null; otherwise it is wrapped by copying it into a
	 * new helper.
	 */
	public static DIceCommStationPrx __read(IceInternal.BasicStream __is) {
		Ice.ObjectPrx proxy = __is.readProxy();
		if (proxy != null) {
			DIceCommStationPrxHelper result = new DIceCommStationPrxHelper();
			result.__copyFrom(proxy);
			return result;
		}
		return null;
	}
}

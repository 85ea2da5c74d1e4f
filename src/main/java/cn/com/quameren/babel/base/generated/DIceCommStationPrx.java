/*
 * Declares the three remote operations do, invoke and touch, each taking a byte array: do and
 * invoke return one, and touch returns nothing. Every operation has a blocking form and begin_
 * forms that return an Ice.AsyncResult. The begin_ forms come with or without a context map, and
 * with no callback, a generic Ice.Callback or a typed one. A reply is collected by passing that
 * AsyncResult to the matching end_ method.
 */
package cn.com.quameren.babel.base.generated;

import java.util.Map;

/**
 * Client view of the DIceCommStation interface. Each operation can be called synchronously, or started
 * with begin_ and finished with end_, optionally with a callback that is told when it is over.
 */
public interface DIceCommStationPrx extends Ice.ObjectPrx {
	/**
	 * Named _do because do is a Java keyword; the delegate still sends the operation under the
	 * name do.
	 */
	public byte[] _do(byte[] request);

	/**
	 * The map travels as the request context of this call only.
	 */
	public byte[] _do(byte[] request, Map<String, String> __ctx);

	public Ice.AsyncResult begin_do(byte[] request);

	public Ice.AsyncResult begin_do(byte[] request, Map<String, String> __ctx);

	public Ice.AsyncResult begin_do(byte[] request, Ice.Callback __cb);

	public Ice.AsyncResult begin_do(byte[] request, Map<String, String> __ctx,
			Ice.Callback __cb);

	public Ice.AsyncResult begin_do(byte[] request, Callback_DIceCommStation_do __cb);

	public Ice.AsyncResult begin_do(byte[] request, Map<String, String> __ctx,
			Callback_DIceCommStation_do __cb);

	/**
	 * Takes the AsyncResult from a begin_do call, waits for the reply and returns its bytes, or
	 * throws the exception the call ended with.
	 */
	public byte[] end_do(Ice.AsyncResult __result);

	public byte[] invoke(byte[] request);

	public byte[] invoke(byte[] request, Map<String, String> __ctx);

	public Ice.AsyncResult begin_invoke(byte[] request);

	public Ice.AsyncResult begin_invoke(byte[] request, Map<String, String> __ctx);

	public Ice.AsyncResult begin_invoke(byte[] request, Ice.Callback __cb);

	public Ice.AsyncResult begin_invoke(byte[] request, Map<String, String> __ctx,
			Ice.Callback __cb);

	public Ice.AsyncResult begin_invoke(byte[] request, Callback_DIceCommStation_invoke __cb);

	public Ice.AsyncResult begin_invoke(byte[] request, Map<String, String> __ctx,
			Callback_DIceCommStation_invoke __cb);

	public byte[] end_invoke(Ice.AsyncResult __result);

	public void touch(byte[] request);

	public void touch(byte[] request, Map<String, String> __ctx);

	public Ice.AsyncResult begin_touch(byte[] request);

	public Ice.AsyncResult begin_touch(byte[] request, Map<String, String> __ctx);

	public Ice.AsyncResult begin_touch(byte[] request, Ice.Callback __cb);

	public Ice.AsyncResult begin_touch(byte[] request, Map<String, String> __ctx,
			Ice.Callback __cb);

	public Ice.AsyncResult begin_touch(byte[] request, Callback_DIceCommStation_touch __cb);

	public Ice.AsyncResult begin_touch(byte[] request, Map<String, String> __ctx,
			Callback_DIceCommStation_touch __cb);

	public void end_touch(Ice.AsyncResult __result);
}

/*
 * Base for asynchronous do calls: __completed finishes the call with end_do and passes the bytes
 * to response, or passes an Ice LocalException to exception and skips response.
 */
package cn.com.quameren.babel.base.generated;

import Ice.AsyncResult;
import Ice.LocalException;
import Ice.TwowayCallback;

public abstract class Callback_DIceCommStation_do extends TwowayCallback
{
    public abstract void response(byte[] __ret);

    @Override
    public final void __completed(AsyncResult __result)
    {
        DIceCommStationPrx __proxy = (DIceCommStationPrx)__result.getProxy();
        byte[] __ret = null;
        try
        {
            __ret = __proxy.end_do(__result);
        }
        catch(LocalException __ex)
        {
            exception(__ex);
            return;
        }
        response(__ret);
    }
}

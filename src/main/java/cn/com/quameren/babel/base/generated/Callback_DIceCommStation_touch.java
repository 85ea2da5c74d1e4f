/*
 * Callback type for the oneway touch operation; it adds nothing to OnewayCallback.
 */
package cn.com.quameren.babel.base.generated;

import Ice.OnewayCallback;

public abstract class Callback_DIceCommStation_touch extends OnewayCallback
{
}

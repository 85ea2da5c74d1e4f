package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Umeng's share configuration (Umeng social SDK, not served by any registry here):
 * sharing and sign-in are not rebuilt, so it only records the platform order, the sign-on handlers
 * and the listeners that the code sets.
 */
public class SocializeConfig {
	public List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	public final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();
	public final List<CallbackConfig.ICallbackListener> listeners = new ArrayList<CallbackConfig.ICallbackListener>();

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(appId, contentUrl);
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(appId, contentUrl);
	}

	public void removePlatform(SHARE_MEDIA... removed) {
		platforms.removeAll(Arrays.asList(removed));
	}

	public void setPlatformOrder(SHARE_MEDIA... order) {
		platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(order));
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.add(handler);
	}

	public void closeSinaSSo() {
	}

	public void registerListener(CallbackConfig.ICallbackListener listener) {
		listeners.add(listener);
	}

	public void unregisterLisreners(CallbackConfig.ICallbackListener... removed) {
		listeners.removeAll(Arrays.asList(removed));
	}
}

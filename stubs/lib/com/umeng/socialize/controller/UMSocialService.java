package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's share service (Umeng social SDK, not served by any registry here). Sharing
 * and sign-in are not rebuilt: the service records the content and media the code sets, and its
 * share board is Android's own chooser, opened with that text. Signing in answers with an error;
 * no platform is signed in, so signing out succeeds at once.
 */
public class UMSocialService {
	private static final int STATUS_OK = 200;

	private final SocializeConfig mConfig = new SocializeConfig();
	public final List<CallbackConfig.ICallbackListener> listeners = new ArrayList<CallbackConfig.ICallbackListener>();
	public final List<UMediaObject> media = new ArrayList<UMediaObject>();
	public String shareContent;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void registerListener(CallbackConfig.ICallbackListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(CallbackConfig.ICallbackListener listener) {
		listeners.remove(listener);
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject object) {
		media.add(object);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		// Only the text reaches the chooser; forceLogin and the media from setShareMedia go
		// unused, unlike Umeng's share board, which shares them.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, null));
	}

	/**
	 * Posting to a platform is not rebuilt, so nothing is sent.
	 */
	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		// The listener hears back before this returns; the Umeng SDK answers once its sign-in
		// screen ends.
		listener.onStart(platform);
		listener.onError(new SocializeException("sign-in with " + platform + " is not available"), platform);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(STATUS_OK, new SocializeEntity());
	}
}

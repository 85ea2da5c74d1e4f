package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

/**
 * Stand-in for Umeng's share and sign-in listeners (Umeng social SDK, not served by any registry
 * here).
 */
public class SocializeListeners {

	public interface SnsPostListener extends CallbackConfig.ICallbackListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}
}

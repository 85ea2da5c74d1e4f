package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent (Umeng analytics SDK, not served by any registry here): an
 * analytics service is not rebuilt, so nothing is counted or sent.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}

package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng's sign-in state (Umeng social SDK, not served by any registry here): sign-in
 * is not rebuilt, so no platform is ever signed in.
 */
public class UMInfoAgent {

	public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return false;
	}
}

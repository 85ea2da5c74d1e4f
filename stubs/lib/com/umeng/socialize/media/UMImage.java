package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's share image (Umeng social SDK, not served by any registry here): it names
 * the app's drawable resource to share.
 */
public class UMImage implements UMediaObject {
	public final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}
}

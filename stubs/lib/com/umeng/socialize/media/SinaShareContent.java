package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's Sina Weibo share content (Umeng social SDK, not served by any registry here).
 */
public class SinaShareContent extends BaseShareContent {

	public SinaShareContent(UMImage image) {
		super(image);
	}
}

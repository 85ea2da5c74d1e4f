package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's WeChat moments share content (Umeng social SDK, not served by any registry here).
 */
public class CircleShareContent extends BaseShareContent {

	public CircleShareContent(UMImage image) {
		super(image);
	}
}

package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's WeChat share content (Umeng social SDK, not served by any registry here).
 */
public class WeiXinShareContent extends BaseShareContent {

	public WeiXinShareContent(UMImage image) {
		super(image);
	}
}

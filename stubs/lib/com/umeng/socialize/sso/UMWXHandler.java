package com.umeng.socialize.sso;

/**
 * Stand-in for Umeng's WeChat platform handler (Umeng social SDK, not served by any registry
 * here): it keeps the app id, link and titles that the code gives the WeChat platforms.
 */
public class UMWXHandler {
	public final String appId;
	public final String contentUrl;
	public String title;

	public UMWXHandler(String appId, String contentUrl) {
		this.appId = appId;
		this.contentUrl = contentUrl;
	}

	public void setWXTitle(String title) {
		this.title = title;
	}

	public void setCircleTitle(String title) {
		this.title = title;
	}
}

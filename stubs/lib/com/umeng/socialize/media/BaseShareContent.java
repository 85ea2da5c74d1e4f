package com.umeng.socialize.media;

/**
 * Stand-in for the share content of one Umeng platform (Umeng social SDK, not served by any
 * registry here): the image, text and title that the code sets for it.
 */
public abstract class BaseShareContent implements UMediaObject {
	public final UMImage image;
	public String shareContent;
	public String title;

	protected BaseShareContent(UMImage image) {
		this.image = image;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

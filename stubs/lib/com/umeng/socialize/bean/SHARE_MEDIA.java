package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share platforms (Umeng social SDK, not served by any registry here).
 */
public enum SHARE_MEDIA {
	SINA, QQ, TENCENT, QZONE, EMAIL, SMS, RENREN, DOUBAN, WEIXIN, WEIXIN_CIRCLE
}

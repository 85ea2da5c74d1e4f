package com.umeng.socialize.sso;

/**
 * Stand-in for Umeng's Tencent Weibo sign-on handler (Umeng social SDK, not served by any registry here).
 */
public class TencentWBSsoHandler extends UMSsoHandler {
}

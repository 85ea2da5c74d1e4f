package com.umeng.socialize.sso;

/**
 * Stand-in for Umeng's Sina Weibo sign-on handler (Umeng social SDK, not served by any registry here).
 */
public class SinaSsoHandler extends UMSsoHandler {
}

package com.umeng.socialize.sso;

/**
 * Stand-in for Umeng's single sign-on handler (Umeng social SDK, not served by any registry here):
 * sign-in is not rebuilt, so a handler only names its platform's kind.
 */
public abstract class UMSsoHandler {
}

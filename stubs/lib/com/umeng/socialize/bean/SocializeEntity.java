package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share entity (Umeng social SDK, not served by any registry here): handed to
 * the share listeners and holding nothing, as sharing is not rebuilt.
 */
public class SocializeEntity {
}

package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's share media type (Umeng social SDK, not served by any registry here).
 */
public interface UMediaObject {
}

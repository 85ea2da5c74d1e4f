package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng's service kinds (Umeng social SDK, not served by any registry here).
 */
public enum RequestType {
	SOCIAL
}

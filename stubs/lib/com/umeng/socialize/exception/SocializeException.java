package com.umeng.socialize.exception;

/**
 * Stand-in for Umeng's share error (Umeng social SDK, not served by any registry here).
 */
public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}

package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share callback types (Umeng social SDK, not served by any registry here).
 */
public class CallbackConfig {

	/**
	 * Any listener that the share service and its config keep.
	 */
	public interface ICallbackListener {
	}
}

/*
 * Wraps android.util.Log so that every level prints only when BuildConfig.DEBUG is true. Messages
 * are turned into text with String.valueOf, so a null message logs as "null" instead of throwing.
 */
package com.client.obd.carshop.util;

import android.util.Log;

import com.client.obd.BuildConfig;

/**
 * 应用的日志输出，只在调试版本中打印
 */
public class Logger {

	public static void d(String tag, Object msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, Object msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, Object msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, Object msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}

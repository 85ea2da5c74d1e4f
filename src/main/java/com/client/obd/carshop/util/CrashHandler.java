/*
 * Singleton that init installs as the default uncaught-exception handler for every thread. On a
 * crash it logs the full stack trace, asks MainApplication to start login, then kills its own
 * process.
 */
package com.client.obd.carshop.util;

import android.content.Context;
import android.util.Log;

import com.client.obd.MainApplication;

/**
 * 
 * 功能: 未捕获异常的处理 .
 * <p/>
 * 类描述: 记录异常后结束进程, 并回到登录页重新登录(登录页提示relogin)
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler mInstance;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/**
	 * 功能: 设为所有线程默认的异常处理 .
	 */
	public void init(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(TAG, Log.getStackTraceString(ex));
		MainApplication.startLogin();
		// This must be the last step, since nothing after killProcess runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

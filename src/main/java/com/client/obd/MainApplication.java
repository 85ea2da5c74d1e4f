/*
 * Sets up app-wide state when the process starts and offers a static way back to the login screen.
 * onCreate keeps the application context in a static field and uses it to initialize the request
 * helper, the preference manager, the image cache and the crash handler. startLogin depends on
 * that field, so it only works after onCreate has run.
 */
package com.client.obd;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.client.obd.carshop.login.LoginActivity;
import com.client.obd.carshop.util.CrashHandler;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.http.BaseAtomInfo;

import edu.mit.mobile.android.imagecache.ImageCache;

public class MainApplication extends Application {
	/**
	 * Holds the application context, not an Activity. That is why startLogin has to add the
	 * new-task flag.
	 */
	public static Context mContext;
	public static ImageCache mCache;
    public static final String RESTART = "RESTART";
    public static int REQUEST_TIME = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		BaseAtomInfo.init(getApplicationContext());
        SpManager.setmContext(this);
		mCache = ImageCache.getInstance(this);
		CrashHandler catchHandler = CrashHandler.getInstance();
		catchHandler.init(getApplicationContext());
	}
	
    /**
     * 跳转到登陆页面
     */
    public static void startLogin() {
        SpManager.setAutoLogin(mContext, false);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK//加上Intent.FLAG_ACTIVITY_NEW_TASK标记，才能用非Activity类型的Context上启动Activity
                      | Intent.FLAG_ACTIVITY_SINGLE_TOP      //确保只启动一个activity，后面的启动会覆盖之前的
                      | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // LoginActivity can read RESTART as true to tell that it was opened through this method.
        intent.putExtra(RESTART, true);
        mContext.startActivity(intent);
    }
}

/*
 * Shows short toast messages. The resource-id form looks up the string and then goes through the
 * same text path.
 */
package com.client.obd.carshop.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * 功能: 提示信息 .
 * <p/>
 * 类描述: 共用一个Toast, 新的提示替换正在显示的提示而不排队
 * 
 */
public class ToastManager {

	/**
	 * Created once from the application context, so the cached Toast does not keep an Activity
	 * alive. Later calls only change its text.
	 */
	private static Toast mToast;

	public static void show(Context context, String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}
}

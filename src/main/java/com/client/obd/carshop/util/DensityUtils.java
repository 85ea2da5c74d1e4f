/*
 * Converts dp values to pixels for the carshop screens by passing the arguments unchanged to
 * Util.dip2px, so both always give the same result.
 */
package com.client.obd.carshop.util;

import android.content.Context;

/**
 * 
 * 功能: 尺寸换算 .
 * 
 */
public class DensityUtils {

	/**
	 * 功能: dp转为像素, 同Util.dip2px .
	 */
	public static int dip2px(Context context, float dpValue) {
		return Util.dip2px(context, dpValue);
	}
}

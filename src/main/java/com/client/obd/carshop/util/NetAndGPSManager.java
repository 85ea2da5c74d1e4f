/*
 * Reads the device's current network type, GSM cell id and location area code, and whether the GPS
 * provider is on, straight from system services on each call. Cell id and area code are both read
 * from one shared lookup, and every "cannot tell" case maps to -1.
 */
package com.client.obd.carshop.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * 
 * 功能: 网络、基站和GPS状态 .
 * <p/>
 * 类描述: 请求的公共头信息(networkEnv、cellid、lac)和首页的GPS提示使用
 * 
 */
public class NetAndGPSManager {

	/**
	 * 功能: 当前连接的网络类型, ConnectivityManager.TYPE_*; 没有网络时为-1 .
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as none, so callers get -1 until
		// it can carry traffic.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/**
	 * 功能: 所在基站的编号; 取不到时为-1 .
	 */
	public static int getCellId(Context context) {
		GsmCellLocation location = getGsmCellLocation(context);
		return location == null ? -1 : location.getCid();
	}

	/**
	 * 功能: 所在位置区的编号; 取不到时为-1 .
	 */
	public static int getLac(Context context) {
		GsmCellLocation location = getGsmCellLocation(context);
		return location == null ? -1 : location.getLac();
	}

	/**
	 * 功能: GPS是否打开 .
	 */
	public static boolean isOpenGPS(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Reports only whether the GPS provider is enabled in settings. It says nothing about
		// whether a position fix is available.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private static GsmCellLocation getGsmCellLocation(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation location;
		try {
			// Without the needed permission this throws SecurityException; that case is turned
			// into null, so getCellId and getLac return -1 instead of crashing.
			location = tm.getCellLocation();
		} catch (SecurityException e) {
			// 没有定位权限时取不到基站
			return null;
		}
		// Only a GsmCellLocation carries cid and lac. Any other CellLocation subtype, or null,
		// gives null here and -1 to callers.
		if (location instanceof GsmCellLocation) {
			return (GsmCellLocation) location;
		}
		return null;
	}
}

/*
 * Collects device, app, network and location values and stamps them as headers on every outgoing
 * HTTP request. init must run first: it caches the package info and context that the getApp
 * methods and addAtomInfo read, fills the fixed fields, and starts a location request whose first
 * fix the listener stores. addAtomInfo then fills the remaining fields, some only once and some on
 * every call, and copies all of them onto the request. All state is static, so every request in
 * the process shares the same values.
 */
package com.client.obd.carshop.util.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.client.obd.carshop.util.NetAndGPSManager;
import com.client.obd.carshop.util.SpManager;

import org.apache.http.client.methods.HttpUriRequest;

public class BaseAtomInfo {
	private static final String TAG = "BaseAtomInfo";
	private static PackageManager manager;
	private static PackageInfo info;
	private static Context mContext;

	/**
	 * Holds the first location fix delivered after init; until it arrives it is null and lon, lat
	 * and height keep whatever they held before.
	 */
	private static AMapLocation mAMapLocation;

	// cdt原子参数信息
	public static String userId;
	public static String dealerId;
	public static String channelId;
	public static String osInfo = "3";
	public static String networkEnv;
	public static String version;
	public static String imei;
	public static String imsi;
	public static String uaInfo;

	public static String lon;
	public static String lat;
	public static String height;

	public static String mnc;
	public static String lac;
	public static String cellid;

	public static void init(Context context) {
		mContext = context;
		manager = context.getPackageManager();
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		channelId = SpManager.getChannelId(context);
		networkEnv = NetAndGPSManager.getNetWorkType(context) + "";
		// Keeps only the first three characters of the version name, so "2.1.5" becomes "V2.1";
		// the version name must have at least three characters.
		version = "V" + BaseAtomInfo.getAppVersionName().substring(0, 3);

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		imsi = tm.getSubscriberId();
		// When no IMSI is available mnc is never set and stays null; otherwise it is the two
		// characters after the first three, e.g. "12345..." gives "45".
		if (!TextUtils.isEmpty(imsi)) {
			mnc = imsi.substring(3, 5);
		}
		uaInfo = android.os.Build.MODEL + "," + Build.VERSION.RELEASE;

		final LocationManagerProxy mAMapLocationManager = LocationManagerProxy
				.getInstance(mContext);
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 50000, 100,
				new AMapLocationListener() {

					@Override
					public void onLocationChanged(AMapLocation arg0) {
						mAMapLocation = arg0;
						// Destroying the manager on the first fix makes this a single reading,
						// which every later call to addAtomInfo reuses.
						mAMapLocationManager.destory();
					}

					@Override
					public void onLocationChanged(Location location) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}
				});
	}

	/**
	 * 获取App名称
	 * 
	 * @return
	 */
	public static String getAppName() {
		String appname = info.applicationInfo.loadLabel(mContext
				.getPackageManager()).toString();
		return appname;
	}

	/**
	 * 获取App安装包名
	 * 
	 * @return
	 */
	public static String getAppPackageName() {
		return info.packageName;
	}

	/**
	 * 获取App版本号
	 * 
	 * @return
	 */
	public static String getAppVersionName() {
		return info.versionName;
	}

	/**
	 * 获取App版本信息
	 * 
	 * @return
	 */
	public static int getAppVersionCode() {
		return info.versionCode;
	}

	/**
	 * 获取App图标
	 * 
	 * @return
	 */
	public static Drawable getAppIcon() {
		return info.applicationInfo.loadIcon(mContext.getPackageManager());
	}

	/**
	 * 添加公共的头属性
	 * 
	 * @param request
	 */
	public static void addAtomInfo(HttpUriRequest request) {
		// userId and dealerId are read from SpManager only while they are null, so once loaded
		// they are reused until the public fields are reassigned, whereas cell id and LAC are read
		// again on every call.
		if (userId == null) {
			userId = SpManager.getInstance().getUserId();
		}
		if (mAMapLocation != null) {
			lon = mAMapLocation.getLongitude() + "";
			lat = mAMapLocation.getLatitude() + "";
			height = mAMapLocation.getAltitude() + "";
		}
		cellid = NetAndGPSManager.getCellId(mContext) + "";
		lac = NetAndGPSManager.getLac(mContext) + "";
		if (dealerId == null) {
			dealerId = SpManager.getInstance().getDealerId();
		}

		// addHeader appends, so calling this method twice on the same request adds every header
		// twice.
		request.addHeader("userId", userId);
		request.addHeader("dealerId", dealerId);
		request.addHeader("channelId", channelId);
		request.addHeader("osInfo", osInfo);
		request.addHeader("networkEnv", networkEnv);
		request.addHeader("appName", "cdt");
		request.addHeader("version", version);
		request.addHeader("imei", imei);
		request.addHeader("imsi", imsi);
		request.addHeader("uaInfo", uaInfo);
		request.addHeader("lon", lon);
		request.addHeader("lat", lat);
		request.addHeader("height", height);
		request.addHeader("mnc", mnc);
		request.addHeader("lac", lac);
		request.addHeader("cellid", cellid);
		request.addHeader("appId", "5");
	}

}

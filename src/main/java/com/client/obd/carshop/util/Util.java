/*
 * Shared helpers for the app: server endpoint strings built by appending fixed paths to one base
 * address, plus stateless static helpers for relative-time labels, density unit conversion,
 * decimal trimming, coordinate range checks, styled location text, and copying a login response
 * into a LoginInfoBean. getLocationString builds on getDateString, so both follow the same
 * relative-time rules. No method keeps state; every result comes from the arguments, the clock or
 * the given Context's resources.
 */
package com.client.obd.carshop.util;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.client.obd.R;
import com.client.obd.carshop.login.requests.GetLoginRequest;

import java.text.DecimalFormat;

public class Util {
	public static final boolean DEBUG = false;

	/**
	 * These three flags choose SERVER_URL below; with IS_TEST at 0 the first branch already wins,
	 * so PRODUCT_URL is used whatever the other two hold.
	 */
	public static final int IS_TEST = 0;
	public static final int IS_DEVELOPE = 0;
	public static final int IS_EXPERENCE = 0;

	public static final String SUPPORT_TEL = "4000000000";

	/**
	 * Durations in milliseconds; ONE_YEAR is a flat 365 days and serves as getDateString's upper
	 * bound.
	 */
	private static final long ONE_MINUTE = 60 * 1000l;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_YEAR = 365 * ONE_DAY;

	private static final String PRODUCT_URL = "http://service.example";
	private static final String TEST_URL = "http://203.0.113.5";
	private static final String EXPERENCE_URL = "http://trial.example";
	private static final String DEVELOP_URL = "http://10.23.3.23";
	/**
	 * The update check and download endpoints always use PRODUCT_URL, not SERVER_URL.
	 */
	public static final String QUAMEREN_UPDATE_SERVER_URL = PRODUCT_URL
			+ "/vmc/ws/0.1/apk/check-new";
	public static final String QUAMEREN_DOWNLOAD_SERVER_URL = PRODUCT_URL
			+ "/vmc/ws/0.1/apk/download-if-new";
	public static final String SERVER_URL = IS_TEST == 0 ? PRODUCT_URL
			: IS_DEVELOPE == 0 ? DEVELOP_URL
					: IS_EXPERENCE == 0 ? EXPERENCE_URL : TEST_URL;
	/**
	 * Each endpoint below is a compile-time constant made by appending a path to SERVER_URL, so
	 * changing the flags needs a rebuild.
	 */
	public static final String CAR_LOGIN_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/user/login";
	public static final String CAR_REGISTER_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/user/register";
	public static final String CAR_GET_PHONE_VALIDATE_CODE_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/captcha";
	public static final String CAR_MODIFY_PASSWORD_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/user/password";
	public static final String CAR_BIND_OBD_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/terminal/bind";
	public static final String CAR_STYLE_RUL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/bms/styles";
	public static final String CAR_BRAND_RUL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/bms/brands";
	public static final String CAR_MODEL_RUL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/bms/models";
	public static final String SET_CAR_STYLE_RUL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/vehicle/style";
	public static final String SET_CAR_STYLE_RESULT_RUL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/vehicle/style/status";
	public static final String CAR_INIT_MILEAGE_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/vehicle/mileage/init";

	public static final String GET_CAR_POSITION_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/vehicle/location";
	public static final String GET_CAR_MILEAGE_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/vehicle/mileage";
	public static final String DRIVING_BEHAVIOR = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/drivingBehavior";
	public static final String SAFE_INFO = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/monitor/alarmPosition";
	public static final String STATISTIC_INFO = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/condition";
	public static final String DIAGNOSIS_INFO = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/diagnosis/lastResult";
	public static final String START_DIAGNOSIS_SACN_INFO = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/diagnosis/trigge";
	public static final String DIAGNOSIS_SACN_INFO = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/diagnosis/full";
	public static final String SET_INIT_BIND_STEP_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/init/step";

	public static final String LEFT_PARENTHESES = "(";
	public static final String RIGHT_PARENTHESES = ")";
	public static final String PERCENT = "%";

	public static final String GET_INSURE_STATE_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/insure/status";
	public static final String GET_INSURE_DETAIL_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/insure/info";
	public static final String GET_APPLY_INSURE_URL = SERVER_URL
			+ "/cdt-app-ws/ws/0.1/insure/apply";

	/**
	 * Turns an epoch-millisecond string into an age label: whole minutes, hours or days followed
	 * by a localized suffix, or the "current" string under one minute. Example: a time 90 minutes
	 * ago gives diff / ONE_HOUR = 1, so "1" plus the hour suffix. Empty input, a future time or an
	 * age of a year or more gives the empty string.
	 */
	public static String getDateString(Context c, String milSecond) {
		String timeString = "";
		long milSecondLong = 0;
		if (!TextUtils.isEmpty(milSecond)) {
			try {
				// If parsing fails the value stays 0, so the age is counted from the epoch,
				// exceeds ONE_YEAR, and the result is empty.
				milSecondLong = Long.valueOf(milSecond);
			} catch (Exception e) {
			}

			long cur = System.currentTimeMillis();
			if (cur > milSecondLong) {
				long diff = cur - milSecondLong;
				if (diff < ONE_MINUTE) {
					timeString = c.getString(R.string.diagnosis_current);
				} else if (diff >= ONE_MINUTE && diff < ONE_HOUR) {
					timeString = diff / ONE_MINUTE
							+ c.getString(R.string.diagnosis_n_minute);
				} else if (diff >= ONE_HOUR && diff < ONE_DAY) {
					timeString = diff / ONE_HOUR
							+ c.getString(R.string.diagnosis_n_hour);
				} else if (diff >= ONE_DAY && diff < ONE_YEAR) {
					timeString = diff / ONE_DAY
							+ c.getString(R.string.diagnosis_n_day);
				}
			}

		}
		return timeString;
	}

	/**
	 * Parses the string field Build.VERSION.SDK, returning 0 when it is not an integer.
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
	 * density 1.5 gives 4.5 + 0.5, cast to 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Same rounding as dip2px in reverse, e.g. 5px at density 1.5 gives 3.33 + 0.5, cast to 3.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * result.user, vehicle, vehicle.vehicleStyle, terminal, dealer and init must all be non-null;
	 * otherwise a NullPointerException stops the copy part-way and leaves infoBean partly updated.
	 */
	public static void setBeanInfoValue(GetLoginRequest.LoginStatusBean result,
			LoginInfoBean infoBean) {
		// set LoginInfoBean
		infoBean.setUserId(result.user.userId);
		infoBean.setNickname(result.user.nickname);
		infoBean.setMobile(result.user.mobile);
		infoBean.setEmail(result.user.email);

		// set Vehicle
		infoBean.setVehicleId(result.vehicle.vehicleId);
		infoBean.setLicensePlate(result.vehicle.licensePlate);
		infoBean.setVin(result.vehicle.vin);
		infoBean.setEin(result.vehicle.ein);
		infoBean.setBoughtDate(result.vehicle.boughtDate);

		// setVehicleStyle
		Logger.i("ObdParams", "infoBean:" + infoBean
				+ "result.getVehicle():" + result.vehicle
				+ "result.getVehicle().getVehicleStyle():"
				+ result.vehicle.vehicleStyle);
		infoBean.setBrandId(result.vehicle.vehicleStyle.brandId);
		infoBean.setBrandName(result.vehicle.vehicleStyle.brandName);
		infoBean.setModelId(result.vehicle.vehicleStyle.modelId);
		infoBean.setModelName(result.vehicle.vehicleStyle.modelName);
		infoBean.setStyleId(result.vehicle.vehicleStyle.styleId);
		infoBean.setStyleName(result.vehicle.vehicleStyle.styleName);
		infoBean.setmUrl(result.vehicle.vehicleStyle.mUrl);

		// setTerminal
		infoBean.setTerminalId(result.terminal.terminalId);
		infoBean.setImei(result.terminal.imei);
		infoBean.setCode(result.terminal.code);
		infoBean.setTerminalType(result.terminal.terminalType);
		infoBean.setConnectionStatus(result.terminal.connectionStatus);
		infoBean.setLastDataPackageTime(result.terminal.lastDataPackageTime);

		// setDealer
		infoBean.setDealerId(result.dealer.dealerId);
		infoBean.setDealerName(result.dealer.dearlerName);
		infoBean.setUrl(result.dealer.url);

		// setComponentsScanningList
		infoBean.setComponentsScanningList(result.componentsScanningList);

		// setInitBean
		infoBean.setStatus(result.init.status);
		infoBean.setStep(result.init.step);
	}

	/**
	 * Rounds to a whole number with DecimalFormat's default half-even mode, so 2.5 gives "2" and
	 * 3.5 gives "4".
	 */
	public static String formartDecimal(double f) {
		DecimalFormat df = new DecimalFormat("#");
		String formartStr = df.format(f);
		return formartStr;
	}
	
	/**
	 * Formats to one decimal and drops a trailing zero together with its separator, e.g. 3.04
	 * becomes "3.0" and then "3", while 3.26 stays "3.3".
	 */
	public static String formartDecimalForABit(double f) {
		DecimalFormat df = new DecimalFormat("0.0");
		String formartStr = df.format(f);
		 if (formartStr.endsWith("0")) {
		 formartStr = formartStr.substring(0,
		 formartStr.length() - 2);
		 }
		return formartStr;
	}

	/**
	 * Formats to two decimals and trims zeros: "2.00" loses three characters, separator included,
	 * to give "2", and "1.50" becomes "1.5".
	 */
	public static String formartDecimalFor2Bit(double f) {
		DecimalFormat df = new DecimalFormat("0.00");
		String formartStr = df.format(f);
		if (formartStr.endsWith("00")) {
			formartStr = formartStr.substring(0, formartStr.length() - 3);
		}
		 else if(formartStr.endsWith("0")){
			 formartStr = formartStr.substring(0, formartStr.length() - 1);
		 }
		return formartStr;
	}
	
	/**
	 * Cuts a literal ".0" ending, e.g. "12.0" to "12"; other strings such as "12.50" pass through
	 * unchanged, and s must not be null.
	 */
	public static String formartDecimalForString(String s){
		if(s.endsWith(".0")){
			s = s.substring(0, s.indexOf("."));
		}
		return s;
	}
	
	/**
	 * Both values must be present and inside the inclusive ranges -90..90 for latitude and
	 * -180..180 for longitude; a non-numeric string throws NumberFormatException, which is not
	 * caught here.
	 */
	public static boolean isLngLatAllow(String lat, String lng) {
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			return false;
		}
		if (Double.parseDouble(lng) > 180 || Double.parseDouble(lng) < (-180)
				|| Double.parseDouble(lat) > 90
				|| Double.parseDouble(lat) < (-90)) {
			return false;
		}

		return true;
	}
	
	/**
	 * Builds "address  age", with the age from getDateString drawn at 14 dip in white; both spans
	 * start just after the two-space gap. An empty dateString returns only the address, unstyled.
	 */
	public static SpannableString getLocationString(Context context, String address, String dateString) {

		String timeString = Util.getDateString(context,dateString);
		SpannableString msp;
		if (!TextUtils.isEmpty(dateString)) {
			msp = new SpannableString(address + "  " + timeString);
			msp.setSpan(
					new AbsoluteSizeSpan(14, true),
					(address + "  ").length(),
					(address + "  " + timeString).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			msp.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.white)), (address + "  ").length(),
					(address + "  " + timeString).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			msp = new SpannableString(address);
		}

		return msp;
	}

}

/*
 * Bound service that polls four kinds of server data on a schedule. A client submits a type and
 * callback through the binder, and the Handler runs that type's request after one second. Each run
 * then reschedules itself (30 s safety, 1 min diagnosis, 5 min statistics and behaviour) until
 * stopRequest or onDestroy removes the pending message. The message's what equals the type, so
 * each type has at most one pending refresh.
 */
package com.client.obd.carshop.main.refresh;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.client.obd.carshop.main.refresh.requests.GetDrivingBehavorRequest;
import com.client.obd.carshop.util.CalendarManager;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.database.DBHelper;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;
import java.util.Date;

public class RefreshService extends Service {
	private static final String TAG = "RefreshService";
	public static final int TYPE_STATISTIC = 0;
	public static final int TYPE_SAFE = 1;
	public static final int TYPE_DIAGNOSIS = 2;
	public static final int TYPE_BEHAVOR = 3;
	private static final int REQUEST_DELAY = 1000;
	private static final int REFRESH_BEHAVOR_DELAY = 5 * 60 * 1000;
	private static final int REFRESH_SAFE_DELAY = 30 * 1000;
	private static final int REFRESH_DIAGNOSIS_DELAY = 1 * 60 * 1000;
	private AsynRequestCallback mStatisticsCallback;
	private AsynRequestCallback mSafeCallback;
	private AsynRequestCallback mBehavorServiceCallback;
	private AsynRequestCallback mBehavorCallback;
	private AsynRequestCallback mDiagnosisCallback;
	private RefreshServiceBinder mBinder;
	private Context mContext;
	/**
	 * Year, week and page for the next behaviour request. They are set from submitRequest's time
	 * string and reset to the current week, page 1, after each successful response.
	 */
	private String mRequestYear;
	private String mRequestWeek;
	public String mPages;

	@Override
	public IBinder onBind(Intent intent) {
		Logger.d(TAG, "onBind");
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mBinder = new RefreshServiceBinder();
		// Wraps the client's behaviour callback. On ackCode 200 it stores each item under the IMEI
		// unless count is "0", then points later polls at the current year and week, page 1. The
		// client callback runs for every ackCode, so it must already be set through submitRequest.
		mBehavorServiceCallback = new AsynRequestCallback() {
			@Override
			public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				if (ackCode == 200) {
					GetDrivingBehavorRequest.DrivingBehavorBean bean = (GetDrivingBehavorRequest.DrivingBehavorBean) wrapper.get(0);
					DBHelper helper = DBHelper.getHelperInstance(mContext);
					Date date = new Date();
					if (!bean.count.equals("0")) {
						for (GetDrivingBehavorRequest.BehavorItems item : bean.items) {
							helper.insertStatisticData(SpManager.getInstance().getImei(), item);
						}
					}
					mRequestYear = String.valueOf(CalendarManager.getYear(date));
					mRequestWeek = String.valueOf(CalendarManager.getWeekCountInYear(date));
					mPages = "1";
				}
				mBehavorCallback.onCallback(ackCode, wrapper);
			}
		};
	}

	@Override
	public void onDestroy() {
		Logger.d(TAG, "Service onDestroy");
		// Removing every pending message stops the self-rescheduling loop once the service is
		// gone.
		mHandler.removeMessages(TYPE_DIAGNOSIS);
		mHandler.removeMessages(TYPE_STATISTIC);
		mHandler.removeMessages(TYPE_SAFE);
		mHandler.removeMessages(TYPE_BEHAVOR);
		super.onDestroy();
	}

	/**
	 * Sends the type's request with its stored callback, then replaces any pending message with
	 * one after the type's interval, which keeps polling going.
	 */
	private void startRequest(int type) {
		Logger.d(TAG, "start request, type:" + type);
		ObdHttpRequestProxy<String> request = RequestFactory.getRequest(type);
		switch (type) {
		case TYPE_STATISTIC:
			request.startRequest(mStatisticsCallback, null, SpManager.getInstance().getVehicleId());
			break;
		case TYPE_SAFE:
			request.startRequest(mSafeCallback, null, SpManager.getInstance().getImei());
			break;
		case TYPE_DIAGNOSIS:
			request.startRequest(mDiagnosisCallback, null, SpManager.getInstance().getImei());
			break;
		case TYPE_BEHAVOR:
			request.startRequest(mBehavorServiceCallback, null, SpManager.getInstance().getVehicleId(), mRequestYear, mRequestWeek, mPages);
			break;
		}
		mHandler.removeMessages(type);
		Message msg = mHandler.obtainMessage();
		msg.what = type;
		switch (type) {
		case TYPE_STATISTIC:
			mHandler.sendMessageDelayed(msg, REFRESH_BEHAVOR_DELAY);
			break;
		case TYPE_SAFE:
			mHandler.sendMessageDelayed(msg, REFRESH_SAFE_DELAY);
			break;
		case TYPE_DIAGNOSIS:
			mHandler.sendMessageDelayed(msg, REFRESH_DIAGNOSIS_DELAY);
			break;
		case TYPE_BEHAVOR:
			mHandler.sendMessageDelayed(msg, REFRESH_BEHAVOR_DELAY);
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the service, so requests start on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			startRequest(msg.what);
		}
	};

	public class RefreshServiceBinder extends Binder implements IRefreshService {
		@Override
		public void submitRequest(int type, AsynRequestCallback callback, String time) {
			// Removing first means repeated submissions of one type restart the one-second delay
			// instead of stacking.
			mHandler.removeMessages(type);
			Message msg = mHandler.obtainMessage();
			msg.what = type;
			switch (type) {
			case TYPE_STATISTIC:
				mStatisticsCallback = callback;
				mHandler.sendMessageDelayed(msg, REQUEST_DELAY);
				break;
			case TYPE_SAFE:
				mSafeCallback = callback;
				mHandler.sendMessageDelayed(msg, REQUEST_DELAY);
				break;
			case TYPE_DIAGNOSIS:
				mDiagnosisCallback = callback;
				mHandler.sendMessageDelayed(msg, REQUEST_DELAY);
				break;
			case TYPE_BEHAVOR:
				mBehavorCallback = callback;
				// time 格式：年/周/页
				if(!TextUtils.isEmpty(time)){
					String[] times = time.split("/");
					mRequestYear = times[0];
					mRequestWeek = times[1];
					mPages = times[2];
					mHandler.sendMessageDelayed(msg, REQUEST_DELAY);
				}
				break;
			}
		}

		@Override
		public void stopRequest(int type) {
			// Cancels only the pending run; a request already sent still calls back.
			mHandler.removeMessages(type);
		}
	}
}

/*
 * Loads safety-centre data for a device IMEI: the car's current position, alarm events with their
 * locations, and the recent track. compositeParams stores the query, and compositeHead gives a
 * JSON content-type header. request starts the async GET with the stored parameters, and
 * convertJsonToObject turns the reply into a single SafeBean.
 */
package com.client.obd.carshop.main.refresh.requests;

import android.app.Dialog;

import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 获取安全中心数据
 */
public class GetSafeInfoRequest extends ObdHttpRequestProxy<String> {

	private static final String TAG = "GetSafeInfoRequest";

	private static String url = "https://service.example/cdt-app-ws/ws/0.1/monitor/alarmPosition";

	private ObdParams obdParams;

	@Override
	public void compositeParams(String... args) {
		super.compositeParams(args);
		obdParams = new ObdParams();
		// The IMEI is the only query parameter. request must not run before this has set
		// obdParams.
		obdParams.putParam("imei", args[0]);
	}

	@Override
	public Header[] compositeHead() {
		 Header[] header = {new BasicHeader("Content-Type", "application/json")};
		 return header; 
	}

	@Override
	public void request(AsynRequestCallback callBackListener, Header[] head, Dialog dialog) {
		Logger.d(TAG, "request");
		new ObdHttpRequest().asynGet(url, obdParams, dialog, head, callBackListener, this);
	}

	@Override
	public ArrayList<ObdResponseWrapper> convertJsonToObject(String json) {
		ArrayList<ObdResponseWrapper> results = new ArrayList<ObdResponseWrapper>();
		Gson gson = new Gson();
		SafeBean statusBean = gson.fromJson(json, SafeBean.class);
		results.add(statusBean);
		return results ;
	}
	
	/**
	 * Unlike the beans of the other requests, these nested types are inner classes, so creating
	 * one in code needs an enclosing GetSafeInfoRequest instance.
	 */
	public class SafeBean extends ObdResponseWrapper {

		public String count;
		public Car car;
		public String alarmCount;
		public List<AlarmTrack> alarmTrack;
		/**
		 * alarmTrack holds points with an alarm category and detail, while track holds plain time,
		 * speed and coordinate points.
		 */
		public List<Track> track;
	}
	
	public class Car extends ObdResponseWrapper {

		public String time;
		public String speed;
		/**
		 * Coordinates and radius are kept as text exactly as sent, and nothing here converts them
		 * to numbers.
		 */
		public String lng;
		public String lat;
		public String radii;
		public String locateType;
		public String address;
	}
	
	public class AlarmTrack extends ObdResponseWrapper {

		public String address;
		public String category;
		public String detail;
		public String time;
		public String speed;
		public String lng;
		public String lat;
	}
	
	public class Track extends ObdResponseWrapper {

		public String time;
		public String speed;
		public String lng;
		public String lat;
	}
}

/*
 * Fetches weekly driving-behaviour statistics for one vehicle over an HTTP GET and maps the JSON
 * reply onto nested beans. Callers must run compositeParams before request, because request sends
 * whatever obdParams the last compositeParams call built. compositeHead supplies the header array
 * that is passed in as head. The async call hands this object to ObdHttpRequest, which is how the
 * reply body reaches convertJsonToObject.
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
 * 获取驾驶行为数据
 */
public class GetDrivingBehavorRequest extends ObdHttpRequestProxy<String> {

	private static final String TAG = "GetDrivingBehavorRequest";

	private static String url = "https://service.example/cdt-app-ws/ws/0.1/drivingBehavior";

	private ObdParams obdParams;

	@Override
	public void compositeParams(String... args) {
		super.compositeParams(args);
		obdParams = new ObdParams();
		// Arguments are read by position: vehicle id, year, week, then page size. At least four
		// must be passed, or reading args[3] throws ArrayIndexOutOfBoundsException.
		obdParams.putParam("vehicleId", args[0]);
		obdParams.putParam("year", args[1]);
		obdParams.putParam("week", args[2]);
		// A null page size leaves pageSize out of the query, so the server's own page size
		// applies.
		if(args[3] != null) {
			obdParams.putParam("pageSize", args[3]);
		}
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
		// The whole reply is read as one DrivingBehavorBean, so the returned list holds one
		// element whose items carry the weekly rows.
		DrivingBehavorBean statusBean = gson.fromJson(json, DrivingBehavorBean.class);
		results.add(statusBean);
		return results ;
	}

	public static class DrivingBehavorBean extends ObdResponseWrapper {

		public String count;
		public List<BehavorItems> items;
	}

	public static class BehavorItems extends ObdResponseWrapper {

		/**
		 * Every figure stays a String exactly as received, so screens must parse numbers
		 * themselves.
		 */
		public String mileage;
		public String fuelPer100km;
		public String avgSpeed;
		public String driveTime;
		public String totalFuel;
		public String week;
		public String year;
		
		public String brake;
		public String acceleration;
		public String maxDriveTime;
		public String nightHours;
		public String dayHours;
		public String miitFuelConsumption;
		
		public String countOverSpeed;
		
		public String maxSpeed;
	}
}

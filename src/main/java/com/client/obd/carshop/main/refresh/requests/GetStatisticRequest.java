/*
 * Fetches a vehicle's current condition figures (mileage, fuel, voltage and a time value) by
 * vehicle id. compositeParams must run before request so that obdParams is set. The async GET
 * passes this object to ObdHttpRequest, so the reply returns through convertJsonToObject as a
 * one-element list holding a GetStatisticBean.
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

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 获取生命体征数据
 */
public class GetStatisticRequest extends ObdHttpRequestProxy<String> {

	private static final String TAG = "GetStatisticRequest";

	private static String url = "https://service.example/cdt-app-ws/ws/0.1/condition";

	private ObdParams obdParams;

	@Override
	public void compositeParams(String... args) {
		super.compositeParams(args);
		obdParams = new ObdParams();
		// Only the vehicle id from args[0] goes into the query. Calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		obdParams.putParam("vehicleId", args[0]);
	}

	@Override
	public Header[] compositeHead() {
		 // A new header array is built on each call, so a caller that changes it does not affect
		 // later requests.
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
		GetStatisticBean statusBean = gson.fromJson(json, GetStatisticBean.class);
		results.add(statusBean);
		return results ;
	}

	public static class GetStatisticBean extends ObdResponseWrapper {

		public String mileage;
		public String fuel;
		public String voltage;
		public String time;
	}
}

/*
 * Reads the monitoring switch state for one device, identified by IMEI, with an asynchronous GET
 * to the monitor endpoint and no extra headers. The JSON reply is parsed with Gson into a single
 * SafeStatuBean holding status and time, which is returned as a one-element list.
 */
package com.client.obd.carshop.safe;

import android.app.Dialog;

import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 *监护功能开关
 */
public class GetSafeStatuRequest extends ObdHttpRequestProxy<String> {
	private String URL = "http://obd-backend.example/cdt-app-ws/ws/0.1/monitor";
	private ObdParams mObdParams;

	public GetSafeStatuRequest() {
		super();
	}

	@Override
	public void compositeParams(String... args) {
		super.compositeParams(args);
		mObdParams = new ObdParams();
		// Only args[0] is read, and it is sent as the imei query value.
		mObdParams.putParam("imei", args[0]);
	}

	@Override
	public Header[] compositeHead() {
		return null;
	}

	@Override
	public void request(AsynRequestCallback cb, Header[] header, Dialog load) {
		new ObdHttpRequest().asynGet(URL, mObdParams, load, header, cb, this);
	}

	@Override
	public ArrayList<ObdResponseWrapper> convertJsonToObject(String jsonStr) {
		ArrayList<ObdResponseWrapper> list = new ArrayList<ObdResponseWrapper>();
		Gson gson = new Gson();
		// Gson fills the public status and time fields from matching JSON keys; any key absent
		// from the reply leaves its field null.
		SafeStatuBean statusBean = gson
				.fromJson(jsonStr, SafeStatuBean.class);
		list.add(statusBean);
		return list;

	}

	/**
	 * Extends ObdResponseWrapper so it can be returned in the response list that
	 * convertJsonToObject produces.
	 */
	public class SafeStatuBean extends ObdResponseWrapper {
		public String status;
		public String time;

		public SafeStatuBean() {
			super();
		}

	}

}

/*
 * Asks for the status of a vehicle's style setting and parses the reply into a ResultBean. The
 * status, time and failReason fields come back as strings, along with a vehicleStyle that reuses
 * GetLoginRequest.VehicleStyleInfo. compositeParams takes a single vehicle id and must run before
 * request, which sends it with asynGet.
 */
package com.client.obd.carshop.login.bindcar.requests;

import android.app.Dialog;

import com.client.obd.carshop.login.requests.GetLoginRequest;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class GetResultRequest extends ObdHttpRequestProxy<String> {

	private static final String TAG = "GetResultRequest";
	private static String url = "http://api.autoshop.example/cdt-app-ws/ws/0.1/vehicle/style/status";
	private ObdParams obdParams;

	@Override
	public void compositeParams(String... params) {
		super.compositeParams(params);
		// Only index 0 is read; any extra arguments are ignored.
		String id = params[0];
		obdParams = new ObdParams();
		obdParams.putParam("vehicleId", id);
	}

	@Override
	public Header[] compositeHead() {

		Header[] header = { new BasicHeader("Content-Type", "application/json") };
		return header;

	}

	@Override
	public void request(final AsynRequestCallback callback, Header[] header,
			Dialog dialog) {
		Logger.d(TAG, "request");
		new ObdHttpRequest().asynGet(url, obdParams, dialog, header, callback,
				this);
	}

	@Override
	public ArrayList<ObdResponseWrapper> convertJsonToObject(String jsonString) {
		ArrayList<ObdResponseWrapper> list = new ArrayList<ObdResponseWrapper>();
		Gson gson = new Gson();
		// The one-element result list is what the callback receives, so callers cast element 0 to
		// ResultBean.
		ResultBean statusBean = gson.fromJson(jsonString, ResultBean.class);
		list.add(statusBean);
		return list;
	}

	public static class ResultBean extends ObdResponseWrapper {
		public String time;
		public String status;
		public String failReason;
		/**
		 * vehicleStyle is parsed into the login request's type, so both replies share one shape
		 * for style data.
		 */
		public GetLoginRequest.VehicleStyleInfo vehicleStyle;

	}
}

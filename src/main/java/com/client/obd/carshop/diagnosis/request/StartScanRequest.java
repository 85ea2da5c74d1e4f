/*
 * Asks the server to start a diagnosis scan for a device identified by its IMEI, sending the
 * parameter with POST. It then reads the timeout from the reply. compositeParams must be called
 * before request, since request sends obdParams, which would otherwise still be null.
 * convertJsonToObject wraps the one parsed bean in a list, which is the shape the proxy's callback
 * path returns.
 */
package com.client.obd.carshop.diagnosis.request;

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
import org.apache.http.protocol.HTTP;

public class StartScanRequest extends ObdHttpRequestProxy<String>{

	private static final String TAG = "StartScanRequest";
	private static String url = "http://api.vendor.example/cdt-app-ws/ws/0.1/diagnosis/trigge";
	private ObdParams obdParams;

	@Override
	public void compositeParams(String... params) {
		super.compositeParams(params);
		obdParams = new ObdParams();
		// Only the first argument is read, and it is sent as the imei. An empty argument array
		// throws ArrayIndexOutOfBoundsException here.
		obdParams.putParam("imei", params[0]);
	}

	@Override
	public Header[] compositeHead() {
		Header[] header = new Header[1];
        header[0] = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
		return header;
	}

	@Override
	public void request(AsynRequestCallback callback, Header[] header, Dialog dialog) {
		Logger.d(TAG, "request");
		ObdHttpRequest req = new ObdHttpRequest();

		req.asynPost(url, obdParams, dialog, header, callback, this);
	}

	@Override
	public ArrayList<ObdResponseWrapper> convertJsonToObject(String json) {
		ArrayList<ObdResponseWrapper> list = new ArrayList<ObdResponseWrapper>();
		Gson gson = new Gson();

		// timeout is declared as a String, so Gson stores a numeric JSON value as its text, and an
		// absent value leaves the field null.
		StartScanBean statusBean = gson.fromJson(json, StartScanBean.class);
        list.add(statusBean);
		return list;
	}

    public static class StartScanBean extends ObdResponseWrapper {
        public String timeout;
    }

}

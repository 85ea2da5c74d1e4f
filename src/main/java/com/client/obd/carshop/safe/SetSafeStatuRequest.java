/*
 * Switches monitoring on or off for one device. The IMEI and the status are posted asynchronously,
 * with a JSON content-type header, to the same monitor URL that GetSafeStatuRequest reads with
 * GET. compositeParams must run before request because it builds mObdParams.
 */
package com.client.obd.carshop.safe;

import android.app.Dialog;

import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

/**
 * 设置监护开关状态
 * */
public class SetSafeStatuRequest extends ObdHttpRequestProxy<String> {

	private String URL = "http://obd-backend.example/cdt-app-ws/ws/0.1/monitor";
	private ObdParams mObdParams;

	public SetSafeStatuRequest() {
		super();
	}

	@Override
	public void compositeParams(String... args) {
		super.compositeParams(args);
		mObdParams = new ObdParams();
		// args must hold the IMEI at index 0 and the status at index 1; fewer entries throw
		// ArrayIndexOutOfBoundsException.
		mObdParams.putParam("imei", args[0]);
		mObdParams.putParam("status", args[1]);
	}

	@Override
	public Header[] compositeHead() {
		// The single header declares a JSON body for the POST.
		Header[] header = new Header[] { new BasicHeader(HTTP.CONTENT_TYPE,
				"application/json") };
		return header;
	}

	@Override
	public void request(AsynRequestCallback cb, Header[] header, Dialog load) {
		new ObdHttpRequest().asynPost(URL, mObdParams, load, header, cb, this);
	}

	@Override
	public ArrayList<ObdResponseWrapper> convertJsonToObject(String jsonStr) {
		return null;
	}

}

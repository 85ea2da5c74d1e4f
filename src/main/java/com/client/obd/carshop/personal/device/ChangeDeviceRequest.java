/*
 * Posts a device change to the terminal updateImei endpoint with a JSON content type.
 * compositeParams stores four positional values, compositeHead supplies the header, and request
 * sends the stored params asynchronously with the given dialog and callback.
 */
package com.client.obd.carshop.personal.device;

import android.app.Dialog;

import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ChangeDeviceRequest extends ObdHttpRequestProxy<String> {

	private String URL = "https://4s.obdshop.example/cdt-app-ws/ws/0.1/terminal/updateImei";

	private ObdParams mObdParams;

	@Override
	public void compositeParams(String... params) {

		// params needs at least four entries; fewer makes the indexing below throw
		// ArrayIndexOutOfBoundsException.
		super.compositeParams(params);

		mObdParams = new ObdParams();
		mObdParams.putParam("newimei", params[0]);
		mObdParams.putParam("newcode", params[1]);
		mObdParams.putParam("oldimei", params[2]);
		mObdParams.putParam("userId", params[3]);
	}

	@Override
	public Header[] compositeHead() {
		Header[] header = { new BasicHeader("Content-Type", "application/json") };
		return header;
	}

	@Override
	public void request(AsynRequestCallback callback, Header[] header, Dialog dialog) {
		// Sends the params built by compositeParams, so that call must come first.
		new ObdHttpRequest().asynPost(URL, mObdParams, dialog, header, callback, this);
	}

	@Override
	public ArrayList<ObdResponseWrapper> convertJsonToObject(String value) {
		return null;
	}

}

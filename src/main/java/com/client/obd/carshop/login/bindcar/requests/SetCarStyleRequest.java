/*
 * Saves the chosen style for a vehicle by POST, sending styleId, vehicleId and from. Unlike the
 * list requests it sends with asynPost and parses nothing. convertJsonToObject returns null
 * whatever the body, so a caller has only the ack code to act on.
 */
package com.client.obd.carshop.login.bindcar.requests;

import android.app.Dialog;

import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class SetCarStyleRequest extends ObdHttpRequestProxy<String> {

	private static final String TAG = "GetLatestVersionRequest";
	private static String url = "http://api.autoshop.example/cdt-app-ws/ws/0.1/vehicle/style";
	private ObdParams obdParams;

	@Override
	public void compositeParams(String... params) {
		super.compositeParams(params);
		// Positional arguments: index 0 is the style id, 1 the vehicle id and 2 the "from" value.
		// Fewer than three throws.
		String styleId = params[0];
		String vehicleId = params[1];
		String from = params[2];
		obdParams = new ObdParams();
		obdParams.putParam("styleId", styleId);
		obdParams.putParam("vehicleId", vehicleId);
		obdParams.putParam("from",from);
	}

	@Override
	public Header[] compositeHead() {

		Header[] header = { new BasicHeader("Content-Type", "application/json") };
		return header;

	}

	@Override
	public void request(final AsynRequestCallback callback, Header[] header,
			Dialog dialog) {
		
		new ObdHttpRequest().asynPost(url, obdParams, dialog, header, callback,
				this);
	}

	@Override
	public ArrayList<ObdResponseWrapper> convertJsonToObject(String jsonString) {
		// No wrapper list is built for this request; null is returned for every reply.
		return null;
	}
}

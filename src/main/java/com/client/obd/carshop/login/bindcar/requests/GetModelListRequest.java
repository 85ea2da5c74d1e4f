/*
 * Fetches the models of one brand and parses the reply into a ModelBean. The query carries the
 * same adapter and imei values as the brand request, plus the brandId of the chosen brand.
 * compositeParams must come first, because request sends the obdParams it builds. The reply is
 * parsed in one step into a single ModelBean.
 */
package com.client.obd.carshop.login.bindcar.requests;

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

public class GetModelListRequest extends ObdHttpRequestProxy<String> {

	private static final String TAG = "GetModelListRequest";
	private static String url = "http://api.autoshop.example/cdt-app-ws/ws/0.1/bms/models";
	private ObdParams obdParams;

	@Override
	public void compositeParams(String... params) {
		super.compositeParams(params);
		String adapter = params[0];
		String imei = params[1];
		// Index 2 is the brand id, normally a brandId taken from a BrandItems entry. Fewer than
		// three arguments throws ArrayIndexOutOfBoundsException.
		String brandId = params[2];
		obdParams = new ObdParams();
		obdParams.putParam("adapter", adapter);
		obdParams.putParam("imei", imei);
		obdParams.putParam("brandId",brandId);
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
		// Exactly one element is added, and it is null if Gson gets an empty body.
		ModelBean statusBean = gson.fromJson(jsonString, ModelBean.class);
		list.add(statusBean);
		return list;
	}

	public static class ModelBean extends ObdResponseWrapper {
		public String count;
		public List<ModelItems> items;

	}

	/**
	 * Each model entry carries its own year, so one model name can appear once for each year.
	 */
	public static class ModelItems extends ObdResponseWrapper {
		public String modelName;
		public String modelId;
		public String year;
	}
}

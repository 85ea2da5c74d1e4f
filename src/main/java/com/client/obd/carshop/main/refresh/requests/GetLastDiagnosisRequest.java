/*
 * Requests the most recent vehicle check-up result for a device identified by IMEI and parses the
 * reply into a DiagnosisBean with a list of code and description items. compositeParams must be
 * called first, because request sends the obdParams it stored. ObdHttpRequest is given this object
 * so the reply body comes back through convertJsonToObject.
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
 * 获取最后一次体检数据
 */
public class GetLastDiagnosisRequest extends ObdHttpRequestProxy<String> {

	/**
	 * Log lines from this class appear under the tag GetScanRequest.
	 */
	private static final String TAG = "GetScanRequest";

	private static String url = "https://service.example/cdt-app-ws/ws/0.1/diagnosis/lastResult";

	private ObdParams obdParams;

	@Override
	public void compositeParams(String... args) {
		super.compositeParams(args);
		obdParams = new ObdParams();
		// Only args[0] is read here, and any further arguments are ignored by this method.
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
		DiagnosisBean statusBean = gson.fromJson(json, DiagnosisBean.class);
		// The returned list always holds exactly one entry, the parsed DiagnosisBean.
		results.add(statusBean);
		return results ;
	}

	public static class DiagnosisBean extends ObdResponseWrapper {

		public String status;
		public String time;
		public String count;
		/**
		 * items pairs each result code with its description text.
		 */
		public List<DiagnosisItems> items;
	}

	public static class DiagnosisItems extends ObdResponseWrapper {

		public String code;
		public String desc;
	}
}

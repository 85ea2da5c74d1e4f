/*
 * Fetches the full diagnosis result for a vehicle with an HTTP GET and parses the JSON reply.
 * compositeParams must run before request, because request sends the obdParams it builds. The JSON
 * content-type header comes from compositeHead and reaches request through the caller. The reply
 * becomes a single ScanBean, whose items hold code and desc pairs, returned as a one-element list.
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
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class GetScanRequest extends ObdHttpRequestProxy<String>{

    private static final String TAG = "GetScanRequest";
    private static String url = "http://api.vendor.example/cdt-app-ws/ws/0.1/diagnosis/full";
    private ObdParams obdParams;

    @Override
    public void compositeParams(String... params) {
        super.compositeParams(params);
        obdParams = new ObdParams();
        // Only params[0] is used, as the vehicle id. An empty argument array throws
        // ArrayIndexOutOfBoundsException here.
        obdParams.putParam("vehicleId", params[0]);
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

        // Unlike the scan-start request, this one sends its parameters with GET.
        req.asynGet(url, obdParams, dialog, header, callback, this);
    }

    @Override
    public ArrayList<ObdResponseWrapper> convertJsonToObject(String json) {
        ArrayList<ObdResponseWrapper> list = new ArrayList<ObdResponseWrapper>();
        Gson gson = new Gson();

        // Gson fills fields by matching JSON names, and any field absent from the reply stays
        // null. The counts are kept as strings, so a numeric JSON value is read as its text. A
        // null or empty reply gives a null bean, which is still added to the list.
        ScanBean statusBean = gson.fromJson(json, ScanBean.class);
        list.add(statusBean);
        return list;
    }

    public static class ScanBean extends ObdResponseWrapper {
        public String status;
        public String remainDevices;
        public String count;
        public List<ScanItems> items;
    }

    public static class ScanItems extends ObdResponseWrapper {
        public String desc;
        public String code;
    }
}

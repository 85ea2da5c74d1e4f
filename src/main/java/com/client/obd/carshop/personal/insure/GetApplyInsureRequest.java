/*
 * Submits an insurance application for a device. compositeParams packs the IMEI, name, phone, VIN
 * and engine number into ObdParams, and compositeHead supplies a JSON content-type header. request
 * sends them in an asynchronous POST, and convertJsonToObject turns the reply into a one-element
 * list. obdParams is only assigned in compositeParams, so that call must precede request.
 */
package com.client.obd.carshop.personal.insure;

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

/**
 * 申请保险请求
 */
public class GetApplyInsureRequest extends ObdHttpRequestProxy<String> {

    private static final String TAG = "GetApplyInsureRequest";

    private static String url = "https://service.example/cdt-app-ws/ws/0.1/insure/apply";

    private ObdParams obdParams;

    @Override
    public void compositeParams(String... params) {
        super.compositeParams(params);
        obdParams = new ObdParams();
        // params must hold at least five entries in this order: imei, name, phone, vin, ein. Fewer
        // throws ArrayIndexOutOfBoundsException.
        obdParams.putParam("imei", params[0]);
        obdParams.putParam("name", params[1]);
        obdParams.putParam("phone", params[2]);
        obdParams.putParam("vin", params[3]);
        obdParams.putParam("ein", params[4]);
    }

    @Override
    public Header[] compositeHead() {
        Logger.d(TAG, "compositeHead");
        Header header[] = {
                new BasicHeader(HTTP.CONTENT_TYPE, "application/json")
        };

        return header;
    }

    @Override
    public void request(AsynRequestCallback callback, Header[] header, Dialog dialog) {
        Logger.d(TAG, "request");

        new ObdHttpRequest().asynPost(url, obdParams, dialog, header, callback, this);
    }

    @Override
    public ArrayList<ObdResponseWrapper> convertJsonToObject(String json) {
        ArrayList<ObdResponseWrapper> list = new ArrayList<ObdResponseWrapper>();
        Gson gson = new Gson();
        // The whole reply maps to a single bean, so the returned list always has exactly one
        // element.
        ApplyInsureBean statusBean = gson.fromJson(json, ApplyInsureBean.class);
        list.add(statusBean);
        return list;
    }


    /**
     * Declares no fields of its own, so only what ObdResponseWrapper defines is read from the
     * reply.
     */
    public static class ApplyInsureBean extends ObdResponseWrapper {

    }

}

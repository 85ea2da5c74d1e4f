/*
 * Fetches terminal information for one device by IMEI with an asynchronous GET and no extra
 * headers. The reply is parsed into GetLoginRequest.TerminalInfo, the type used by the login
 * request. mObdParams is created only in compositeParams, so that call must happen before request.
 */
package com.client.obd.carshop.personal.insure;

import android.app.Dialog;

import com.client.obd.carshop.login.requests.GetLoginRequest;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.Header;

public class GetDeviceInfoRequest extends ObdHttpRequestProxy<String> {

    private ObdParams mObdParams;

    private String URL = "http://service.example/cdt-app-ws/ws/0.1/terminal";

    @Override
    public void compositeParams(String... params) {
        mObdParams = new ObdParams();
        // Only params[0] is read; any further arguments are ignored.
        mObdParams.putParam("imei", params[0]);
    }

    @Override
    public Header[] compositeHead() {
        // A null header array is handed on to asynGet in request.
        return null;
    }

    @Override
    public void request(AsynRequestCallback callback, Header[] header, Dialog dialog) {
        new ObdHttpRequest().asynGet(URL, mObdParams, dialog, header, callback, this);
    }

    @Override
    public ArrayList<ObdResponseWrapper> convertJsonToObject(String json) {
        ArrayList<ObdResponseWrapper> list = new ArrayList<ObdResponseWrapper>();
        Gson gson = new Gson();
        // The reply becomes one TerminalInfo object, so the list always holds a single element.
        GetLoginRequest.TerminalInfo statusBean = gson.fromJson(json, GetLoginRequest.TerminalInfo.class);
        list.add(statusBean);
        return list;
    }


}

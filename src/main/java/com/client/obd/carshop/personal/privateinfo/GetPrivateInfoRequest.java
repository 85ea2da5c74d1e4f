/*
 * Fetches the current user's profile and vehicle data with a GET that carries a userId parameter
 * and a JSON content-type header. compositeParams must run before request, because request sends
 * whatever mObdParams holds at that moment. convertJsonToObject turns the whole response body into
 * one PrivateInfoBean and returns it as a single-element list, which callers read with get(0).
 */
package com.client.obd.carshop.personal.privateinfo;

import android.app.Dialog;

import com.client.obd.carshop.login.requests.GetLoginRequest;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 获取个人信息
 */
public class GetPrivateInfoRequest extends ObdHttpRequestProxy<String> {
    private String URL = "http://api.carshop.example/cdt-app-ws/ws/0.1/user/info";
    private ObdParams mObdParams;

    @Override
    public void compositeParams(String... params) {
        super.compositeParams(params);
        mObdParams = new ObdParams();
        // params[0] must be the user id; calling with no parameters throws
        // ArrayIndexOutOfBoundsException.
        mObdParams.putParam("userId", params[0]);
    }

    @Override
    public Header[] compositeHead() {
        Header[] header = { new BasicHeader("Content-Type", "application/json") };
        return header;
    }

    @Override
    public void request(AsynRequestCallback callback, Header[] header, Dialog dialog) {
        ObdHttpRequest obdHttpRequest = new ObdHttpRequest();
        obdHttpRequest.asynGet(URL, mObdParams, dialog, header, callback, this);
    }


    @Override
    public ArrayList<ObdResponseWrapper> convertJsonToObject(String jsonStr) {
        ArrayList<ObdResponseWrapper> list = new ArrayList<ObdResponseWrapper>();
        Gson gson = new Gson();
        PrivateInfoBean statusBean = gson.fromJson(jsonStr, PrivateInfoBean.class);
        list.add(statusBean);
        return list;

    }

    /**
     * Gson fills these fields by name from the top-level "vehicle" and "user" keys; a key that is
     * absent leaves its field null.
     */
    public class PrivateInfoBean extends ObdResponseWrapper {
        public GetLoginRequest.VehicleInfo vehicle;
        public GetLoginRequest.UserInfo user;

    }

}

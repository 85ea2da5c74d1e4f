/*
 * Sets a new password for a mobile number. compositeParams stores the mobile, the new password and
 * a captcha, request POSTs them asynchronously, and convertJsonToObject wraps the parsed
 * StatusBean in a one-item list. compositeParams must come first, because obdParams is null before
 * it runs.
 */
package com.client.obd.carshop.login.requests;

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

public class GetModifyPasswordRequest extends ObdHttpRequestProxy<String> {

    /**
     * Declares no fields, so the parsed reply carries only what ObdResponseWrapper defines.
     */
    public static class StatusBean extends ObdHttpRequestProxy.ObdResponseWrapper {
    }
    private static final String TAG = "GetModifyPasswordRequest";
    private static String url = "https://api.service.example/cdt-app-ws/ws/0.1/user/password";

    private ObdParams obdParams;


    public void compositeParams(String... params) {

        super.compositeParams(params);
        obdParams = new ObdParams();
        // Arguments are read in the order mobile, newpwd, captcha; fewer than three throw
        // ArrayIndexOutOfBoundsException.
        obdParams.putParam("mobile", params[0]);
        obdParams.putParam("newpwd", params[1]);
        obdParams.putParam("captcha", params[2]);
    }

    @Override
    public Header[] compositeHead() {
        Logger.d(TAG, "compositeHead");
        Header[] header = {
            new BasicHeader("Content-Type", "application/json")
        };
        return header;
    }

    @Override
    public void request(AsynRequestCallback cb, Header[] headers, Dialog diag) {
        Logger.d(TAG, "request");
        ObdHttpRequest obdHttpRequest = new ObdHttpRequest();
        obdHttpRequest.asynPost(url, obdParams, diag, headers, cb, this);
    }

    @Override
    public ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> convertJsonToObject(String body) {


        ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> list = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
        Gson gson = new Gson();
        // A null body yields a null entry, and malformed JSON throws JsonSyntaxException.
        StatusBean statusBean =  gson.fromJson(body, StatusBean.class);
        list.add(statusBean);

        return list;

    }


}

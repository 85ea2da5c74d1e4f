/*
 * Asks the server whether a newer app package exists. compositeParams stores the name and version
 * values, request sends them in an asynchronous GET, and convertJsonToObject turns the reply into
 * a one-item list holding a VersionBean. compositeParams must run first, because obdParams is
 * created only there and is null until then.
 */
package com.client.obd.carshop.login.checkupdate.requests;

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

public class GetLatestVersionRequest extends ObdHttpRequestProxy<String> {


    /**
     * Gson fills these fields by matching JSON keys to field names exactly, so renaming one, such
     * as found_newer, stops that key from being read. Keys missing from the reply leave the field
     * null.
     */
    public static class VersionBean extends ObdHttpRequestProxy.ObdResponseWrapper {
        public String success;
        public String url;
        public String found_newer;
        public String current_version;
        public String upgrade;

    }

    private static final String TAG = "GetLatestVersionRequest";
    private static String url = "http://api.service.example/vmc/ws/0.1/apk/check-new";

    private ObdParams obdParams;


    public void compositeParams(String... params) {

        super.compositeParams(params);
        obdParams = new ObdParams();
        // params[0] becomes name and params[1] becomes version. Fewer than two arguments throw
        // ArrayIndexOutOfBoundsException.
        obdParams.putParam("name", params[0]);
        obdParams.putParam("version", params[1]);
    }

    @Override
    public Header[] compositeHead() {
        Header[] header = {
            new BasicHeader("Content-Type", "application/json")
        };
        return header;
    }

    @Override
    public void request(AsynRequestCallback cb, Header[] headers, Dialog diag) {
        Logger.d(TAG, "request");
        ObdHttpRequest obdHttpRequest = new ObdHttpRequest();
        obdHttpRequest.asynGet(url, obdParams, diag, headers, cb, this);
    }

    @Override
    public ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> convertJsonToObject(String body) {


        ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> list = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
        Gson gson = new Gson();
        // A null body makes Gson return null, and the list then holds one null entry. Malformed
        // JSON throws JsonSyntaxException out of this method.
        VersionBean statusBean =  gson.fromJson(body, VersionBean.class);
        list.add(statusBean);

        return list;

    }

}

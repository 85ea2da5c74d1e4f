/*
 * Fetches a vehicle's location. compositeParams stores the vehicleId, request sends it in an
 * asynchronous GET, and convertJsonToObject parses the reply into a GetPostionStatusBean read
 * through getters. compositeParams must run first, because obdParams is null until then.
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

public class GetPositionRequest extends ObdHttpRequestProxy<String> {

    /**
     * Fields are private and set by Gson through reflection, with read-only getters. Coordinates,
     * speed and time all stay Strings, so callers must parse them before doing arithmetic, and any
     * key missing from the reply makes its getter return null.
     */
    public static class GetPostionStatusBean extends ObdHttpRequestProxy.ObdResponseWrapper {
        private String lng;
        private String lat;
        private String speed;
        private String time;
        private String address;


        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getSpeed() {
            return speed;
        }

        public String getTime() {
            return time;
        }

        public String getAddress() {
            return address;
        }
    }

    private static final String TAG = "GetPositionRequest";
    private static String url = "http://api.service.example/cdt-app-ws/ws/0.1/vehicle/location";

    private ObdParams obdParams;


    public void compositeParams(String... params) {

        super.compositeParams(params);
        obdParams = new ObdParams();
        // Only params[0] is read; an empty argument list throws ArrayIndexOutOfBoundsException.
        obdParams.putParam("vehicleId", params[0]);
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
        // Sent as GET, like GetMileageRequest, while the binding, login and register requests use
        // POST.
        obdHttpRequest.asynGet(url, obdParams, diag, headers, cb, this);
    }

    @Override
    public ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> convertJsonToObject(String body) {


        ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> list = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
        Gson gson = new Gson();
        // A null body yields a null bean in the list, and malformed JSON throws
        // JsonSyntaxException.
        GetPostionStatusBean statusBean =  gson.fromJson(body, GetPostionStatusBean.class);
        list.add(statusBean);

        return list;

    }

}

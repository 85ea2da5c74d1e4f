/*
 * Reads a vehicle's mileage. compositeParams stores the vehicleId, request sends it in an
 * asynchronous GET, and convertJsonToObject parses the reply into a GetMileStatusBean read through
 * getters. compositeParams must run first, since obdParams is null until then.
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

public class GetMileageRequest extends ObdHttpRequestProxy<String> {

    /**
     * The fields are private with getters only. Gson sets them through reflection, so no setters
     * or public fields are needed. Both values stay Strings, and any numeric or boolean reading is
     * left to the caller.
     */
    public static class GetMileStatusBean extends ObdHttpRequestProxy.ObdResponseWrapper {
        /**
         * Gson binds this field only to a JSON key spelled mileage; if the key is absent,
         * getMileage returns null.
         */
        private String mileage;
        public String getMileage() {
            return mileage;
        }

        private String canReadMileage;

        public String getCanReadMileage() {
            return canReadMileage;
        }
    }

    private static final String TAG = "GetMileageRequest";
    private static String url = "http://api.service.example/cdt-app-ws/ws/0.1/vehicle/mileage";

    private ObdParams obdParams;


    public void compositeParams(String... params) {

        super.compositeParams(params);
        obdParams = new ObdParams();
        // Only params[0] is used; an empty argument list throws ArrayIndexOutOfBoundsException.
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
        obdHttpRequest.asynGet(url, obdParams, diag, headers, cb, this);
    }

    @Override
    public ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> convertJsonToObject(String body) {


        ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> list = new ArrayList<ObdHttpRequestProxy.ObdResponseWrapper>();
        Gson gson = new Gson();
        // A null body gives a null entry in the list, and malformed JSON throws
        // JsonSyntaxException.
        GetMileStatusBean statusBean =  gson.fromJson(body, GetMileStatusBean.class);
        list.add(statusBean);

        return list;

    }

}

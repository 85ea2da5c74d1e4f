/*
 * Updates one vehicle field with a POST to the vehicle endpoint, sending vehicleId plus a single
 * name/value pair under a JSON content-type header. compositeParams must run first, because
 * request posts whatever mObdParams holds at that moment.
 */
package com.client.obd.carshop.personal.privateinfo;

import android.app.Dialog;

import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 修改车辆信息
 */
public class SetCarInfoRequest extends ObdHttpRequestProxy<String> {
    private static final String URL = "http://api.carshop.example/cdt-app-ws/ws/0.1/vehicle";
    private ObdParams mObdParams;

    public SetCarInfoRequest() {
    }

    @Override
    public void compositeParams(String... params) {
        super.compositeParams(params);
        mObdParams = new ObdParams();
        mObdParams.putParam("vehicleId", params[0]);
        // Expects three parameters: vehicle id, field name, value. For ("42", "ein", "X1") the
        // parameters become vehicleId=42 and ein=X1; fewer than three throw
        // ArrayIndexOutOfBoundsException.
        mObdParams.putParam(params[1], params[2]);
    }

    @Override
    public Header[] compositeHead() {
        Header[] header = { new BasicHeader("Content-Type", "application/json") };
        return header;
    }

    @Override
    public void request(AsynRequestCallback callback, Header[] header, Dialog dialog) {
        new ObdHttpRequest().asynPost(URL, mObdParams, dialog, header, callback, this);

    }

    @Override
    public ArrayList<ObdResponseWrapper> convertJsonToObject(String jsonStr) {
        return null;
    }
}

/*
 * Sends a GET with no parameters to the logout endpoint through the shared async HTTP helper.
 */
package com.client.obd.carshop.personal.logout;

import android.app.Dialog;

import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;

import org.apache.http.Header;

public class LogoutRequest extends ObdHttpRequestProxy<String> {

    private String URL = "http://api.carshop.example/cdt-app-ws/ws/0.1/user/logout";

    @Override
    public void compositeParams(String... params) {

    }

    @Override
    public Header[] compositeHead() {
        return null;
    }

    @Override
    public void request(AsynRequestCallback callback, Header[] headers, Dialog dialog) {
        // The null argument means no query parameters are attached. The caller's headers, dialog
        // and callback pass straight through, and this request object goes along as the last
        // argument, as in the other request classes.
        new ObdHttpRequest().asynGet(URL, null, dialog, headers, callback, this);
    }

    @Override
    public ArrayList<ObdResponseWrapper> convertJsonToObject(String jsonStr) {
        return null;
    }
}

/*
 * Posts user feedback to the feedback endpoint. compositeParams turns three positional strings
 * into an ObdParams set, and compositeHead supplies a JSON content-type header. request then sends
 * both asynchronously through ObdHttpRequest, passing this proxy along with the callback and
 * loading dialog.
 */
package com.client.obd.carshop.personal.suggestions;

import android.app.Dialog;

import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequest;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.client.obd.carshop.util.http.ObdParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class SuggestionsRequest extends ObdHttpRequestProxy<String> {
    
    private String URL = "http://obd-backend.example/cdt-app-ws/ws/0.1/feedback";
    /**
     * Built only in compositeParams, so that method must run before request or a null parameter
     * set is posted.
     */
    private ObdParams mObdParams;

    @Override
    public void compositeParams(String... args) {
        super.compositeParams(args);
        mObdParams = new ObdParams();
        // args needs at least three entries (user id, content, contact); fewer throws
        // ArrayIndexOutOfBoundsException.
        mObdParams.putParam("userId", args[0]);
        mObdParams.putParam("content", args[1]);
        mObdParams.putParam("contact", args[2]);
        
    }

    @Override
    public Header[] compositeHead() {
        Header[] header = new Header[] { new BasicHeader(
                HTTP.CONTENT_TYPE, "application/json")};
        return header;
    }

    @Override
    public void request(AsynRequestCallback cb, Header[] header, Dialog load) {
        new ObdHttpRequest().asynPost(URL, mObdParams, load, header, cb, this);
    }

    @Override
    public ArrayList<ObdResponseWrapper> convertJsonToObject(
            String jsonStr) {
        return null;
    }

}

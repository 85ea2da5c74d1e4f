/*
 * Fetches the stored insurance details of one device. compositeParams packs the IMEI,
 * compositeHead adds a JSON content-type header, and request issues an asynchronous GET.
 * convertJsonToObject parses the reply into one InsureDetailBean wrapped in a list. obdParams
 * exists only after compositeParams runs, so request depends on that call coming first.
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

public class GetInsureDetailRequest extends ObdHttpRequestProxy<String> {

    private static final String TAG = "GetInsureDetailRequest";

    private static String url = "http://service.example/cdt-app-ws/ws/0.1/insure/info";

    private ObdParams obdParams;

    @Override
    public void compositeParams(String... params) {
        super.compositeParams(params);
        obdParams = new ObdParams();
        // Only params[0], the IMEI, is sent; extra arguments are ignored.
        obdParams.putParam("imei", params[0]);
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

        new ObdHttpRequest().asynGet(url, obdParams, dialog, header, callback, this);
    }

    @Override
    public ArrayList<ObdResponseWrapper> convertJsonToObject(String json) {
        ArrayList<ObdResponseWrapper> list = new ArrayList<ObdResponseWrapper>();
        Gson gson = new Gson();
        InsureDetailBean statusBean = gson.fromJson(json, InsureDetailBean.class);
        // The list always holds exactly one bean, built from the whole reply.
        list.add(statusBean);
        return list;
    }


    /**
     * Gson fills these private fields by matching JSON keys to field names. A key missing from the
     * reply leaves its field null, so every getter may return null. endDate is kept as the raw
     * string sent by the server and is not parsed as a date.
     */
    public static class InsureDetailBean extends ObdResponseWrapper {

        private String name;
        private String phone;
        private String emergencyContact;
        private String emergencyPhone;
        private String vin;
        private String ein;
        private String endDate;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmergencyContact() {
            return emergencyContact;
        }

        public String getEmergencyPhone() {
            return emergencyPhone;
        }

        public String getVin() {
            return vin;
        }

        public String getEin() {
            return ein;
        }

        public String getEndDate() {
            return endDate;
        }
    }

}

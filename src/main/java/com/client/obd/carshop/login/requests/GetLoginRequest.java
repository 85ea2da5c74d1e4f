/*
 * Logs a user in. compositeParams stores username and password, request POSTs them asynchronously,
 * and convertJsonToObject parses the reply into a LoginStatusBean. The nested classes mirror the
 * JSON tree of that reply, and BindOBDRequest reuses TerminalInfo and VehicleInfo for its own
 * parsing. compositeParams must be called before request, because obdParams is null until it runs.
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
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class GetLoginRequest extends ObdHttpRequestProxy<String> {

    /**
     * Every field is a String, so dates such as boughtDate arrive as raw text. vehicleStyle is
     * read from a nested JSON object.
     */
    public static class VehicleInfo extends ObdHttpRequestProxy.ObdResponseWrapper {
        public String vehicleId;
        public String licensePlate;
        public String boughtDate;
        public String vin;
        public String ein;
        public VehicleStyleInfo vehicleStyle;
    }

    public static class InitInfo extends ObdHttpRequestProxy.ObdResponseWrapper {
        public String status;
        public String step;
    }

    public static class VehicleStyleInfo extends ObdHttpRequestProxy.ObdResponseWrapper {
        public String styleId;
        public String styleName;
        public String brandId;
        public String brandName;
        public String modelId;
        public String modelName;
        /**
         * mUrl is read only from a JSON key spelled exactly mUrl.
         */
        public String mUrl;
    }

    public static class TerminalInfo extends ObdHttpRequestProxy.ObdResponseWrapper {
        public String terminalId;
        public String terminalType;
        public String lastDataPackageTime;
        public String connectionStatus;
        public String imei;
        public String code;
    }

    public static class UserInfo extends ObdHttpRequestProxy.ObdResponseWrapper {
        public String userId;
        public String nickname;
        public String mobile;
        public String email;
    }

    public static class DealerInfo extends ObdHttpRequestProxy.ObdResponseWrapper {
        public String dealerId;
        /**
         * The field name must match the JSON key as spelled, dearlerName, or the value stays null.
         */
        public String dearlerName;
        public String partnerId;
        public String url;
    }



    /**
     * Top-level reply object. Each section is filled only if its key is present and is otherwise
     * null, so callers must check user, vehicle, terminal, dealer and init before using them.
     */
    public static class LoginStatusBean extends ObdHttpRequestProxy.ObdResponseWrapper {

        public UserInfo user;
        public VehicleInfo vehicle;
        public TerminalInfo terminal;
        public DealerInfo dealer;
        public InitInfo init;

        /**
         * Gson builds this list from a JSON array. If the key is absent the field is null, not an
         * empty list.
         */
        public List<ComponentsScanningListInfo> componentsScanningList;

    }

    public static class ComponentsScanningListInfo extends ObdHttpRequestProxy.ObdResponseWrapper {

        public String name;
        public String code;
    }

    private static final String TAG = "GetLoginRequest";
    private static String url = "https://api.service.example/cdt-app-ws/ws/0.1/user/login";

    private ObdParams obdParams;


    public void compositeParams(String... params) {

        super.compositeParams(params);
        obdParams = new ObdParams();
        // params[0] is username and params[1] is password; fewer than two arguments throw
        // ArrayIndexOutOfBoundsException.
        obdParams.putParam("username", params[0]);
        obdParams.putParam("password", params[1]);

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
        // A null body returns a null bean inside the list, and malformed JSON throws
        // JsonSyntaxException.
        LoginStatusBean statusBean =  gson.fromJson(body, LoginStatusBean.class);
        list.add(statusBean);

        return list;

    }

}

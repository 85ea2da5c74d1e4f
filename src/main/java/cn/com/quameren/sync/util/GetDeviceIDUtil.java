/*
 * Provides a device id that stays the same across runs. The first call in a process looks for a
 * stored id in SharedPreferences. If none is stored, it takes the telephony device id, hashes it
 * to hex MD5 and saves the result. The result is cached in a static field, and getDeviceIDBytes
 * turns that hex string back into the raw digest bytes.
 */
package cn.com.quameren.sync.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.quameren.pushserver.util.DataConvertUtil;

import java.security.NoSuchAlgorithmException;

public class GetDeviceIDUtil {
    
    private final static String SHARE_PREFERENCE_NAME = "push_server";
    
    private final static String SHARE_DEVICE_ID_KEY = "device_id";
    
    private static String mDeviceID = null;
    
    /**
     * 生成MD5后的Deviceid的同时向SharePreferences写入一份数据
     * */
    public static String getDeviceID(Context context) {
        // Cache check; the SharedPreferences helper below assigns mDeviceID as a side effect, and
        // that is what fills it when a stored id exists.
        if(mDeviceID == null) {
            SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
            boolean isExisted = getDeviceIDFromSharepreference(sp);
            if(!isExisted) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String tempId = tm.getDeviceId();
                try {
                    mDeviceID = CryptUtil.getInstance().encryptToMD5(tempId);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                sp.edit().putString(SHARE_DEVICE_ID_KEY, mDeviceID).commit();
            }
        }
        Log.d("test", "==============:"+mDeviceID);
        return mDeviceID;
    }
    
    /**
     * 返回byte[]类型的DeviceID
     * */
    public static byte[] getDeviceIDBytes(Context context) {
        if(mDeviceID == null)
            getDeviceID(context);
        return DataConvertUtil.hex2byte(mDeviceID);
    }
    
    private static boolean getDeviceIDFromSharepreference(SharedPreferences sp) {
        boolean result = true;
        mDeviceID = sp.getString(SHARE_DEVICE_ID_KEY, "");
        // An empty stored string, which is also the default when the key is absent, counts as no
        // stored id.
        if(mDeviceID != null && "".equals(mDeviceID))
            result = false;
        return result;
    }
}

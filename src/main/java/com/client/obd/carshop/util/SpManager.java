/*
 * Gives static access to the app's small persisted settings, each kept in its own
 * SharedPreferences file. It also holds process-wide in-memory state: the LoginInfoBean, the
 * session cookie list and one listener for message-count changes. Login, auto-login, credentials,
 * update-check time, the GPS-dialog flag and per-type message counts go through Context-taking
 * methods that commit immediately. The in-memory parts are static fields, so all callers share
 * them and they last only as long as the process.
 */
package com.client.obd.carshop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * 常用数据存储管理
 *
 */
public class SpManager {
	private static final String TAG = "SpManager";
	private static LoginInfoBean mLoginInfoBean;
	/**
	 * Held only in memory, so it is lost when the process ends. It grows with every
	 * setCdtAppOrMicroCookie call until cleared.
	 */
	private static ArrayList<String> mCookies = new ArrayList<String>();//保存登陆 会话cookie
	
	private static Context mContext;
	public static void setmContext(Context mContext) {
		SpManager.mContext = mContext;
	}
	/**
	 * Not registered with SharedPreferences; addMessageCount calls it directly after each commit.
	 */
	private static SharedPreferences.OnSharedPreferenceChangeListener onMessageCountChangeListener = null;
	 public static void setOnMessageCountChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener onMessageCountChangeListener) {
		 SpManager. onMessageCountChangeListener = onMessageCountChangeListener;
	}
	 
	 public static void removeOnMessageCountChangeListener(
				SharedPreferences.OnSharedPreferenceChangeListener onMessageCountChangeListener) {
		 // Clears the current listener whatever argument is passed.
		 SpManager. onMessageCountChangeListener = null;
	}
	public static void createNewInstance(){
	     // Replaces the current login info with a fresh object, dropping the earlier values.
	     mLoginInfoBean = new LoginInfoBean();
	}
	/**
	 * Created lazily on first use; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized LoginInfoBean getInstance(){
		if(mLoginInfoBean == null){
			mLoginInfoBean =new LoginInfoBean();
		}
		return mLoginInfoBean;
	}
	public static boolean getIsLogin(Context context){
		SharedPreferences s = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// Defaults to false when nothing was ever saved.
		return s.getBoolean("isLogin", false);
	}
	
	public static void addMessageCount (Context context,boolean isClear, int type, int value){
		Logger.d(TAG,"reset?"+isClear+ " type:"+type +" count:"+value);
		SharedPreferences s =context.getSharedPreferences("message_count",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		// The "message_count" file holds a total under "count" and each type's count under its
		// number as a string.
		if(isClear){
			if(type ==0){
				// Type 0 with clear zeroes the total and the keys "0" to "7".
				e.putInt("count", 0);
				for(int i =0;i<=7;i++){
					 e.putInt(String.valueOf(i), 0);
				 }
			}else{
				int count = s.getInt("count", 0);
				int child = s.getInt(String.valueOf(type), 0);
				
				Logger.d(TAG,"clear type:"+type);
				 e.putInt (String.valueOf(type), 0);
				 
				 // Example: a total of 5 with type 3 holding 2 leaves type 3 at 0 and the total at
				 // 3. If the total were smaller than the child, it is left unchanged.
				 if(count - child >= 0 ){
					 e.putInt("count",count - child);
				 }
			}
			
		}else{
		    // Adding applies only to positive types. Type 0 or below writes nothing, yet the
		    // listener is still called.
		    if(type >0){
		         e.putInt("count", s.getInt("count", 0)+value);
		         
		         String key =String.valueOf(type);
		         int child = s.getInt(key, 0);
		         e.putInt(key, child+value);
			 }
		}
		
		// commit writes synchronously, so the listener below already reads the new values.
		e.commit();
		
		if(onMessageCountChangeListener != null) {
			onMessageCountChangeListener.onSharedPreferenceChanged(s, "count");
		}
	}
	
	public static int getMessageCount(Context context , int type){
		SharedPreferences s =context.getSharedPreferences("message_count",
				Context.MODE_PRIVATE);
		// Type 0 means the total across all types.
		if(type == 0){
			 return s.getInt("count", 0);
		}else{
			
			String key =String.valueOf(type);
			 int child = s.getInt(key, 0);
			 return child;
		}
	}
	public static boolean getAutoLogin(Context context){
		SharedPreferences s =context.getSharedPreferences("AutoLogin",
				Context.MODE_PRIVATE);
		return s.getBoolean("AutoLogin", false);
	}
	public static void setAutoLogin(Context context , boolean isLogin){
		SharedPreferences s =context.getSharedPreferences("AutoLogin",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putBoolean("AutoLogin", isLogin);
		e.commit();
	}
	public static void setIsLogin(Context context,boolean isLogin){
		SharedPreferences s = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putBoolean("isLogin", isLogin);
		e.commit();
	}
	public static String getUserPassword(Context context){
		return getPassword(context);
	}
	public static String getSettingMsg_CarNum(Context context){
		// The file name is the stored user name plus "setting". With no user name saved, Java
		// concatenation yields "nullsetting".
		return context.getSharedPreferences(getUserName(context)+"setting",
				Context.MODE_PRIVATE).getString("carnum", null);
	}
	public static void savePassword(Context context,String password){
		SharedPreferences s = context.getSharedPreferences("password",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putString("password", password);
		e.commit();
	}
	public static void saveUserName(Context context , String userName){
		SharedPreferences s = context.getSharedPreferences("username",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putString("username", userName);
		e.commit();
	}
	public static void setSavePassword(Context context , boolean isSave){
		SharedPreferences s = context.getSharedPreferences("save",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putBoolean("issave", isSave);
		e.commit();
	}
	public static String getPassword(Context context){
		return context.getSharedPreferences("password",
				Context.MODE_PRIVATE).getString("password", null);
	}
	public static String getUserName(Context context){
		return context.getSharedPreferences("username",
				Context.MODE_PRIVATE).getString("username", null);
	}
	//判断距离上一次检查是否超过24分钟
	public static boolean needCheckUpdate(Context context){
		long timeNow = context.getSharedPreferences("check_update",
				Context.MODE_PRIVATE).getLong("appAlertDate", 0);
		// Zero means no time was stored yet. The limit is 24 × 60 × 1000 ms, which is 1,440,000
		// ms.
		return timeNow == 0 || (System.currentTimeMillis() - timeNow) > 24 * 60 * 1000;
	}
	public static void setAppAlertDate(Context context){
		SharedPreferences s = context.getSharedPreferences("check_update",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putLong("appAlertDate", System.currentTimeMillis());
		e.commit();
	}
	
	public static void setGPSDialogIsShow(Context context,boolean isShow){
		SharedPreferences s = context.getSharedPreferences("gpsdialogisshow",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putBoolean("gpsdialogisshow", isShow);
		e.commit();
	}
	public static boolean getGPSDialogIsShow(Context context){
		// Defaults to true when the flag was never set.
		return context.getSharedPreferences("gpsdialogisshow",
				Context.MODE_PRIVATE).getBoolean("gpsdialogisshow", true);
	}
	
	/**
	 * 
	 * 传入cookieString
	 * 
	 * */
	public static void setCdtAppOrMicroCookie(String cookieString) {
		mCookies.add(cookieString);
	}
	
	/**
	 * 
	 * 获取cookieString
	 * 
	 * */
	public static ArrayList<String> getCdtAppOrMicroCookie() {
		// Returns the live list itself, so changes made by the caller alter the stored cookies.
		return mCookies;
	}
	
	public static void clearCdtAppOrMicroCookie() {
		mCookies.clear();
	}
	
	//读取清单中配置的渠道号
	 public static String getChannelId(Context context ){
	    	// Stays "0" only when the package lookup throws NameNotFoundException. Otherwise the
	    	// meta-data value under "CHAHNNEL_ID" is returned, which Bundle.getString gives as
	    	// null if the key is absent.
	    	String ab ="0";
	    	try{
				 ApplicationInfo appInfo = context.getPackageManager()
				          .getApplicationInfo(context.getPackageName(),
				                  PackageManager.GET_META_DATA);
				 ab =appInfo.metaData
				          .getString("CHAHNNEL_ID");
	    	}catch(PackageManager.NameNotFoundException e1){
	    		
	    	}
		   return ab;
	    }

}

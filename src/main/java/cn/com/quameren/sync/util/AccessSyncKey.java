/*
 * Holds process-wide sync configuration in static fields. init stores the context and user id,
 * fills the category list from an XML parser, then sets a flag that the getters check before
 * returning anything. The XML walk records the app key from the first attribute of an 'app'
 * element and adds one CategoryWrap per 'category' element. getAllSyncParams returns the params
 * read by ReadWriteLocalSync when the push service is recorded as open and that read yields a
 * list; otherwise it builds one param per category with sync key 0. writePushStateToShare and
 * isClosePushService use the context stored by init, so init must run first.
 */
package cn.com.quameren.sync.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import cn.com.quameren.sync.LocalSyncParam;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class AccessSyncKey {

	/**
	 * Set only by readCategorysFromXml; the value -222 means the app element had no first
	 * attribute.
	 */
	private static short APP_KEY;
	private static long mUserId;
	private static ArrayList<CategoryWrap> mAllCategorys;
	private static Context mContext;
	
	/**
	 * Set true only as the last step of init; each getter throws IllegalAccessError while it is
	 * false.
	 */
	private static boolean mIsInitAccessSyncKey = false;
	
	public static class CategoryWrap {
        public short category;
        public String title;
        public CategoryWrap() {
        	
		};
		public CategoryWrap(short category,String title) {
			this.category = category;
			this.title = title;
		}
	}
	
    /**
     * 初始化用户所有的category
     * 同时设置userId
     * */
    public static void init(Context context,long userID,XmlResourceParser xrp) {
    	mContext = context;
    	mUserId = userID;
    	// A new list is made on each call, so calling init again replaces the categories from the
    	// previous XML instead of appending to them.
    	mAllCategorys = new ArrayList<CategoryWrap>(3);
        readCategorysFromXml(xrp);
        mIsInitAccessSyncKey = true;
    }
    
    public static ArrayList<CategoryWrap> getmAllCategorys() {
    	if(mIsInitAccessSyncKey)
			return mAllCategorys;
		else
			throw new IllegalAccessError("AccessSyncKey is not init,must invoke the method of init");
	}

    public static void setUserId(long userID) {
        mUserId = userID;
    }
    public static long getUserId() {
    	if(mIsInitAccessSyncKey)
    		return mUserId;
    	else
    		throw new IllegalAccessError("AccessSyncKey is not init,must invoke the method of init");
    }
    
    public static short getAPP_KEY() {
    	if(mIsInitAccessSyncKey)
    		return APP_KEY;
    	else
    		throw new IllegalAccessError("AccessSyncKey is not init,must invoke the method of init");
	}
    
    /**
     * 推送服务未关闭时读取本地文件,如果读取不到，则为每个category返回syncKey为0的默认参数
     * 
     * */
    public static ArrayList<LocalSyncParam> getAllSyncParams() {
    	if(mIsInitAccessSyncKey) {
    		int len = mAllCategorys.size();
    		// The local file is read only while the push service is recorded as open; a null
    		// result falls through to the default list below.
    		if(!isClosePushService()) {
    			ArrayList<LocalSyncParam> result = ReadWriteLocalSync.readLocalSyncParamsFromFile(mContext, mUserId);
        		if(result != null)
        			return result;
    		}
    		// Example: with categories 1 and 2 this returns two params, for category 1 and
    		// category 2, each with sync key 0.
    		ArrayList<LocalSyncParam> result = new ArrayList<LocalSyncParam>(len);
    		for(int i=0;i<len;++i) {
    			CategoryWrap cw = mAllCategorys.get(i);
    			LocalSyncParam sp = getSyncParam(cw.category,0);
    			result.add(sp);
    		}
    		return result;
    	}
    	else
    		throw new IllegalAccessError("AccessSyncKey is not init,must invoke the method of init");
	}
    
    /**
     * 输入category ,返回对应的{@link LocalSyncParam}
     * */
    public static LocalSyncParam getSyncParam(short category,long syncKey){
    	// The third and fourth constructor arguments are fixed at -1 and 0 for every param built
    	// here.
    	LocalSyncParam sp = new LocalSyncParam(category, syncKey, (short) -1, 0);
    	return sp;
    }
    private static final String PUSH_STATE_SHARE_NAME = "push-state-name";
    private static final String PUSH_STATE_SHARE_KEY = "isclose-push-service";
    
    /**
     * 存储推送服务的当前状态到SharedPreference
     * */
    public static void writePushStateToShare(boolean isClosePushService) {
    	SharedPreferences sp = mContext.getSharedPreferences(AccessSyncKey.PUSH_STATE_SHARE_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(AccessSyncKey.PUSH_STATE_SHARE_KEY, isClosePushService).commit();
    }
    
    /**
     * 从SharedPreference中获取当前推送服务的状态,并返回<code>True<code>或者<code>false<code>
     * */
    public static boolean isClosePushService() {
		SharedPreferences sp = mContext.getSharedPreferences(PUSH_STATE_SHARE_NAME, 
				Context.MODE_PRIVATE);
		// Defaults to true, so until writePushStateToShare stores false the service counts as
		// closed and getAllSyncParams skips the local file.
		boolean isClose = sp.getBoolean(PUSH_STATE_SHARE_KEY, true);
		return isClose;
	}
    
    /**
     * 解析xml文件，读取app元素的appKey和所有category元素
     * */
    private static void readCategorysFromXml(XmlResourceParser xrp) {
		try {
			// Walks events from the parser's current position; the xrp.next() at the end of the
			// loop advances on every event type, so the loop reaches END_DOCUMENT.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
            	if (xrp.getEventType() == XmlResourceParser.START_TAG) {
            		String name = xrp.getName();
            		if(name.equals("app")) {
            			// The attribute is read by index, so the app key must be the first
            			// attribute of app; if it is missing, the default -222 is stored.
            			APP_KEY = (short) xrp.getAttributeIntValue(0, -222);
            			Logger.i("-appkey="+APP_KEY, false);
            		}
            		else if(name.equals("category")) {
            			CategoryWrap cw = new CategoryWrap();
                        // Index 0 is the category number (default -1) and index 1 is the title, so
                        // attribute order in the XML matters.
                        cw.category = (short) xrp.getAttributeIntValue(0, -1);
                        cw.title = xrp.getAttributeValue(1);
                        mAllCategorys.add(cw);
                        Logger.i("category="+cw.category+" title="+cw.title, false);
            		}
            	}
            	xrp.next();
            }
			
			// This exception is not caught by the catches below, so it leaves init before
			// mIsInitAccessSyncKey is set.
			if(APP_KEY == -222)
				throw new IllegalArgumentException("appKey没有在xml文件里定义,或xml的第一个元素名必须为'app',请仔细检查");
		}  catch (XmlPullParserException e) {
			// Parse errors are only printed, so init still completes and keeps whatever categories
			// were read before the error.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void destory() {
		mAllCategorys = null;
	}
}

/*
 * Receives network-change broadcasts, stores the delivering Context in a static field and tells
 * every registered NetStateListener whether any network is connected. The listeners live in one
 * static list shared by all receiver instances and are added and removed through the static
 * methods. isNetworkAvailable queries connectivity through the stored Context, so it returns false
 * until the first broadcast has arrived.
 */
package cn.com.quameren.pushserver.netlayer.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.quameren.pushserver.util.Logger;

import java.util.ArrayList;

/**
 * 网络状态变化广播接受者，将有网络或没网络的变化通知给所有已添加的监听器
 * <p/>
 * 注意：<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE">
 *
 */
public class NetStateReceiver extends BroadcastReceiver {
	// 存储所有网络状态变化监听者的集合
    private static ArrayList<NetStateListener> mAllNetStateListeners;
    private static Context mContext;
    
    static{
        mAllNetStateListeners = new ArrayList<NetStateListener>();
    }

    public NetStateReceiver() {
    }
    
    /**
     * 当发现网络有变化时执行该方法，通知所有监听器当前网络状态
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("-接收到网络变化广播----", false);
        // Stored so that the static isNetworkAvailable, which ReConnectServer also calls, has a
        // Context to query.
        mContext=context;
        notifyNetChange(isNetworkAvailable());
    }
    
    /**
     * 让其他类，添加网络状态监听器
     * @param netState
     */
    public static void addNetStateListener (NetStateListener netState) {
        mAllNetStateListeners.add(netState);
    }
    
    /**
     * 让其他类移除网络状态监听器
     * @param netState    网络状态listener
     */
    public static void removeNetStateListener(NetStateListener netState) {
        mAllNetStateListeners.remove(netState);
    }
    
    /**
     * 让其他类删除所有监听器
     *  
     */
    public static void clearListener() {
        mAllNetStateListeners.clear();
    }
    
    /**
     * 通知所有的监听器有网络或者没网络了
     * @param isNetAvailable
     */
    private void notifyNetChange(boolean isNetAvailable){
        // Listeners are called in the order they were added; the size is read once before the
        // loop.
        int length=mAllNetStateListeners.size();
        NetStateListener mNetStateListener;
        for(int i=0;i<length;i++){
            mNetStateListener=mAllNetStateListeners.get(i);
            if(isNetAvailable){
                mNetStateListener.onNetConnect();
            }else{
                mNetStateListener.onNetDisconnect();
            }
        }
    }
    
    /**************************************静态方法************************************************/
    
    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable() {
        boolean state = false;
        // With no Context yet, or when any call throws, the result stays false.
        if(mContext!=null) {
	        try{
	            ConnectivityManager cManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	            if (cManager!=null) {
	                NetworkInfo[] netinfo = cManager.getAllNetworkInfo();
	                if(netinfo != null){
	                    // Becomes true as soon as one network of any type reports connected; a
	                    // null or empty array gives false.
	                    for(int i=0,length=netinfo.length;i<length;i++){
	                        if(netinfo[i].isConnected()){
	                            state = true;
	                            break;
	                        }
	                    }
	                }
	            }
	        }catch (Exception e) {
	        	Logger.e(e, false);
	        	e.printStackTrace();
	        }
        }
        return state;
    }
}

/*
 * Keeps one IMessageListener per short app key and forwards push-server events to those listeners
 * over the Android binder interface. Notify commands go to the one listener whose key matches the
 * command's app key, after the data packet is decoded into a NotifyMsg. Box-server routers
 * likewise go to the listener for a given key. Connection-state events (connect failed, connect
 * success, reconnect later, reconnect failed) go to every registered listener instead. A
 * RemoteException from a listener is printed and swallowed, so one failing client does not stop
 * delivery to the others.
 */
package cn.com.quameren.pushserver.applayer;

import android.os.RemoteException;
import android.util.Log;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushCommond;
import cn.com.quameren.pushserver.common.MessageBoxServerRouter;
import cn.com.quameren.pushserver.common.NotifyMsg;
import cn.com.quameren.pushserver.common.PushNotiMsg;
import cn.com.quameren.pushserver.common.aidl.IMessageListener;
import cn.com.quameren.pushserver.util.CodecException;

import com.client.obd.carshop.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SendMessageToApp 
{
	private static final String TAG = "SendMessageToApp";

	/**
	 * 每个应用的监听器
	 */
	private HashMap<Short, IMessageListener> mAllMessageListeners = new HashMap<Short, IMessageListener>(2);
	
	public SendMessageToApp()
	{
	}
	
	public void addMessageListener(short pAppKey,IMessageListener pMessageListener)
    {
	    Logger.d("SendMessageToApp","addMessageListener"+pAppKey);
	    // A second registration with the same key replaces the earlier listener, since the map
	    // holds one listener per key.
	    mAllMessageListeners.put(pAppKey,pMessageListener);
    }
	
	public IMessageListener removeMessageListener(short pAppKey)
	{
	    Logger.d("SendMessageToApp","removeMessageListener"+pAppKey);
	    return null;
	}
	
	public boolean isContainAppKey(short pAppKey)
	{
	    return mAllMessageListeners.containsKey(pAppKey);
	}
	
    public void sendBoxServerRouterToClient(MessageBoxServerRouter pMessageBoxServerRouter,
            short pAppKey)
    {
        // Delivery is skipped without notice when no listener is registered for the key, and the
        // null check below also covers a key that maps to null.
        if (mAllMessageListeners.containsKey(pAppKey))
        {
            try
            {
                IMessageListener iml = mAllMessageListeners.get(pAppKey);
                if(iml!=null){
                    iml.onReceiveMessagBoxServerRouter(pMessageBoxServerRouter);
                }
               

            } catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }
    
	/**
	 * 
	 * <br>功能简述:把notify通知给客户端
	 * <br>功能详细描述:notify类型
	 * @param baseCommand
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public boolean sendMessageTOClient(BaseCommond baseCommand) throws UnsupportedEncodingException
	{
	       boolean isSuc = false;
	       // Precondition: the command must be a NotifyPushCommond, otherwise this cast throws
	       // ClassCastException before anything is delivered.
	       NotifyPushCommond notifyPushCommond = (NotifyPushCommond)baseCommand;
	       short applicationKey = notifyPushCommond.getAppKey();
           print(applicationKey);
	       // The return value only reports whether a listener exists for the app key: with key 5
	       // registered a command for key 5 gives true, and one for key 7 gives false with nothing
	       // decoded.
	       if (mAllMessageListeners.containsKey(applicationKey))
	        {
	            try
	            {
	                //byte转成NotiMessage
	                NotifyMsg notifyMsg = PushNotiMsg.unSerilize(notifyPushCommond.getDataPacket());
                    Log.i("test1", "--------sendmessagetoapp====notify=" + notifyMsg);
	                // A null decode result means nothing is delivered, and the category key is
	                // passed alongside the decoded message.
	                if(notifyMsg!=null){
	                    IMessageListener iml = mAllMessageListeners.get(applicationKey);
	                    iml.onReceiveNotify(notifyPushCommond.getCategoryKey(),notifyMsg);
	                }
	            } catch (RemoteException e)
	            {
	                e.printStackTrace();
	            } catch (CodecException e) {
	                e.printStackTrace();
                }
	            isSuc = true;
	        }
	        return isSuc;
	}
	
	/**
	 * Debug logging only: logs whether the key is registered, then logs every key in the map.
	 */
	private void print(short applicationKey){
	    Log.d("test1","===sendmessagetoapp====print==="+mAllMessageListeners.containsKey(applicationKey));
	    Set<Short> key = mAllMessageListeners.keySet();
	    Iterator<Short> iterator = key.iterator();
	    while(iterator.hasNext()){
	        Log.d("test1","===sendmessagetoapp====print===key="+String.valueOf(iterator.next()));
	    }
	}
	
    /**
     * The loop reaches every registered listener, and each call has its own try, so a
     * RemoteException from one client is printed and the loop goes on to the next.
     */
    public void tellListenersConnectFailed(){
        Set<Short> keys = mAllMessageListeners.keySet();
        Iterator<Short> iterator = keys.iterator();
        while(iterator.hasNext()){
            short appkey = iterator.next();
            IMessageListener listener = mAllMessageListeners.get(appkey);
            try {
                listener.onPushServerConnecteFailed();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * millsecond is passed unchanged to every listener's onReconnecteServerLater.
     */
    public void tellListenersReconnecte(long millsecond){
        Set<Short> keys = mAllMessageListeners.keySet();
        Iterator<Short> iterator = keys.iterator();
        while(iterator.hasNext()){
            short appkey = iterator.next();
            IMessageListener listener = mAllMessageListeners.get(appkey);
            try {
                listener.onReconnecteServerLater(millsecond);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void tellListenersSuccessConnect(){
        Set<Short> keys = mAllMessageListeners.keySet();
        Iterator<Short> iterator = keys.iterator();
        while(iterator.hasNext()){
            short appkey = iterator.next();
            IMessageListener listener = mAllMessageListeners.get(appkey);
            try {
                listener.onPushServerConnecteSuccess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * pReason is forwarded unchanged to every listener.
     */
    public void tellListenersReconnectFailed(String pReason){
        Set<Short> keys = mAllMessageListeners.keySet();
        Iterator<Short> iterator = keys.iterator();
        while(iterator.hasNext()){
            short appkey = iterator.next();
            IMessageListener listener = mAllMessageListeners.get(appkey);
            try {
                listener.onReconnectServerFailed(pReason);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
}

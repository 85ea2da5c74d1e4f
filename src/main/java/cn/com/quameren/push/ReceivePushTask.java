/*
 * Singleton that binds to the push service inside the app's own package and, through the
 * IPushServer it gets back, opens, refreshes and closes this app's push subscription.
 * startBindService must come first: it stores the application context, listener and channel key,
 * then starts the bind. onServiceConnected then opens the push server with the app key and user id
 * from AccessSyncKey. getBoxRouter asks the service to register again, and stopSyncMessageTask
 * closes the subscription, saves state and unbinds.
 */
package cn.com.quameren.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.com.quameren.pushserver.common.aidl.IMessageListener;
import cn.com.quameren.pushserver.common.aidl.IPushServer;
import cn.com.quameren.sync.getmessage.SyncMessageTask;
import cn.com.quameren.sync.util.AccessSyncKey;
import cn.com.quameren.sync.util.Logger;
import cn.com.quameren.sync.util.ReadWriteLocalSync;

/**
 * @Description :接受推送任务
 */
public class ReceivePushTask {
    private Context mContext;
    /**
     * Created anew on every bind, and the same object is later passed to unbindService.
     */
    private PushServerConnection mPushServerConnection;
    // 推送服务类
    private IPushServer mPushServer;
    private IMessageListener.Stub mMessageListener;
    // 推送模式
    private byte mChannelKey;
    /**
     * Created on the first getInstance call and returned on every call after that.
     */
    private static ReceivePushTask mTask;

    private ReceivePushTask() {
    }

    public static ReceivePushTask getInstance() {
        if (mTask == null) {
            mTask = new ReceivePushTask();
        }
        return mTask;
    }

    private class PushServerConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is turned into the remote proxy, and the subscription is opened at once
            // with the listener and channel key saved by startBindService.
            mPushServer = IPushServer.Stub.asInterface(service);
            Logger.i("进行连接远端服务器  ComponentName=" + name + " ibin=" + service + "  mPushServer="
                    + mPushServer, false);
            try {
                mPushServer.openPushServer(mMessageListener, AccessSyncKey.getAPP_KEY(),
                        mChannelKey, AccessSyncKey.getUserId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that stop and getBoxRouter skip remote calls while disconnected. With
            // BIND_AUTO_CREATE the binding itself remains, so onServiceConnected runs again if the
            // service comes back.
            mPushServer = null;
        }
    }

    private void bindService() {
        mPushServerConnection = new PushServerConnection();
        // setPackage restricts this implicit action to the app's own package.
        Intent bindServiceIntent = new Intent("cn.com.pushserver");
        bindServiceIntent.setPackage(mContext.getPackageName());
        mContext.bindService(bindServiceIntent, mPushServerConnection, Context.BIND_AUTO_CREATE);
    }

    private void unBindService() {
        mContext.unbindService(mPushServerConnection);
    }

    /**
     * 停止接受推送
     */
    public void stopSyncMessageTask(boolean isStopPushTask) {
        // The remote close and the local saving happen only while connected; unbinding happens
        // either way.
        if (mPushServer != null) {
            try {
                Logger.i("与推送服务断开-mMessageListener=" + mMessageListener
                        + " AccessSyncKey.getAPP_KEY()=" + AccessSyncKey.getAPP_KEY()
                        + " AccessSyncKey.mUserId=" + AccessSyncKey.getUserId()
                        + " isStopPushTask=" + isStopPushTask, false);
                mPushServer.closePushServer(mMessageListener, AccessSyncKey.getAPP_KEY(),
                        AccessSyncKey.getUserId(), isStopPushTask);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // 停止接受推送之后要在本地具体化一下
            AccessSyncKey.writePushStateToShare(isStopPushTask);
            // When isStopPushTask is false, the current sync parameters from SyncMessageTask are
            // written to file for this user.
            if (!isStopPushTask) {
                ReadWriteLocalSync.writeLocalSyncParamsToFile(mContext, SyncMessageTask
                        .getInstance().getLocalSyncParams(), AccessSyncKey.getUserId());
            }
        }
        // Requires an earlier startBindService, since it unbinds the connection stored on
        // mContext.
        unBindService();
    }

    /**
     * 绑定推送服务并注册消息监听
     */
    public void startBindService(Context activity, IMessageListener.Stub messageListener, byte channelKey) {
        if (activity == null || messageListener == null) {
            throw new NullPointerException("activity or messageListener is null");
        }
        // 推送模式只能是 1、2、3
        if (channelKey != 3
                && channelKey != 2
                && channelKey != 1) {
            throw new IllegalArgumentException("channelKey must be one of ChannelKeyConstant");
        }
        Logger.i("-与服务器进行绑定", false);
        mChannelKey = channelKey;
        // 单例只持有Application的Context，不持有传入的Activity或Service
        mContext = activity.getApplicationContext();
        mMessageListener = messageListener;
        // Each call creates a new connection object and binds again.
        bindService();
    }

    /**
     * 通知服务端更新boximei信息
     */
    public void getBoxRouter() {
        if (mPushServer != null) {
            try {
                // Reuses the channel key from startBindService, and does nothing while the service
                // is not connected.
                mPushServer.registerMessageServer(AccessSyncKey.getAPP_KEY(), AccessSyncKey.getUserId(), mChannelKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

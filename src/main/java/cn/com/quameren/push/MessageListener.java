/*
 * Receives callbacks from the push service through the IMessageListener binder interface and turns
 * an accepted message-box route into SyncMessageTask configuration. Only
 * onReceiveMessagBoxServerRouter changes state. It keeps the last accepted route and hands its
 * key, IP and port to SyncMessageTask together with the current ReceiveSyncMessageListener. The
 * connection callbacks only log.
 */
package cn.com.quameren.push;

import android.os.RemoteException;

import cn.com.quameren.pushserver.common.MessageBoxServerRouter;
import cn.com.quameren.pushserver.common.aidl.IMessageListener;
import cn.com.quameren.pushserver.fakehttp.GetRemoteServerRouterManager;
import cn.com.quameren.sync.ReceiveSyncMessageListener;
import cn.com.quameren.sync.getmessage.SyncMessageTask;
import cn.com.quameren.sync.util.Logger;

/**
 * @Description :消息接受监听器
 */
public abstract class MessageListener extends IMessageListener.Stub {

    /**
     * Null until a route is accepted, and left unchanged when a later route is refused.
     */
    private MessageBoxServerRouter mMessageBoxServerRouter;
    private ReceiveSyncMessageListener mReceiveSyncMessageListener;

    public MessageListener(ReceiveSyncMessageListener receiveSyncMessageListener) {
        mReceiveSyncMessageListener = receiveSyncMessageListener;
    }

    public MessageBoxServerRouter getMessageBoxServerRouter() {
        return mMessageBoxServerRouter;
    }

    /**
     * Affects only routes received after this call; a route already passed to SyncMessageTask
     * keeps the listener it was given.
     */
    public void setmReceiveSyncMessageListener(ReceiveSyncMessageListener mReceiveSyncMessageListener) {
        this.mReceiveSyncMessageListener = mReceiveSyncMessageListener;
    }

    @Override
    public void onReceiveMessagBoxServerRouter(MessageBoxServerRouter mrsr) throws RemoteException {
        if (mrsr != null) {
            Logger.i("接收到messagebox路由信息 ip=" + mrsr.getIP()
                    + " port=" + mrsr.getPort(), false);
        }
        // A route is used only if its ack code equals REQUEST_STATUS_OK and both key and IP are
        // non-null. Otherwise the call only logs, and the previous route and SyncMessageTask
        // settings stay.
        if (mrsr != null && mrsr.getStatus().ackCode == GetRemoteServerRouterManager.REQUEST_STATUS_OK && mrsr.getbSecurityKey() != null
                && mrsr.getIP() != null) {
            mMessageBoxServerRouter = mrsr;
            SyncMessageTask.getInstance().setMessageBoxRouter(mrsr.getbSecurityKey(),
                    mrsr.getIP(), mrsr.getPort(), mReceiveSyncMessageListener);
        }
    }

    @Override
    public void onPushServerConnecteSuccess() throws RemoteException {
        Logger.i("-与服务器连接成功", false);
    }

    @Override
    public void onPushServerConnecteFailed() throws RemoteException {
        Logger.i("-与服务器连接失败", false);
    }

    @Override
    public void onReconnecteServerLater(long delayTime) throws RemoteException {
        // delayTime is treated as milliseconds; for example, 1500 logs as 1.5s.
        Logger.i("-即将在" + (delayTime / 1000.0) + "s后与服务器连接", false);
    }

    @Override
    public void onReconnectServerFailed(String message) throws RemoteException {
        Logger.i("-又一次与服务器连接失败原因=" + message, false);
    }
    
}

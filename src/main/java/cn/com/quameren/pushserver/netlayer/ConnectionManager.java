/*
 * Coordinates a single push-server connection. A lazily built singleton owns one
 * ConnectionToServer, acts as its listener and receives network-state broadcasts.
 * connectPushServer builds the shared reader and writer, stores the address, and connects only if
 * the network is up. An error report is passed to the outside listener and starts the reconnect
 * task unless that task is already running. mIsFirstConnectStart stays true while an explicit
 * connect is under way, so a network-up broadcast in that window starts no second attempt.
 */
package cn.com.quameren.pushserver.netlayer;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.netlayer.imp.ConnectServerListener;
import cn.com.quameren.pushserver.netlayer.imp.MessageReceiver;
import cn.com.quameren.pushserver.netlayer.netstate.NetStateListener;
import cn.com.quameren.pushserver.netlayer.netstate.NetStateReceiver;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.Logger;

import java.io.IOException;

public class ConnectionManager implements ConnectServerListener, NetStateListener {

    private ConnectionToServer mConnectWithServer;

     /**
      * Null before the first connect and after destory, which keeps startConnect and onNetConnect
      * from acting then.
      */
     private ConnectConfig mConfig;

    private ReConnectServer mReConnectServer;

    private HeartBeat mHeartBeat;

    private DataPacketRead mReadData;

    private DataPacketWrite mWriteData;

    private ConnectServerListener mConnectServerListener;

    private boolean mIsFirstConnectStart;

    private static ConnectionManager mConnectionManager = null;

    private ConnectionManager() {
        // Broadcasts arrive from the first getInstance on; until an address is stored,
        // onNetConnect ignores them.
        NetStateReceiver.addNetStateListener(this);
        mConnectWithServer = new ConnectionToServer(this);
    }

    public static ConnectionManager getInstance() {

        if (mConnectionManager == null) {
            mConnectionManager = new ConnectionManager();
        }

        return mConnectionManager;
    }

    public void sendCommand(BaseCommond com) throws CodecException {
        // With no writer built yet the command is dropped; after that, ConnectionToServer.send
        // drops it while not connected.
        if (mWriteData != null) {
            mWriteData.sendDataPacket(com);
        }
    }

    /**
     * Acts only while not connected. The reader and writer are built once and reused; cmdType's
     * receiver is registered on every call, so a service created anew in the same process gets the
     * messages.
     */
    public void connectPushServer(byte cmdType, MessageReceiver messageReceiver, String ip, int port)
            throws IOException {

       if (!isConnected()) {
            // Set before connecting so that a network-up broadcast arriving during the blocking
            // connect does not also start a reconnect.
            mIsFirstConnectStart = true;
            if (mReadData == null) {
                mReadData = new DataPacketRead();
            }
            mReadData.addMessageDispatcher(cmdType, messageReceiver);
            if (mWriteData == null) {
                mWriteData = new DataPacketWrite(mConnectWithServer);
            }
            mConnectWithServer.setmReadDataPacket(mReadData);
            connectPushServer(ip, port);
        }
    }

    public void addConnectServerListener(ConnectServerListener connectServerListener) {
        mConnectServerListener = connectServerListener;
    }

    private void connectPushServer(String ip, int port) throws IOException {
        mConfig = new ConnectConfig(ip, port);
        if (NetStateReceiver.isNetworkAvailable()) {
            startConnect();
        } else {
            // For example, with the network down the address is saved and the flag is false; when
            // the network returns, onNetConnect sees both and starts the reconnect task.
            mIsFirstConnectStart = false;
        }
    }

    /**
     * Does nothing until a config has been stored. The first-start flag is cleared whether
     * connectServer succeeds or throws.
     */
    void startConnect() throws IOException {
        if (mConfig != null) {
            try {
                // A failed socket connect throws to the caller with no listener callback, so by
                // itself it starts no reconnect.
                mConnectWithServer.connectServer(mConfig);
            } finally {
                mIsFirstConnectStart = false;
            }
        }
    }

    public boolean isConnected() {
        return mConnectWithServer != null ? mConnectWithServer.isConnectedWithServer() : false;
    }

    /**
     * Stops the socket and heartbeat, and the reconnect task only if one is running; reader and
     * writer objects are kept. The address is dropped, so a network broadcast reconnects nothing
     * until connectPushServer is called again.
     */
    public void destory() {
        Logger.d("=======关闭ConnectionManager mConnectWithServer=" + mConnectWithServer, false);
        mConfig = null;
        if (mConnectWithServer != null) {
            mConnectWithServer.stopConnect();
        }

        if (mHeartBeat != null) {
            mHeartBeat.stopSendHeartTask();
        }

        if (mReConnectServer != null && mReConnectServer.isReconnecting()) {
            mReConnectServer.stopReConnectServer();
        }

    }

    /**
     * Call only after connectPushServer: the heartbeat send uses
     * DataPacketWrite.getDataPacketInstance, which throws NullPointerException while no writer
     * exists.
     */
    public void doWorkOnPipeCreateSuccess() {

        Logger.i("与服务器管道创建成功，做一些其他的工作", false);
        //做一些初始化工作
        //设置心跳包发送时间间隔
        HeartBeat.sendHeartBeatCommand(HeartBeat.SEND_HEART_PACKET_INTERVAL);
        // The first call builds the HeartBeat, which registers itself for heartbeat acks; later
        // calls stop the old thread before starting another.
        if (mHeartBeat == null) {
            mHeartBeat = new HeartBeat();
        } else {
            mHeartBeat.stopSendHeartTask();
        }
        mHeartBeat.startSendHeartTask();
    }

    @Override
    public void onSuccessConnectServer() {
        // Runs on the connecting thread inside connectServer, before startConnect's finally clears
        // the flag as well.
        mIsFirstConnectStart = false;
        if (mConnectServerListener != null) {
            mConnectServerListener.onSuccessConnectServer();

        }
    }

    @Override
    public void onErrorConnectServer() {
        mIsFirstConnectStart = false;

        if (mConnectServerListener != null) {
            mConnectServerListener.onErrorConnectServer();
        }
        Logger.d("-与服务器连接错误000000000000000000000000", false);
        // destory starts no reconnect, because the connection suppresses its error report after a
        // deliberate close.
        if (mReConnectServer == null || !mReConnectServer.isReconnecting()) {
            startReConnectServer();
        }

    }

    void startReConnectServer() {
        if (mReConnectServer == null) {
            mReConnectServer = ReConnectServer.getInstance();
            mReConnectServer.setConnectionManager(this);
        }
        mReConnectServer.startReConnectServer();
    }

    @Override
    public void onNetDisconnect() {
        // Only the heartbeat stops; any socket failure is still reported through the reader.
        if (mHeartBeat != null) {
            mHeartBeat.stopSendHeartTask();
        }

        Logger.d("---网络断开连接", false);
    }

    @Override
    public void onNetConnect() {
        Logger.d("--网络连接上      mConfig=" + mConfig, false);
        if (mConfig != null && !mIsFirstConnectStart) {
            startReConnectServer();
        }
    }

    class ConnectConfig {
        private String host;

        private int port;

        public ConnectConfig(String host, int port) {
            super();
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

}

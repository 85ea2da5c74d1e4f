/*
 * Owns the TCP socket to the push server. connectServer opens it with a 6-second timeout, marks
 * the link up and reports success. It then hands the input stream to the shared DataPacketRead,
 * whose thread reads frames, and send writes only while the link is up. Read and write failures
 * come back through tellListenersErrorConnectionMessage, which closes the socket and reports an
 * error unless stopConnect closed it on purpose.
 */
package cn.com.quameren.pushserver.netlayer;

import cn.com.quameren.pushserver.netlayer.imp.ConnectServerListener;

import com.client.obd.carshop.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectionToServer {

    private static final String TAG = "ConnectionToServer";

    private OutputStream mWriteStream;

    private boolean mIsConnected;

    private Socket mSocket;

    private DataPacketRead mReadDataPacket;

    private ConnectServerListener mConnectServerListener;

    /**
     * Set by stopConnect and cleared by connectServer; while set, the reader failure caused by the
     * deliberate close is not reported, so no reconnect follows.
     */
    private boolean mIsCloseBySelf = false;

    public ConnectionToServer(ConnectServerListener connectServerListener) {
        setConnectServerListener(connectServerListener);
    }

    public void setConnectServerListener(ConnectServerListener connectServerListener) {
        mConnectServerListener = connectServerListener;
    }


	/**
	 * Must be called before connectServer, which calls startRead on this reader; it also gives the
	 * reader this connection for its error reports.
	 */
	public void setmReadDataPacket(DataPacketRead mReadDataPacket) {
        this.mReadDataPacket = mReadDataPacket;
        mReadDataPacket.setmConnectToServer(this);
    }

    public void connectServer(ConnectionManager.ConnectConfig config) throws IOException {

        mIsCloseBySelf = false;

        mSocket = new Socket();

        // The timeout is in milliseconds; on failure the IOException leaves mIsConnected
        // unchanged.
        mSocket.connect(new InetSocketAddress(config.getHost(), config.getPort()), 6000);

        Logger.d(TAG,"--开始连接服务器---eee--");

        mWriteStream = mSocket.getOutputStream();
        // The connection is marked up before the read thread starts, so an end of stream that
        // the reader meets at once is reported after the success, and leaves it down.
        finishConnection();

        mReadDataPacket.startRead(mSocket.getInputStream());
    }

    void tellListenersErrorConnectionMessage() {
        try {
            mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mIsConnected = false;
        if (!mIsCloseBySelf && mConnectServerListener != null) {

            mConnectServerListener.onErrorConnectServer();

        }

    }

    private void tellListenersSuccessConnectionMessage() {
        if (mConnectServerListener != null) {
            mConnectServerListener.onSuccessConnectServer();
        }
    }

    public boolean isConnectedWithServer() {
        return mIsConnected;
    }

    public void stopConnect() {
        try {
            Logger.d(TAG,"-关闭与服务器的连接");
            mIsCloseBySelf = true;
            // Before any connect mSocket is null; the resulting exception is caught and the flag
            // is still cleared.
            mSocket.close();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        mIsConnected = false;
        Logger.d(TAG,"mIsConnected："+mIsConnected);
    }

    void send(byte[] data) {
        if (mIsConnected) {
            try {
                mWriteStream.write(data);
            } catch (IOException e) {
                Logger.e(TAG, e);
                tellListenersErrorConnectionMessage();
            }
        }

    }

    private void finishConnection() {
        mIsConnected = true;
        tellListenersSuccessConnectionMessage();
        Logger.d(TAG,"--连接服务器成功");
    }


}

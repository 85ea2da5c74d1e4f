/*
 * Encodes commands with TCPEncoder and writes them through ConnectionToServer, one send at a time
 * per instance. The newest instance is published for static access. The time of the last
 * non-heartbeat send is kept so the heartbeat thread can measure how long the link has been idle.
 */
package cn.com.quameren.pushserver.netlayer;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.command.HeartBeatCommond;
import cn.com.quameren.pushserver.applayer.decode.TCPEncoder;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.Logger;

public class DataPacketWrite {

    private static DataPacketWrite mDataPacketWrite;

    private ConnectionToServer mPushServerSocketClient;

    /**
     * Starts at class load, so the first idle period counts from then.
     */
    private static long mLastSendPacketTime = System.currentTimeMillis();

    private static Object mLock = new Object();

    DataPacketWrite(ConnectionToServer pushServerSocketClient) {
        mPushServerSocketClient = pushServerSocketClient;
        mDataPacketWrite = this;
    }

    public static DataPacketWrite getDataPacketInstance() {

        // Throws until ConnectionManager builds a writer in connectPushServer.
        if (mDataPacketWrite == null) {
            throw new NullPointerException("socket is not connection to server");
        }

        return mDataPacketWrite;
    }


    public static long getLastSendTime() {
        synchronized (mLock) {
            return mLastSendPacketTime;
        }
    }

    public synchronized void sendDataPacket(BaseCommond baseCommond) throws CodecException {
        Logger.i("发送数据给服务器数据类型为=" + baseCommond.getCmdType(), true);
        byte[] commandBytes = TCPEncoder.encode(baseCommond);
        mPushServerSocketClient.send(commandBytes);
        // Heartbeats leave the clock alone, so only other traffic postpones the next heartbeat.
        if (!(baseCommond instanceof HeartBeatCommond)) {
            synchronized (mLock) {
                mLastSendPacketTime = System.currentTimeMillis();
            }
        }
    }

}

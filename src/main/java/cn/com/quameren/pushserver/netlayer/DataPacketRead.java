/*
 * Turns the server's byte stream into commands. Each frame starts with a two-byte length that
 * counts those two bytes. A ReadThread calls readDataPacket again and again; it reads the header,
 * then the body up to the frame's end, into mOutBuffer, decodes the frame with TCPDecoder and
 * hands the command to a receiver registered for its type byte. The two counters carry a partly
 * read frame from one call to the next. End of stream becomes an IOException that ends the thread
 * and, if the thread's stream is still current, is reported to the ConnectionToServer.
 */
package cn.com.quameren.pushserver.netlayer;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.decode.TCPDecoder;
import cn.com.quameren.pushserver.netlayer.imp.MessageReceiver;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.DataConvertUtil;

import com.client.obd.carshop.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DataPacketRead {

    private static final String TAG = "DataPacketRead";

    /**
     * The constructor overwrites this, so getInstance returns the most recently built reader.
     */
    private static DataPacketRead mDataPacketRead = new DataPacketRead();

    /**
     * Volatile because startRead writes it on the caller's thread while an older ReadThread
     * compares against it.
     */
    private volatile InputStream mReadStream;

    private ReadThread mReadThread;

    private ConnectionToServer mConnectToServer;

    private byte[] mBuffer = new byte[1024];

    private byte[] mHead = new byte[2];

    /**
     * Holds the header and body of the current frame; cleared at the start of each new frame.
     */
    private ByteArrayOutputStream mOutBuffer = new ByteArrayOutputStream(1024);

    /**
     * One receiver per type byte; adding a type again replaces its receiver.
     */
    private HashMap<Byte, MessageReceiver> mAllMessageDispatcher = new HashMap<Byte, MessageReceiver>(
            2);

    private int mCurrentCommandLength;

    private int mCurrentCommandReadLength;

    DataPacketRead() {
        mDataPacketRead = this;
    }

    public void setmConnectToServer(ConnectionToServer mConnectToServer) {
        this.mConnectToServer = mConnectToServer;
    }

    public void startRead(InputStream readStream) {

        // Closing the old stream makes the old thread's blocking read fail, so that thread ends;
        // its stream is no longer mReadStream then, so it reports nothing about the new one.
        mReadStream = readStream;
        if (mReadThread != null && mReadThread.isThreadRunning) {
            try {
                mReadThread.mStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mReadThread = new ReadThread();
        mReadThread.start();
    }

    public static DataPacketRead getInstance() {
        if (mDataPacketRead == null) {
            throw new NullPointerException("socket is not connection to server");
        }

        return mDataPacketRead;
    }

    public void addMessageDispatcher(byte commandType, MessageReceiver messageReceiver) {
        Logger.d(TAG,"addMessageDispatcher" + messageReceiver);
        mAllMessageDispatcher.put(commandType, messageReceiver);
    }

    public void removeMessageDispatcher(byte commandType, MessageReceiver messageDispatcher) {
        Logger.d(TAG,"removeMessageDispatcher" + messageDispatcher);
        mAllMessageDispatcher.remove(commandType);
    }


    private void dispatcheMessage(byte[] data, int count) {
        BaseCommond baseCommand = bytesToCommand(data, count);
        if (baseCommand != null) {
            byte commandType = baseCommand.getCmdType();

            Logger.d(TAG,"接收到服务器传过来的信息内容=" + new String(data)
                    + "数据类型为=" + commandType);
            sendCommandToMessageReceiverWith(commandType, baseCommand);
        }
    }

    private void sendCommandToMessageReceiverWith(byte commandType, BaseCommond baseCommand) {

        MessageReceiver mr;
        Logger.d(TAG,"sendCommandToMessageReceiverWith");

        Set<Byte> keySet = mAllMessageDispatcher.keySet();
        Iterator<Byte> it = keySet.iterator();
        while (it.hasNext()) {
            byte keyValue = it.next();
            // A key matches when it has every bit of commandType set, so type 0x01 matches both
            // key 0x01 and key 0x03. Only the first match in HashMap order gets the command, and
            // it runs on the read thread.
            if ((keyValue & commandType) == commandType) {
                mr = mAllMessageDispatcher.get(keyValue);
                mr.onReceiveMessage(baseCommand);
                break;
            }
        }

    }

    /**
     * A decode failure is printed and yields null, so the frame is dropped and reading goes on.
     */
    private BaseCommond bytesToCommand(byte[] data, int count) {
        BaseCommond result = null;
        byte[] message = new byte[count];
        System.arraycopy(data, 0, message, 0, count);
        try {
            result = TCPDecoder.decode(message);
        } catch (CodecException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns -1 at end of stream and 0 if it ends after one byte; a header split across two
     * reads is put together. The header bytes go into mOutBuffer, so the decoder sees the length
     * prefix.
     */
    private int getCommandLength(InputStream is) throws IOException {
        int commandLength = -1;

        int count = is.read(mHead, 0, 2);
        if (count == 1 && is.read(mHead, 1, 1) == 1) {
            count = 2;
        }
            Logger.d(TAG,"-从服务器读取命令的长度  为      count ="+count);

        if (count == -1) {
            return commandLength;
        } else if (count == 2) {
            mOutBuffer.write(mHead, 0, 2);
            commandLength = DataConvertUtil.bytesToShort(mHead);

           Logger.d(TAG,"-从服务器读取命令      命令长度为 ="+commandLength);
           return commandLength;
        }

        return 0;
    }

    private int readCommandBody(InputStream is) throws IOException {

        // Stays -1; it is returned only at end of stream, which the caller turns into an
        // IOException.
        int sumCount = -1;
        int count;

        while (mCurrentCommandReadLength < mCurrentCommandLength) {

            // no further than this frame's end, so the next frame stays in the stream
            count = is.read(mBuffer, 0,
                    Math.min(mBuffer.length, mCurrentCommandLength - mCurrentCommandReadLength));

            // End of stream in mid-frame returns before dispatch, so the partial frame is not
            // decoded.
            if (count == -1) {
                return sumCount;

            } else if (count <= 0) {
                break;
            }

            mCurrentCommandReadLength += count;

            mOutBuffer.write(mBuffer, 0, count);
            Logger.d(TAG,"正在从服务器读取数据.................");
        }

        Logger.d(TAG,"-从服务器读取数据长度为---sumCount=" + mCurrentCommandReadLength
                + " com=" + mCurrentCommandLength);
        // Needs at least one body byte. A header saying 10 reads 8 body bytes and decodes all 10
        // bytes; a header saying 2 dispatches nothing.
        if (mCurrentCommandReadLength > 2) {

            dispatcheMessage(mOutBuffer.toByteArray(), mCurrentCommandReadLength);
        }

        return mCurrentCommandReadLength;
    }

    private void reset() {
        mCurrentCommandReadLength = 0;
        mCurrentCommandLength = 0;
    }

    private void readBadData(InputStream is) throws IOException {
        reset();
        Logger.d(TAG,"-从服务器读取数据长度为-1的数据");
        throw new IOException("已经断开连接了");
    }


    void readDataPacket(InputStream is) throws IOException {

        // Resumes a frame left part-read when a read returned zero; otherwise a new frame starts.
        if (mCurrentCommandReadLength < mCurrentCommandLength) {

            if (readCommandBody(is) == -1) {

                readBadData(is);
            }
            //不论是否完整的读取了一个数据包，实验阶段将数据直接转换，然后抛出去

        } else {
            mOutBuffer.reset();
            mCurrentCommandLength = getCommandLength(is);

            if (mCurrentCommandLength > 0) {

                // The two header bytes already count toward the frame length.
                mCurrentCommandReadLength = 2;
                readCommandBody(is);

            } else if (mCurrentCommandLength == -1) {

                readBadData(is);

            } else if (mCurrentCommandLength == 0) {

                // A lone header byte is dropped, and the next call starts a fresh frame.
                reset();

            }

        }

    }

    /**
     * Loops until an IOException, then reports it through the connection while its stream is
     * still the current one. isThreadRunning is checked by startRead.
     */
    private class ReadThread extends Thread {

        private boolean isThreadRunning = false;

        /**
         * Captured when startRead builds the thread, just after mReadStream was set, so each
         * thread keeps its own stream.
         */
        private final InputStream mStream = mReadStream;

        @Override
        public void run() {

            isThreadRunning = true;
            if (mStream != null) {
                try {

                    for (; ; ) {
                        //读取流时可能会出先连接断开的情况
                        readDataPacket(mStream);

                    }
                } catch (IOException e) {

                    Logger.e(TAG, e);
                    if (mStream == mReadStream) {
                        mConnectToServer.tellListenersErrorConnectionMessage();
                    }
                }
            }
            // Cleared once the loop ends, so startRead then skips closing this thread's stream.
            isThreadRunning = false;
        }
    }
}

/*
 * Holds a list of NIO selection keys and a worker thread. readDataPacket adds a key and notifies,
 * startRead launches a fresh thread, and stopRead ends it; the thread waits on the list's monitor
 * while the list is empty.
 */
package cn.com.quameren.pushserver.netlayer;

import java.nio.channels.SelectionKey;
import java.util.ArrayList;

public class DataPacketQuickRead extends DataPacketRead implements Runnable {

    private ArrayList<SelectionKey> mWaitReadKeys;

    private Thread mExecutor;

    private boolean mIsStopThread;

    DataPacketQuickRead() {
        mIsStopThread = false;
        mWaitReadKeys = new ArrayList<SelectionKey>();
    }

    /**
     * Adding and notifying under the list's lock means the worker cannot miss the wake-up between
     * its empty check and wait().
     */
    void readDataPacket(SelectionKey key) {
        synchronized (mWaitReadKeys) {
            mWaitReadKeys.add(key);
            mWaitReadKeys.notify();
        }

    }

    void startRead() {
        mIsStopThread = false;
        mExecutor = new Thread(this);
        mExecutor.start();
    }

    void stopRead() {
        // The flag is set first; the interrupt then wakes a thread blocked in wait(), so it
        // finds the flag set.
        mIsStopThread = true;
        mExecutor.interrupt();
    }

    @Override
    public void run() {
        while (!mIsStopThread) {
            synchronized (mWaitReadKeys) {
                if (mWaitReadKeys.isEmpty()) {
                    try {
                        mWaitReadKeys.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

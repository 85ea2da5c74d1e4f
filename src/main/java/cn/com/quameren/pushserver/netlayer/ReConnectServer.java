/*
 * Runs one background thread that retries the server connection, with longer pauses as attempts
 * add up. It stops when the ConnectionManager reports a connection, when the network is gone, or
 * when a stop is requested. startReConnectServer needs setConnectionManager to have been called
 * first, and does nothing while a retry thread runs or the manager is connected. Callers and the
 * task share mIsStop and mReconnecting: stopReConnectServer or notifyReconnection(true) set
 * mIsStop so the loop exits at its next check, and the task clears mReconnecting when it ends so a
 * later start can run.
 */
package cn.com.quameren.pushserver.netlayer;

import cn.com.quameren.pushserver.netlayer.imp.ReconnectServerListener;
import cn.com.quameren.pushserver.netlayer.netstate.NetStateReceiver;
import cn.com.quameren.pushserver.util.Logger;

import java.io.IOException;

public class ReConnectServer {
    private final static Object   mLock = new Object();
    private static ReConnectServer mReconnectServer;
    private Thread mReConnectExecutor;            // 重新连接服务器线程
    private Object mConnectLock = new Object();   // 重新连接服务器锁
    private ConnectionManager mConnectionManager; // 连接管理类引用
    private boolean mIsStop;                      // 标识停止重新连接服务器线程
    private ReConnectServerTask mReConnectServerTask; // 重新连接服务器的task
    
    private ReconnectServerListener mReConnectServerListener; // 重新连接服务器的监听器
    private boolean mReconnecting=false;  // 此重新连接服务器线程是否正在执行
    
    /**
     * 是单例，因此将默认构造方法私有化
     */
    private ReConnectServer() {
        mReConnectServerTask = new ReConnectServerTask();
    }
    
    /**
     * Creates the single instance lazily under mLock, so concurrent first calls get the same
     * object.
     */
    public static ReConnectServer getInstance(){
        synchronized (mLock) {
            if (mReconnectServer==null) {
                mReconnectServer=new ReConnectServer();
            }
        }
        return mReconnectServer;
    }
    
    /**
     * 停止重新连接服务器线程
     */
    public void stopReConnectServer () {
        // The flag is set before the interrupt so that, once the interrupted sleep ends, the task
        // sees the stop and reports failure instead of connecting.
        mIsStop = true;
        if (mReConnectExecutor != null) {
            mReConnectExecutor.interrupt();
        }
    }
    
    /**
     * 连接服务器时，通知相关线程连接服务器的结果
     * 
     * @param isConnectSuccess
     *            连接服务器的结果，true为成功，false为失败
     */
    public void notifyReconnection(boolean isConnectSuccess) {
        // true ends the retry loop at its next check; false keeps it retrying, since the loop only
        // runs while mIsStop is false.
        mIsStop = isConnectSuccess;
        synchronized (mConnectLock) {
            mConnectLock.notify();
        }
    }
    
    /**
     * 设置重新连接服务器监听器
     * 
     * @param mReConnectServerListener
     */
    public void setmReConnectServerListener(ReconnectServerListener mReConnectServerListener) {
        this.mReConnectServerListener = mReConnectServerListener;
    }
    
    /**
     * 设置连接器
     * 
     * @param connectionManager    连接管理引用
     */
    public void setConnectionManager(ConnectionManager connectionManager) {
        this.mConnectionManager = connectionManager;
    }
        
    /**
     * 是否有ReConnectServerTask线程正在执行
     * @return
     */
    public boolean isReconnecting() {
        return mReconnecting;
    }

    /**
     * 启动重新连接服务器线程，已有任务在执行或已连接时不启动
     *
     */
    void startReConnectServer () {
        // Dereferences mConnectionManager, so setConnectionManager must come first; skipping while
        // a task runs keeps at most one retry thread started from here.
        if (mReconnecting||mConnectionManager.isConnected()) {
            return;
        }
        Logger.i("开始重新连接服务器      mReconnecting="+mReconnecting, false);
        mReconnecting = true;
        mIsStop = false;
        // Resetting the count restarts the backoff at the 8-second step on every new run; every
        // new thread reuses the same task object.
        mReConnectServerTask.reconnectCount = 0;
        mReConnectExecutor = new Thread(mReConnectServerTask);
        mReConnectExecutor.start();
    }

    /**
     * 重新连接服务器任务类，每隔一段时间重连一次，重连次数越多间隔越长；
     * 没有网络时结束执行
     */
    private class ReConnectServerTask implements Runnable {
        private int delayTime;           // 重新连接服务器的间隔时间
        private int reconnectCount = 0;  // 重新连接服务器次数   

        /**
         * 根据重连服务器的次数所处区间来动态设置延时时间
         * 
         * @return     根据区间计算的延时时间（秒）
         */
        private int calcuDelayTimeByCount(){
            
            int delayTimeLocal =0;
            // reconnectCount is incremented before this is called, so the first attempt sees 1.
            // Counts 1 to 8 give 8 s, 9 to 16 give 600 s, and 17 on give 1200 s; the 9th attempt,
            // for example, waits 600 s and the listener is told 600000 ms.
            if (reconnectCount>0&&reconnectCount<=8) {            // 快速重连 8秒钟连接一次
                delayTimeLocal = 8;
            }else if (reconnectCount>8&&reconnectCount<=16) {    // 中速速重连 10分钟连接一次
                delayTimeLocal = 60*10;
            }else{                                                  // 慢速速重连 20分钟连接一次
                delayTimeLocal = 60*20;
            }
            return delayTimeLocal;
        }
        
        @Override
        public void run() {
            if (mConnectionManager != null) {
                // Rechecked each pass, so a connection made by startConnect or a stop request ends
                // the loop.
                while (!mIsStop && !mConnectionManager.isConnected()) {
                    // No network ends the task instead of waiting; something else has to start it
                    // again.
                    if (!NetStateReceiver.isNetworkAvailable()) {    // 有网络不能保证能连接服务器
                        if (mReConnectServerListener!=null) {
                            mReConnectServerListener.onReconnectServerFailed("由于没有网络，所以连接失败，有网络后会自动进行连接"); 
                        }
                        break; 
                    }
                    reconnectCount++;
                    delayTime = calcuDelayTimeByCount();
                    if (mReConnectServerListener!=null) {
                        mReConnectServerListener.onReconnectServer(delayTime * 1000);
                    }
                    Logger.i("-reconnect server in "+delayTime * 1000, false);
                    
                    try {
                        // 连接间隔，按秒累减等待，线程被中断时提前结束等待
                        while (delayTime-- > 0) {
                            Thread.sleep(1000);
                        }
                    }  catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!mIsStop) {
                        try {
                            // An IOException is only printed; the loop then tries again after the
                            // next, possibly longer, pause.
                            mConnectionManager.startConnect();
                        }  catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        if (mReConnectServerListener!=null) {
                            mReConnectServerListener.onReconnectServerFailed("有可能是由于没有网络，所以连接失败，有网络后会自动进行连接");
                        }
                        break;
                    }
                }
                // Cleared when the loop ends by any path, so startReConnectServer can launch a new
                // thread.
                mReconnecting = false;
            }
        }
    }
}

/*
 * Callback pair telling whether the link to the push server came up or later broke.
 */
package cn.com.quameren.pushserver.netlayer.imp;

/**
 * 与推送服务器连接结果的监听器
 */
public interface ConnectServerListener {

    void onSuccessConnectServer();

    /**
     * Called when the connection is lost through a read or write failure.
     */
    void onErrorConnectServer();
}

/*
 * Callback pair for each scheduled reconnect delay and for a reconnect failure's reason.
 */
package cn.com.quameren.pushserver.netlayer.imp;

/**
 * 重新连接服务器的监听器
 */
public interface ReconnectServerListener {

    /**
     * @param time 下次连接前的等待时间（毫秒）
     */
    void onReconnectServer(long time);

    void onReconnectServerFailed(String reason);
}

/*
 * Two callbacks for network connectivity being gained or lost.
 */
package cn.com.quameren.pushserver.netlayer.netstate;

/**
 * 网络状态变化监听器, told by NetStateReceiver.
 */
public interface NetStateListener {

    void onNetConnect();

    void onNetDisconnect();
}

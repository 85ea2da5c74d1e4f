/*
 * Callback through which each decoded server command is handed over as a BaseCommond.
 */
package cn.com.quameren.pushserver.netlayer.imp;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;

/**
 * 接收服务器发来的指令, registered with DataPacketRead for a command type.
 */
public interface MessageReceiver {

    void onReceiveMessage(BaseCommond baseCommand);
}

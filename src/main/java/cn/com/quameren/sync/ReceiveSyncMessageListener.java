package cn.com.quameren.sync;

import cn.com.quameren.sync.getmessage.SyncMessage;

/**
 * 接收同步消息的监听器
 */
public interface ReceiveSyncMessageListener {

	/**
	 * @param ackMsg   应答码的说明
	 * @param ackCode  同步服务器的应答码, e.g. 0x20 for data
	 * @param category 消息类型, -1 for a batch
	 * @param msg      同步到的消息, null on an error
	 */
	void onReceivedSyncMessage(String ackMsg, int ackCode, short category, SyncMessage msg);
}

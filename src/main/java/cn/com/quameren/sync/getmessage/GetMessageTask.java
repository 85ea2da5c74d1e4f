/*
 * Wraps the blocking RPC stub of the message box service: initService opens a channel to the
 * static HOST and PORT, which SyncMessageTask.setMessageBoxRouter assigns, and sendRequest routes
 * a single or batch request to the matching remote call.
 */
package cn.com.quameren.sync.getmessage;

import cn.com.quameren.babel.base.RpcClientChannel;
import cn.com.quameren.babel.msgpn.protocol.MsgpnCom;
import cn.com.quameren.babel.msgpn.service.MsgpnMsgboxService;
import cn.com.quameren.sync.util.Logger;

import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;

/**
 * 获取同步消息 的网络执行者
 *
 */
public class GetMessageTask {
	private MsgpnMsgboxService.MsgboxService.BlockingInterface mService;
	static String HOST = null;
	static int PORT = -1;
	private RpcController mController;

	/**
	 * 初始化
	 * @throws Exception
	 */
	void initService() throws Exception {
		// Fails until a host and a port other than -1 have been set.
		if (HOST == null || PORT == -1) {
			throw new IllegalAccessError("HOST OR PORT is not assigned");
		}
		RpcClientChannel channel = RpcClientChannel.getRpcClientChannel(HOST, PORT);
		mService = MsgpnMsgboxService.MsgboxService.newBlockingStub(channel);
		mController = channel.newRpcController();
	}

	/**
	 * 发送请求 可以是批量请求
	 * 或者单个
	 * @param request
	 * @return
	 * @throws ServiceException
	 */
	public Object sendRequest(Object request) throws ServiceException {
		// Any other request type gives null, as does any error from the call, which is logged; if
		// initService has not run, the failure of the null stub is caught here as well.
		Object result = null;
		try {
			if (request instanceof MsgpnCom.SingleSyncRequest) {
				result = mService.singleSync(mController,(MsgpnCom.SingleSyncRequest) request);
			} else if (request instanceof MsgpnCom.BatchSyncRequest) {
				result = mService.batchSync(mController, (MsgpnCom.BatchSyncRequest) request);
			}
		} catch (Exception e) {
			Logger.e(e, true);
		}
		return result;
	}
}

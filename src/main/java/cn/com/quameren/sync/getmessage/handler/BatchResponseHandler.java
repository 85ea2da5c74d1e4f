/*
 * Handles a batch sync response that holds message packets for several categories. It keeps the
 * response's packet list, passes each packet's contents to the request listener under that
 * packet's category, and saves each category's new sync state in the task. It then asks again only
 * for the categories that still have data. The three overridden steps run in the order that
 * ResponseHandler.handlePacket calls them.
 */
package cn.com.quameren.sync.getmessage.handler;

import android.content.Context;

import cn.com.quameren.babel.msgpn.protocol.MsgpnCom;
import cn.com.quameren.babel.msgpn.protocol.MsgpnCommon;
import cn.com.quameren.sync.LocalSyncParam;
import cn.com.quameren.sync.getmessage.GeneratRequest;
import cn.com.quameren.sync.getmessage.SyncMessageTask;
import cn.com.quameren.sync.util.Logger;

import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.List;

public class BatchResponseHandler extends ResponseHandler {
	/**
	 * Filled by parsePacketFromResponse and read by sendSyncMessage and reSyncMessage, so it must
	 * be set before either of them runs.
	 */
	private List<MsgpnCommon.MsgPacket> mAllPacket;

	public BatchResponseHandler(Context context, SyncMessageTask getMsgService, SyncMessageTask.GetMessageExecutor executor) {
		super(context, getMsgService, executor);
	}

	@Override
	void parsePacketFromResponse(Object response) {
		MsgpnCom.BatchSyncResponse bsr = (MsgpnCom.BatchSyncResponse) response;
		if (bsr != null) {
			mAllPacket = bsr.getMsgPacketList();
		}

	}

	@Override
	void sendSyncMessage() {
		if (null != mAllPacket) {
			int packetsLen = mAllPacket.size();
			Logger.i("接收到多类消息-   长度 =" + packetsLen, false);
			// 遍历每一个消息包
			for (int index = 0; index < packetsLen; index++) {

				MsgpnCommon.MsgPacket mp = mAllPacket.get(index);
				ArrayList<byte[]> byteArrays = generateBytes(mp);
				Logger.i("---多类消息- 第" + index + "条消息 类别=" + mp.getCategoryKey() + "  长度=" + byteArrays.size(), false);
				// sendMessage drops empty lists, so a packet with no contents produces no
				// callback.
				sendMessage(mp.getCategoryKey(), byteArrays);

				for (int i = 0; i < byteArrays.size(); i++) {
					byte[] bytes = byteArrays.get(i);
					Logger.i("测试第" + i + "几条消息---多类消息内容message=" + new String(bytes), false);
				}
			}

		}

	}

	@Override
	void reSyncMessage() {

		if (mAllPacket != null) {

			int packetsLen = mAllPacket.size();
			ArrayList<LocalSyncParam> noReadCategorySyncParams = new ArrayList<LocalSyncParam>(packetsLen);

			// 遍历每一个消息包
			for (int index = 0; index < packetsLen; index++) {

				MsgpnCommon.MsgPacket mp = mAllPacket.get(index);
				// The category and next number are narrowed to short. The -1 check below still
				// works because -1 fits in a short.
				LocalSyncParam lsp = new LocalSyncParam((short) mp.getCategoryKey(), mp.getNewSyncKey(), (short) mp.getNextNum(), mp.getNextByte());
				// The task's stored sync state is updated for every category, including ones that
				// are finished.
				changeRequest(lsp);

				// A next number of -1 ends that category. Only the remaining categories are
				// requested again.
				if (lsp.getNextNum() != -1) {
					noReadCategorySyncParams.add(lsp);
				}

			}

			GeneratedMessage message = null;
			int noReadCategoryLength = noReadCategorySyncParams.size();



			// For example, with three packets where two report -1, one category is left and a
			// single request is built. With two left, a batch request is built. With none left,
			// message stays null and null is passed on.
			if (noReadCategoryLength == 1) {
				LocalSyncParam lsp = noReadCategorySyncParams.get(0);
				message = GeneratRequest.generatSingleRequest(lsp,mGetMsgService.getmBSecurityKey(),mContext);
			} else if (noReadCategoryLength > 1) {
				message = GeneratRequest.generatBatchRequest(mGetMsgService.getmBSecurityKey(),mContext,GeneratRequest.generateSyncParams(noReadCategorySyncParams));
			}



			syncMessage(message);
		} else {
			syncMessage(null);
		}

	}

}

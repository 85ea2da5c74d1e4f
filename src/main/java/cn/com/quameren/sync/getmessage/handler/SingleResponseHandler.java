/*
 * Handles a response for one category. It stores the single packet, delivers its bytes under the
 * category taken from the original request, and saves the new sync state. It requests the next
 * chunk only when the packet's next number is not -1.
 */
package cn.com.quameren.sync.getmessage.handler;

import android.content.Context;

import cn.com.quameren.babel.msgpn.protocol.MsgpnCom;
import cn.com.quameren.babel.msgpn.protocol.MsgpnCommon;
import cn.com.quameren.sync.getmessage.GeneratRequest;
import cn.com.quameren.sync.getmessage.SyncMessageTask;
import cn.com.quameren.sync.util.Logger;

import java.util.ArrayList;

public class SingleResponseHandler extends ResponseHandler {

	/**
	 * Set by parsePacketFromResponse and read by the two later steps.
	 */
	private MsgpnCommon.MsgPacket mSinglePacket;

	public SingleResponseHandler(Context context, SyncMessageTask getMsgService, SyncMessageTask.GetMessageExecutor executor) {
		super(context, getMsgService, executor);

	}

	@Override
	void parsePacketFromResponse(Object response) {
		MsgpnCom.SingleSyncResponse asr = (MsgpnCom.SingleSyncResponse) response;
		if (null != asr) {
			mSinglePacket = asr.getMsgPacket();
		}

	}

	@Override
	void sendSyncMessage() {
		if (null != mSinglePacket) {
			// This is never null here because the packet was checked, so the loop below is safe to
			// index.
			ArrayList<byte[]> byteArrays = generateBytes(mSinglePacket);
			sendMessage(mCategory, byteArrays);
			for (int i = 0; i < byteArrays.size(); i++) {
				byte[] bytes = byteArrays.get(i);
				Logger.i("---单类消息-   message =" + new String(bytes), false);
			}
		}

	}

	@Override
	void reSyncMessage() {
		if (mSinglePacket != null) {

			// The new sync key and position are saved in the task before any follow-up, so later
			// requests start from them.
			changeRequest(mCategory, mSinglePacket.getNewSyncKey(), mSinglePacket.getNextNum(), mSinglePacket.getNextByte());
			// For example, a packet with next number 5 leads to a new request built from its sync
			// key, 5 and its next byte. A packet with -1 ends the category and null is passed on.
			if (mSinglePacket.getNextNum() != -1) {

				// 请求下一条消息信息

				MsgpnCom.SingleSyncRequest request = GeneratRequest.generatSingleRequest(mCategory,mGetMsgService.getmBSecurityKey(),mContext,mSinglePacket.getNewSyncKey(),mSinglePacket.getNextNum(),mSinglePacket.getNextByte());
				syncMessage(request);

			} else {
				syncMessage(null);
			}

		} else {
			syncMessage(null);
		}

	}

}

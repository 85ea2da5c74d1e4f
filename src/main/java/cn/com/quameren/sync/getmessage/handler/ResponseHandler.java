/*
 * Shared response handling for the single and batch sync handlers. handleResponse stores the
 * request, ack code and category, then switches on the ack code. Error codes report to the
 * listener and pass null to the task's syncMessage. Success codes run the subclass steps: parse
 * the packets, deliver their bytes, then queue a follow-up request. All of this state is kept in
 * fields that are overwritten on each call, so one instance handles one response at a time.
 */
package cn.com.quameren.sync.getmessage.handler;

import android.content.Context;

import cn.com.quameren.babel.msgpn.protocol.MsgpnCommon;
import cn.com.quameren.sync.LocalSyncParam;
import cn.com.quameren.sync.SyncException;
import cn.com.quameren.sync.getmessage.SyncMessage;
import cn.com.quameren.sync.getmessage.SyncMessageTask;
import cn.com.quameren.sync.util.Logger;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public abstract class ResponseHandler {
	protected Context mContext;
	protected SyncMessageTask mGetMsgService;
	protected SyncMessageTask.RequestWrapper mRequestCommand;
	/**
	 * Read later by sendMessage, so the success callback reports the ack code of the current
	 * response.
	 */
	private int mAckCode;
	/**
	 * Set only on the two success codes, and used as the message text in sendMessage.
	 */
	private String mAckMsg;
	protected short mCategory;
	private SyncMessageTask.GetMessageExecutor mExecutor;

	public ResponseHandler(Context context, SyncMessageTask getMsgService, SyncMessageTask.GetMessageExecutor executor) {
		this.mContext = context;
		this.mGetMsgService = getMsgService;
		this.mExecutor = executor;
	}

	void handleResponse(short category, Object request, Object response, int ackCode) {

		mRequestCommand = (SyncMessageTask.RequestWrapper) request;
		this.mAckCode = ackCode;
		this.mCategory = category;

		switch (ackCode) {

		// For a batch response (category -1), null is passed on and a new batch sync is started
		// for the same listener. For a single response, the listener gets the error instead. In
		// both cases the box router is fetched again.
		case 0x40:// 权限校验未通过
			if (mCategory == -1) {
				syncMessage(null);
				try {
					mGetMsgService.startBatchSync(mRequestCommand.listener);
				} catch (SyncException e) {
					e.printStackTrace();
				}
			} else {
				onErrorResponseSendMessage("权限校验未通过", mAckCode);
			}
			mGetMsgService.reGetBoxRouter();
			break;
		case 0x41:// 请求格式异常错误
			onErrorResponseSendMessage("请求格式异常错误", mAckCode);
			break;
		case 0x42:// 安全异常错误
			onErrorResponseSendMessage("安全异常错误", mAckCode);

			break;
		case 0x43:// 内部服务异常错误，或者是非法参数引起的内部服务错误
			onErrorResponseSendMessage("内部服务异常错误，或者是非法参数引起的内部服务错误", mAckCode);
			break;
		case 0x45:// 用户未注册即来sync消息，需要重新注册
			onErrorResponseSendMessage("用户未注册即来sync消息，需要重新注册", mAckCode);

			break;

		// Codes 0x20 and 0x21 both run the full parse, deliver and resync sequence. An empty
		// result simply yields no packets.
		case 0x20:// 同步数据成功
			mAckMsg = "同步数据成功";
			handlePacket(response);

			break;
		case 0x21:// 同步成功但数据为空
			mAckMsg = "同步成功但数据为空";
			handlePacket(response);

			System.out.println("同步成功但数据为空");
			break;

		case 0x31:// 暂时不支持此类型数据的同步
			onErrorResponseSendMessage("暂时不支持此类型数据的同步=请求数据=", mAckCode);
			break;

		// Unknown codes only pass null to syncMessage and never call the listener.
		default:

			syncMessage(null);
			System.out.println("请求格式异常错误");
			break;
		}

	}

	/**
	 * The listener receives a null message together with the error text, code and category.
	 */
	private void onErrorResponseSendMessage(String ackMsg, int ackCode) {
		syncMessage(null);

		System.out.println(ackMsg);
		if (null != mRequestCommand.listener) {

			mRequestCommand.listener.onReceivedSyncMessage(ackMsg, ackCode, mCategory, null);
		}
	}

	/**
	 * The order matters: sendSyncMessage and reSyncMessage read the packet fields that
	 * parsePacketFromResponse sets.
	 */
	private void handlePacket(Object response) {
		parsePacketFromResponse(response);
		// 发送消息给对应的函数
		sendSyncMessage();

		// 对接口返回数据，判断是否需要重新发送同步信息
		reSyncMessage();
	}

	abstract void parsePacketFromResponse(Object response);

	abstract void sendSyncMessage();

	abstract void reSyncMessage();

	protected void changeRequest(LocalSyncParam sp) {
		this.changeRequest(sp.getCategoryKey(), sp.getSyncKey(), sp.getNextNum(), sp.getNextByte());
	}

	protected void changeRequest(int category, long syncKey, int nextNum, int nextByte) {
		mGetMsgService.changeRequest(category, syncKey, nextNum, nextByte);
	}

	protected String getSecurityKey() {

		return mGetMsgService.getmBSecurityKey();
	}

	protected void syncMessage(Object request) {
		mGetMsgService.syncMessage(request, mExecutor);
	}

	/**
	 * Returns null for a null packet and an empty list for a packet with no contents. Each
	 * ByteString is copied out into a byte array.
	 */
	protected static ArrayList<byte[]> generateBytes(MsgpnCommon.MsgPacket mp) {
		ArrayList<byte[]> byteArrays = null;

		if (mp != null) {
			List<ByteString> msgCotents = mp.getMsgContentList();

			byteArrays = new ArrayList<byte[]>();
			int len = msgCotents.size();

			for (int i = 0; i < len; i++) {

				ByteString bs = msgCotents.get(i);
				byteArrays.add(bs.toByteArray());
			}
		}

		return byteArrays;

	}

	/**
	 * 发送消息给接口上层
	 */
	protected void sendMessage(int category, ArrayList<byte[]> byteArrays) {

		// A message is delivered only when there is at least one byte array and a stored request.
		// Otherwise the call does nothing.
		if (byteArrays != null && byteArrays.size() > 0 && null != mRequestCommand) {
			Logger.i("=-发送sync消息给接口", false);
			SyncMessage syncMsg = new SyncMessage(byteArrays, category);
			if (mRequestCommand != null && mRequestCommand.listener != null) {

				mRequestCommand.listener.onReceivedSyncMessage(mAckMsg, mAckCode, (short) category, syncMsg);

			}
		}
	}

}

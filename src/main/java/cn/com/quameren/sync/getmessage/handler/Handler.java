/*
 * Routes a sync response to the single-category or batch handler according to its protobuf type.
 * It passes the category and ack code that the shared handling needs.
 */
package cn.com.quameren.sync.getmessage.handler;

import android.content.Context;

import cn.com.quameren.babel.msgpn.protocol.MsgpnCom;
import cn.com.quameren.sync.getmessage.SyncMessageTask;

public class Handler {

	private SingleResponseHandler mSingleHandler;
	private BatchResponseHandler mBatchHandler;

	public Handler(Context context, SyncMessageTask getMsgService, SyncMessageTask.GetMessageExecutor executor) {
		mSingleHandler = new SingleResponseHandler(context, getMsgService, executor);
		mBatchHandler = new BatchResponseHandler(context, getMsgService, executor);
	}

	public void handle(Object requestCommand, Object response) {
		if (null != response) {
			// Null responses and other types are ignored, and no handler or listener is called.
			if (response instanceof MsgpnCom.BatchSyncResponse) {
				MsgpnCom.BatchSyncResponse bsr = (MsgpnCom.BatchSyncResponse) response;
				// A category of -1 marks a batch response. On ack 0x40 ResponseHandler uses this
				// to restart a batch sync.
				mBatchHandler.handleResponse((short) -1, requestCommand, response, bsr.getAckCode());
			} else if (response instanceof MsgpnCom.SingleSyncResponse) {
				MsgpnCom.SingleSyncResponse ssr = (MsgpnCom.SingleSyncResponse) response;
				// The category is read from the original request, which must be a RequestWrapper
				// holding a SingleSyncRequest, or the cast throws.
				int category = ((MsgpnCom.SingleSyncRequest) (((SyncMessageTask.RequestWrapper) requestCommand).request)).getCategoryKey();
				mSingleHandler.handleResponse((short) category, requestCommand, response, ssr.getAckCode());
			}
		}
	}
}

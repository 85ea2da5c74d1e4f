/*
 * Keeps the link alive. A daemon thread checks every 288 seconds and sends a heartbeat if no other
 * command has gone out for SEND_HEART_PACKET_INTERVAL seconds. The instance is also the reader's
 * receiver for heartbeat acks, and it starts a reconnect when an ack carries the error code. The
 * single static HeartBeatCommond is shared by every send, and each send sets its heartbeat value
 * first.
 */
package cn.com.quameren.pushserver.netlayer;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.command.HeartBeatAckCommond;
import cn.com.quameren.pushserver.applayer.command.HeartBeatCommond;
import cn.com.quameren.pushserver.netlayer.imp.MessageReceiver;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.Logger;

public class HeartBeat implements
MessageReceiver {
	/** 发送心跳包间隔时间（秒） **/
	public static short SEND_HEART_PACKET_INTERVAL = 300;

	private static final HeartBeatCommond mHeartCommond = new HeartBeatCommond(
			(short) 1);

	private SendHeartTask mSendHeartPacketTask;

	private Thread mSendHeartPacketThread;

	private boolean mIsReceivedMessage = false;

	private int mNoReceiveAckCount = 0;

	public static void sendHeartBeatCommand(short heartBeat) {
		mHeartCommond.setHeartBeat(heartBeat);
		try {
			// Throws NullPointerException if no writer exists yet; encoding errors are printed and
			// swallowed.
			DataPacketWrite.getDataPacketInstance().sendDataPacket(
					mHeartCommond);
		} catch (CodecException e) {
			e.printStackTrace();
		}
	}

	public HeartBeat() {
		DataPacketRead.getInstance().addMessageDispatcher(
				BaseCommond.TYPE_HEART_BEAT_ACK, this);

	}

	void stopSendHeartTask() {
		// Does nothing before the first start; the interrupt wakes the sleeping thread, which then
		// sees the flag and returns.
		if (mSendHeartPacketTask != null && mSendHeartPacketThread != null) {
			mSendHeartPacketTask.mIsStopThread = true;
			mSendHeartPacketThread.interrupt();
			mNoReceiveAckCount = 0;
		}
	}

	void startSendHeartTask() {
		mIsReceivedMessage = true;
		mNoReceiveAckCount = 0;
		mSendHeartPacketTask = new SendHeartTask();
		mSendHeartPacketThread = new Thread(mSendHeartPacketTask);
		// 设置为守护线程
		mSendHeartPacketThread.setDaemon(true);
		mSendHeartPacketThread.start();
	}

	@Override
	public void onReceiveMessage(BaseCommond baseCommand) {
		handleHeartACKMessage((HeartBeatAckCommond) baseCommand);
	}

	private void handleHeartACKMessage(HeartBeatAckCommond heartBeatAck) {
		mIsReceivedMessage = true;

		switch (heartBeatAck.getAckCode()) {

		// 正常确认
		case 0x20: {
			Logger.i("心跳包正常确认-", false);

			break;
		}
		// 异常--链接异常(比如pushserver正在关闭)，客户端收到此指令需要重新创建链接
		case 0x40: {
			// 需要创建新的链接
			ConnectionManager.getInstance().startReConnectServer();
			Logger.i("收到心跳包异常--链接异常(比如pushserver正在关闭)，客户端收到此指令需要重新创建链接-", false);
			break;
		}
		default:
			break;
		}

	}

	/**
	 * 发送心跳包的线程
	 */
	private class SendHeartTask implements Runnable {

		private boolean mIsStopThread = false;

		@Override
		public void run() {
			while (!mIsStopThread) {

				Logger.i("发送心跳包，当前时差==="
						+ ((System.currentTimeMillis() - DataPacketWrite
								.getLastSendTime()) / 1000) + "  threadname="
						+ Thread.currentThread().getName(), false);
				try {
					
					// Six 48-second sleeps make 288 seconds. Suppose the thread started at the
					// last real send and the interval is 300: the check at 288 s finds 288 < 300,
					// so the heartbeat goes at 576 s. Heartbeats don't move the clock, so while
					// nothing else is sent, later ones follow every 288 s.
					for (int i = 0; i < 6; i++) {

						Thread.sleep(48 * 1000);
					}
				} catch (InterruptedException e) {
					// 被中断时提前结束等待
				}
				if (mIsStopThread) {
					return;
				}

				//当前时间和最后发送时间误差超过n秒就需要发送心跳包
				if (((System.currentTimeMillis() - DataPacketWrite
						.getLastSendTime()) / 1000) >= SEND_HEART_PACKET_INTERVAL) {
					sendHeartBeatCommand((short) -1);
					Logger.i("开始发心跳包", false);
					mIsReceivedMessage = false;

				}
			}
		}

	}

}

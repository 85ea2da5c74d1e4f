/*
 * Each public method builds one request object and encodes it with the matching encoder. It then
 * hands the frame to request, which does the blocking socket round trip on a worker thread and
 * returns the reply for decoding; the decoded reply, or a failure value, is posted to the handler.
 * Register and unregister share mBoxSecurityKeys: a registration with server status 32 stores the
 * app's key, and unregister removes and uses it. So an unregister is sent only after such a
 * registration for that app.
 */
package cn.com.quameren.pushserver.fakehttp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.quameren.pushserver.applayer.Coordinator;
import cn.com.quameren.pushserver.fakehttp.codedc.MbsmDecoder;
import cn.com.quameren.pushserver.fakehttp.codedc.MbsmEncoder;
import cn.com.quameren.pushserver.fakehttp.codedc.PsmDecoder;
import cn.com.quameren.pushserver.fakehttp.codedc.PsmEncoder;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserRegisterRequest;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserRegisterResponse;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserUnRegisterRequest;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterRequest;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterResponse;
import cn.com.quameren.pushserver.util.Configure;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.Server_Security;
import cn.com.quameren.sync.util.GetDeviceIDUtil;

import com.client.obd.carshop.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 向路由服务器获取推送服务器地址，向消息盒子服务器注册、注销用户.
 * Each request opens its own connection on its own thread, writes one frame and reads the one
 * reply frame by its length header. Results go to the handler: MESSAGE_GET_PUSHSERVER_ADDRESS with
 * the PsAddressRouterResponse, and MESSAGE_GET_BOXSERVER_ADDRESS with the MsbUserRegisterResponse,
 * the app key in arg1 and the request status in arg2.
 */
public class GetRemoteServerRouterManager {

	private static final String TAG = "GetRemoteServerRouterManager";

	/** 收到服务器应答的请求状态 */
	public static final int REQUEST_STATUS_OK = 100;

	/** 未收到服务器应答（连接、读写或编解码失败）的请求状态 */
	public static final int REQUEST_STATUS_FAILED = -1;

	/**
	 * Sent as the router status when no reply arrived; Coordinator logs it as a connect error.
	 */
	private static final byte PS_STATUS_NO_REPLY = 0;

	/** 设备类型: this one carries no string device token */
	private static final byte DEVICE_TYPE = 0;

	private static final byte DEVICE_ATTR = 0;

	/** 注销时的应用层状态位 */
	private static final byte UNREGISTER_STATUS = 0;

	/**
	 * Milliseconds allowed for the TCP connect; READ_TIMEOUT bounds each blocking read, so a
	 * silent server makes request throw after 6 s instead of holding its thread.
	 */
	private static final int CONNECT_TIMEOUT = 6000;

	private static final int READ_TIMEOUT = 6000;

	private Handler mHandler;

	private Context mContext;

	/**
	 * bSecurityKey of each registered app, needed to sign its unregister request.
	 */
	private Map<Short, String> mBoxSecurityKeys = new HashMap<Short, String>(2);

	public GetRemoteServerRouterManager(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}

	/**
	 * 向路由服务器请求推送服务器的地址
	 */
	public void startPsRequest() {
		// A new thread per call because connect and reads block; overlapping calls run in parallel
		// and each posts its own message.
		new Thread("PsRouterRequest") {
			public void run() {
				PsAddressRouterResponse response;
				try {
					byte[] time = DataConvertUtil.longToBytes(System.currentTimeMillis());
					PsAddressRouterRequest request = new PsAddressRouterRequest(
							Server_Security.getPushServerManagerPwd(), time,
							GetDeviceIDUtil.getDeviceIDBytes(mContext));
					// The router reply starts with a 4-byte length header, hence headerLength 4.
					byte[] reply = request(Configure.PUSH_SERVER_HOST, Configure.PUSH_SERVER_PORT,
							PsmEncoder.encode(request), 4);
					// If the decoder returns another command type, the cast throws and lands in
					// the catch below like any other failure.
					response = (PsAddressRouterResponse) PsmDecoder.decode(reply);
				} catch (Exception e) {
					Logger.e(TAG, e);
					// Every failure still builds a response carrying PS_STATUS_NO_REPLY, so
					// exactly one message is posted per call.
					response = new PsAddressRouterResponse(PS_STATUS_NO_REPLY);
				}
				Message msg = mHandler.obtainMessage(Coordinator.MESSAGE_GET_PUSHSERVER_ADDRESS, response);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 向消息盒子服务器注册用户, to get the address of the message box
	 */
	public void startRegisteMsb(final short appKey, final long userId, final byte channelKey)
			throws NoSuchAlgorithmException {
		new Thread("MsbRegisterRequest") {
			public void run() {
				MsbUserRegisterResponse response = null;
				// Both keep these failure values unless a reply arrives and decodes, so a failure
				// posts a null response with REQUEST_STATUS_FAILED.
				int requestStatus = REQUEST_STATUS_FAILED;
				try {
					MsbUserRegisterRequest request = new MsbUserRegisterRequest(
							DataConvertUtil.shortToBytes(appKey), userId,
							GetDeviceIDUtil.getDeviceIDBytes(mContext),
							Server_Security.getBoxServerManagerPwd(), System.currentTimeMillis(),
							channelKey, DEVICE_TYPE, DEVICE_ATTR);
					// Message-box frames use a 2-byte length header.
					byte[] reply = request(Configure.MESSAGE_BOX_SERVER_HOST,
							Configure.MESSAGE_BOX_SERVER_PORT, MbsmEncoder.encode(request), 2);
					response = (MsbUserRegisterResponse) MbsmDecoder.decode(reply);
					// OK means only that a reply arrived and decoded; the server's own status
					// inside the response is separate.
					requestStatus = REQUEST_STATUS_OK;
					// Only status 32 stores the key; any other status leaves the map as it was,
					// including a key stored by an earlier registration.
					if (response.getStatus() == 32) {
						// Locked because register threads and the caller of startUnRegisteMsb
						// touch this HashMap from different threads.
						synchronized (mBoxSecurityKeys) {
							mBoxSecurityKeys.put(appKey, response.getbSecurityKeyStr());
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, e);
				}
				// appKey is widened into arg1 and the request status goes in arg2; obj is null
				// when no reply decoded.
				Message msg = mHandler.obtainMessage(Coordinator.MESSAGE_GET_BOXSERVER_ADDRESS, appKey,
						requestStatus, response);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 向消息盒子服务器注销用户. The request is signed with the key of the app's last registration,
	 * so nothing is sent for an app that never registered. The reply is only logged.
	 */
	public void startUnRegisteMsb(short appKey, long userId) throws NoSuchAlgorithmException {
		String bSecurity;
		synchronized (mBoxSecurityKeys) {
			// Removed rather than read, so a second unregister for the same app finds nothing and
			// returns early.
			bSecurity = mBoxSecurityKeys.remove(appKey);
		}
		if (bSecurity == null) {
			Logger.d(TAG, "startUnRegisteMsb appKey=" + appKey + " 未注册, 不需注销");
			return;
		}
		final MsbUserUnRegisterRequest request;
		try {
			// Built on the calling thread, so an encoding failure returns before any worker thread
			// starts.
			request = new MsbUserUnRegisterRequest(appKey, userId, GetDeviceIDUtil.getDeviceID(mContext),
					DEVICE_TYPE, bSecurity, System.currentTimeMillis(), UNREGISTER_STATUS);
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, e);
			return;
		}
		new Thread("MsbUnRegisterRequest") {
			public void run() {
				try {
					byte[] reply = request(Configure.MESSAGE_BOX_SERVER_HOST,
							Configure.MESSAGE_BOX_SERVER_PORT, MbsmEncoder.encode(request), 2);
					// The reply is decoded only to be logged; nothing is posted to the handler.
					Logger.d(TAG, "注销应答:" + MbsmDecoder.decode(reply));
				} catch (Exception e) {
					Logger.e(TAG, e);
				}
			}
		}.start();
	}

	/**
	 * Sends one frame and reads one reply frame, whose first headerLength bytes hold its whole
	 * length (4 for the router, 2 for the message box).
	 */
	private static byte[] request(String host, int port, byte[] frame, int headerLength) throws IOException {
		// One socket per request, closed in finally on every path, including timeouts and the
		// length check below.
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			socket.getOutputStream().write(frame);
			socket.getOutputStream().flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[headerLength];
			in.readFully(header);
			// A 4-byte header is read as a signed int and a 2-byte one as unsigned, so a box reply
			// may declare up to 65535 bytes; e.g. header 0x01 0x2C gives 300.
			int length = headerLength == 4 ? DataConvertUtil.bytesToInt(header)
					: DataConvertUtil.bytesToShort(header) & 0xffff;
			// The length counts the header itself, so anything below headerLength, including a
			// negative int, is rejected before allocating.
			if (length < headerLength) {
				throw new IOException("应答长度非法: " + length);
			}
			byte[] reply = new byte[length];
			// The header is copied to the front so decoders get the whole frame; e.g. length 300
			// with a 2-byte header then reads 298 more bytes, and readFully throws if the stream
			// ends first.
			System.arraycopy(header, 0, reply, 0, headerLength);
			in.readFully(reply, headerLength, length - headerLength);
			return reply;
		} finally {
			socket.close();
		}
	}
}

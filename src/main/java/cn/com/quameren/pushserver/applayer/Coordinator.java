/*
 * Runs the push service as an Android Service that keeps one server connection and shares it among
 * client apps that bind over the IPushServer interface. On create it asks for the push-server
 * router; a success reply stores the address and key, connects, and then sends a create-pipe
 * command whose acknowledgement is handled in handlePipeACKMessage. Router replies and connect
 * requests are handled by a Handler on the ConnectHandler thread, while binder calls start their
 * own short-lived threads. Server pushes go to a live app listener, or are written to the
 * notification store when delivery fails, and are always acknowledged. The mPushParams list and
 * MessageNotify together hold which app keys are open, and for which user.
 */
package cn.com.quameren.pushserver.applayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCreateAckCommond;
import cn.com.quameren.pushserver.applayer.notify.MessageNotify;
import cn.com.quameren.sync.util.GetDeviceIDUtil;
import cn.com.quameren.pushserver.applayer.sharepre.GetPushServiceRouterFromShare;
import cn.com.quameren.pushserver.common.MessageBoxServerRouter;
import cn.com.quameren.pushserver.common.aidl.IMessageListener;
import cn.com.quameren.pushserver.common.aidl.IPushServer;
import cn.com.quameren.pushserver.exception.PushException;
import cn.com.quameren.pushserver.fakehttp.GetRemoteServerRouterManager;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserRegisterResponse;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterResponse;
import cn.com.quameren.pushserver.netlayer.ConnectionManager;
import cn.com.quameren.pushserver.netlayer.ReConnectServer;
import cn.com.quameren.pushserver.netlayer.imp.ConnectServerListener;
import cn.com.quameren.pushserver.netlayer.imp.MessageReceiver;
import cn.com.quameren.pushserver.netlayer.imp.ReconnectServerListener;
import cn.com.quameren.pushserver.netlayer.netstate.NetStateReceiver;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.Configure;

import com.client.obd.carshop.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;

public class Coordinator extends Service implements MessageReceiver,ConnectServerListener {

	private final static String TAG = "Coordinator";
	public static final String MESSAGE_BUNDLE_APP_KEY = "APP_KEY";

	/**
	 * 获取路由消息类型为 ，获取pushserver的路由
	 * */
	public static final int MESSAGE_GET_PUSHSERVER_ADDRESS = 1;
	/**
	 * 获取路由消息类型为 ，获取messageboxserver的路由
	 * */
	public static final int MESSAGE_GET_BOXSERVER_ADDRESS = 3;
	/**
	 * 关闭推送服务类型
	 * */
	public static final int MESSAGE_CLOSE_PUSH_SERVICE = 4;
	public static final int MESSAGE_CONNECT_SERVER = 5;

	/**
	 * 推送服务停止的稍停止的标识
	 * */
	private boolean mIsStopServiceStart;
	/**
	 * 推送服务停止的稍停止的定时器
	 * */
	private Timer mStopServiceTimer;

	/**
	 * 与远程服务进行通信辅助类
	 * */
	private SendCommandToServer mSendCommandToServer = new SendCommandToServer();

	/**
	 * 与多应用之间消息发送辅助类
	 * */
	private SendMessageToApp mSendMessageToApp = new SendMessageToApp();

	/**
	 * 获取推送服务器路由信息辅助类
	 * */
	private GetPushServiceRouterFromShare mGetPushServiceRouter = new GetPushServiceRouterFromShare(this);

	/**
	 * 多应用绑定接口实例
	 * */
	private PushServerBind mPushServerBind;

	/**
	 * 远程消息框路由信息获取工具类
	 * */
	private GetRemoteServerRouterManager mGetRemoteRouterManager;

	/**
	 * 使用推送服务的APP端相关详细信息
	 * */
	private ArrayList<AppParam> mPushParams = new ArrayList<AppParam>(2);
	/**
	 * 消息通知封装类
	 * */
	private MessageNotify mMessageNotify;
	/**
	 * 卸载APP广播
	 * */
	private UnInstallAppReceiver mUnInstallApp;
	/** 网络状态广播: the connection learns of the network only through it */
	private NetStateReceiver mNetStateReceiver = new NetStateReceiver();

	/**
	 * 连接服务器管理类
	 * */
	private ConnectionManager mConnectionManager;
	/**
	 * 连接工作线程
	 * */
	private HandlerThread mConnectHandlerThread;

	/**
	 * 连接工作线程消息处理
	 * */
	private Handler mHandler;
	/**
	 * 重连监听器
	 * */
	private ReconnectListener mReconnectListener = new ReconnectListener();

	@Override
	public IBinder onBind(Intent intent) {
		Logger.d(TAG, "-进入-onBind");
		return mPushServerBind;
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.d(TAG, "-进入-onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mConnectHandlerThread = new HandlerThread("ConnectHandler");
		mConnectHandlerThread.start();
		Configure.readConfigureFromXML(this);
		// Starting itself makes the service a started one as well as a bound one, so it keeps
		// running when the last client unbinds, until stopService is called.
		startService(new Intent(this, Coordinator.class));
		Logger.d(TAG, "-进入-oncreate device=" + GetDeviceIDUtil.getDeviceID(this) + "  是否包含设备信息="
				+ mGetPushServiceRouter.isContainRouter());

		mPushServerBind = new PushServerBind();
		mMessageNotify = new MessageNotify(this);
		mUnInstallApp = new UnInstallAppReceiver();
		IntentFilter unInstallIntent = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		unInstallIntent.addDataScheme("package");
		registerReceiver(mUnInstallApp, unInstallIntent);
		registerReceiver(mNetStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// This handler runs on the ConnectHandler thread, so connecting and parsing router replies
		// stay off the main thread; the router manager built below is given it to deliver
		// MESSAGE_* replies.
		mHandler = new Handler(mConnectHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Logger.d(TAG, "获得信息从服务器--msg=" + msg);
				switch (msg.what) {
				case MESSAGE_CONNECT_SERVER:
					connectPushServer();
					break;
				case MESSAGE_GET_PUSHSERVER_ADDRESS:
					parsePushServerRouterResponse((PsAddressRouterResponse) msg.obj);
					break;
				case MESSAGE_GET_BOXSERVER_ADDRESS:
					// For message-box replies, arg1 carries the app key to answer, arg2 the
					// request status, and obj the response.
					parseBoxServerRouterResponse((MsbUserRegisterResponse) msg.obj, msg.arg1, msg.arg2, msg);
					break;
				default:
					break;
				}
			}
		};

		mGetRemoteRouterManager = new GetRemoteServerRouterManager(mHandler, this);
		mGetRemoteRouterManager.startPsRequest();
	}

	/**
	 * Adds this as a connect listener before connecting, so the outcome arrives in
	 * onSuccessConnectServer or onErrorConnectServer; address and port come from the router store,
	 * so a router must have been saved first.
	 */
	private void connectPushServer()
	{
		Logger.d(TAG, "connectPushServer" );
		mConnectionManager = ConnectionManager.getInstance();
		try {
			mConnectionManager.addConnectServerListener(this);
			mConnectionManager.connectPushServer((byte) 115, Coordinator.this, mGetPushServiceRouter.getPushServiceIP(),
					mGetPushServiceRouter.getPushServicePort());

			ReConnectServer.getInstance().setmReConnectServerListener(mReconnectListener);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e(TAG, e);
			// the server could not be reached: reported and retried as a lost connection is
			mConnectionManager.onErrorConnectServer();
		}
	}

	private void parsePushServerRouterResponse(PsAddressRouterResponse psResponse) {
		
		byte status = psResponse.getStatus();
		// 状态码：32 成功，64 权限校验未通过，65 请求格式错误，66 安全错误，67 内部服务错误
		switch (status)
		{
		case 32:
		{
			// The router must be stored before connecting, because connectPushServer reads IP,
			// port and key back from this store rather than from the response.
			mGetPushServiceRouter.setPushServiceRouter(psResponse.getIpStr(), psResponse.getPortInt(), psResponse.getpSecurityKey());
			connectPushServer();
			break;
		}
		case 67:
			Logger.d(TAG, "-发生错误--内部服务错误");
			break;
		case 66:
			Logger.d(TAG, "发生错误--安全错误");
			break;

		case 65:
			Logger.d(TAG, "-发生错误--请求格式错误");
			break;
		case 64:
			Logger.d(TAG, "发生错误--权限校验未通过");
			// Only a permission failure asks for the router again; the other error codes are
			// logged and leave the service unconnected.
			mGetRemoteRouterManager.startPsRequest();
			break;
		default:
			Logger.d(TAG, "连接错误");
			break;
		}
		
	}

	/**
	 * 解析从messageboxserver返回的数据包，包含通过appKey向应用返回结果，所以需要appKey
	 * 
	 * @param msbResponse
	 * @param appKeyInt
	 * */
	private void parseBoxServerRouterResponse(MsbUserRegisterResponse msbResponse, int appKeyInt, int requestStatus,
			Message msgFailed) {

		// When the request itself failed, msgFailed.obj is turned into text and sent to the app
		// with the request status as its state; server error codes instead use MSBERROR as the
		// state.
		if (requestStatus == GetRemoteServerRouterManager.REQUEST_STATUS_OK) {
			byte status = msbResponse.getStatus();

			Logger.d(TAG, "-解析messageboxserver路由信息-status=" + status);

			// 状态码：32 成功，64 权限校验未通过，65 请求格式错误，66 安全错误，67 内部服务错误，68 服务器配置错误
			switch (status) {
			case 32:
				MessageBoxServerRouter mbsr = new MessageBoxServerRouter();
				mbsr.setIP(msbResponse.getIpStr());
				mbsr.setPort(msbResponse.getPortInt());
				mbsr.setbSecurityKey(msbResponse.getbSecurityKeyStr());
				mbsr.setStatus(mbsr.new ResponseStatus("获取成功", requestStatus));
				// The int app key is narrowed to short, so only its low 16 bits pick the app:
				// 70000 becomes 70000 - 65536 = 4464.
				mSendMessageToApp.sendBoxServerRouterToClient(mbsr, (short) appKeyInt);
				break;
			case 64:
				sendErrorMessageToApp("发生错误--权限校验未通过", MSBERROR, appKeyInt);
				Logger.d(TAG, "-解析messageboxserver路由信息-发生错误--权限校验未通过");
				break;

			case 65:
				Logger.d(TAG, "-解析messageboxserver路由信息-发生错误--请求格式错误");
				break;
			case 68:
				sendErrorMessageToApp("服务器配置错误，导致找不到此用户对应的BoxServer地址", MSBERROR, appKeyInt);
				Logger.d(TAG, "-解析messageboxserver路由信息-服务器配置错误，导致找不到此用户对应的BoxServer地址");
				break;

			case 67:
				sendErrorMessageToApp("内部服务错误", MSBERROR, appKeyInt);
				Logger.d(TAG, "-解析messageboxserver路由信息-发生错误--内部服务错误");
				break;

			case 66:
				sendErrorMessageToApp("安全错误", MSBERROR, appKeyInt);
				Logger.d(TAG, "-解析messageboxserver路由信息-发生错误--安全错误");
				break;
			default:
				break;
			}
		} else {
			sendErrorMessageToApp(msgFailed.obj + "", requestStatus, appKeyInt);
		}

	}

	/**
	 * State value sent to apps for every server-side error code, kept apart from the request
	 * status values used when the request itself fails.
	 */
	private static final int MSBERROR = 101;

	/**
	 * Builds a router that carries only a status (no IP, port or key) and sends it to the app, so
	 * the app reads the failure text and state from the same callback it uses for success.
	 */
	private void sendErrorMessageToApp(String errorMsg, int state, int appKeyInt) {
		MessageBoxServerRouter mbsr = new MessageBoxServerRouter();
		mbsr.setStatus(mbsr.new ResponseStatus(errorMsg, state));
		mSendMessageToApp.sendBoxServerRouterToClient(mbsr, (short) appKeyInt);
	}

	/**
	 * Releases what onCreate set up: the connection if one was ever made, both receivers
	 * registered there, and the worker thread's looper.
	 */
	@Override
	public void onDestroy() {
		Logger.d(TAG, "推送服务被消息");
		if (mConnectionManager != null) {
			mConnectionManager.destory();
		}
		unregisterReceiver(mUnInstallApp);
		unregisterReceiver(mNetStateReceiver);
		mConnectHandlerThread.quit();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Sends the close-pipe command, then blocks the calling thread for 500 ms before stopping the
	 * service; it is called from a worker thread, so the pause does not hold the main thread.
	 */
	private void stopService() {
		Logger.d(TAG, "关闭androidpushserver推送服务");
		try {
			mSendCommandToServer.sendClosePipeCommand();
		} catch (CodecException e) {
			e.printStackTrace();
			Logger.e(TAG, e);
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		stopService(new Intent(this, Coordinator.class));
		mIsStopServiceStart = true;
	}

	private class PushServerBind extends IPushServer.Stub {

		@Override
		public void openPushServer(final IMessageListener dataPacketListener, final int appKey, final byte channelKey,
				final long userID) throws RemoteException {
			Logger.d(TAG, "openPushServer");
			handleOpen(dataPacketListener, appKey, channelKey, userID);
		}

		private void handleOpen(final IMessageListener dataPacketListener, final int appKey,
				final byte channelKey, final long userID) {
			// The work runs on a new thread so the binder call returns at once; the listener is
			// told the connection state as it stands at that moment, not when a later connect
			// finishes.
			new Thread() {
				public void run() {
					try {
						addAppMessage((short) appKey, dataPacketListener, userID);
						try {
							mGetRemoteRouterManager.startRegisteMsb((short) appKey, userID, channelKey);
						} catch (NoSuchAlgorithmException e) {
							Logger.e(TAG, e);
						}
						if(mConnectionManager != null && mConnectionManager.isConnected())
							dataPacketListener.onPushServerConnecteSuccess();
						else
							dataPacketListener.onPushServerConnecteFailed();
					} catch (RemoteException e) {
						e.printStackTrace();
						Logger.e(TAG, e);
					}
				};
			}.start();
		}

		/**
		 * The app's listener is always removed; only when isClosePushTask is set is its user
		 * unregistered and the whole service stopped, which affects every app still using it.
		 */
		private void handleClose(final int appKey, final boolean isClosePushTask) {
			new Thread() {
				public void run() {
					mSendMessageToApp.removeMessageListener((short) appKey);
					if (isClosePushTask) {
						removeAppMessage(getAppParamBy(appKey));
						Logger.d(TAG, "stop push service");
						stopService();
					}
				};
			}.start();
		}

		private void handleRegister(final int appKey, final byte channelKey, final long userID) {
			new Thread() {
				public void run() {
					try {
						mGetRemoteRouterManager.startRegisteMsb((short) appKey, userID, channelKey);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
						Logger.e(TAG, e);
					}
				};
			}.start();
		}

		/**
		 * If the app key is already known under a different user, the old user is dropped first.
		 * Example: app 7 opened with user 100 now opens with user 200: its notify count is written
		 * as 0, user 100 is unregistered, its entry is removed, and a new entry (7, 200) is added.
		 * With the same user the old entry is kept and no duplicate is added.
		 */
		private void addAppMessage(final short appKey, final IMessageListener dataPacketListener, final long userID)
				throws RemoteException {
			Logger.d(TAG, "addAppMessage");
			try {
				mMessageNotify.sendNotifyToApp(appKey);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Logger.e(TAG, e);
			}

			if (mMessageNotify.isContainApp(appKey)) {
				AppParam appParam = getAppParamBy(appKey);
				if (appParam != null && appParam.userid != userID) {
					mMessageNotify.writeNotifyToDB(appKey, 0);
					try {
						mGetRemoteRouterManager.startUnRegisteMsb(appParam.appKey, appParam.userid);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					mPushParams.remove(appParam);
					mMessageNotify.removeApp(appParam.appKey);
				}
			}
			mSendMessageToApp.addMessageListener(appKey, dataPacketListener);

			mMessageNotify.addApp(appKey, dataPacketListener.getBroadcastAction(), dataPacketListener.getAppName(),
					dataPacketListener.getPackageName());

			if (getAppParamBy(appKey) == null) {
				AppParam psp = new AppParam();
				psp.appKey = appKey;
				psp.userid = userID;
				mPushParams.add(psp);
			}
		}

		/**
		 * Registration requires an earlier openPushServer for the same app key, as shown by that
		 * key being known to mSendMessageToApp.
		 */
		private void checkIsOpenPushServer(short appkey) throws PushException {
			if (!mSendMessageToApp.isContainAppKey(appkey)) {
				PushException pe = new PushException();
				pe.setMessage("before invoke the method of registerMessageServer  must  call the method of openPushServer");
				throw pe;
			}
		}

		@Override
		public void closePushServer(IMessageListener dataPacketListener, int appKey, long userID, boolean isClosePushTask)
				throws RemoteException {
			Logger.d(TAG, "断开与推送服务的连接-appkey=" + appKey + "退出   dataPacketListener="+dataPacketListener);
			handleClose(appKey, isClosePushTask);
		}

		@Override
		public void registerMessageServer(int appKey, long userID, byte channelKey) throws RemoteException {
			checkIsOpenPushServer((short) appKey);
			handleRegister(appKey, channelKey, userID);
		}

		@Override
		public boolean isConnectedWithServer() throws RemoteException {
			// False until connectPushServer has run at least once, since mConnectionManager is
			// only assigned there.
			return mConnectionManager != null && mConnectionManager.isConnected();
		}
	}

	/**
	 * Linear search that returns the first entry with this app key, or null when there is none;
	 * callers pass the null on to removeAppMessage, which ignores it.
	 */
	private AppParam getAppParamBy(int appKey) {
		int len = mPushParams.size();
		AppParam psp;
		for (int i = 0; i < len; i++) {
			psp = mPushParams.get(i);
			if (psp.appKey == appKey) {
				return psp;
			}
		}
		return null;
	}

	private class AppParam {
		public AppParam() {

		}

		short appKey;
		long userid;
	}

	@Override
	public void onReceiveMessage(BaseCommond baseCommand) {
		final byte type = baseCommand.getCmdType();
		// 18：管道创建应答，97：推送通知
		switch (type) {
		case BaseCommond.TYPE_PIPE_CREATE_ACK:
			handlePipeACKMessage((PipeCreateAckCommond) baseCommand);
			break;
		case BaseCommond.TYPE_NOTIFY_PUSH:
			Logger.d(TAG, "------------------接收到服务器发过来的消息 类型=" + type);
			try {
				// A push that cannot be handed to a live app listener is kept in the notification
				// store instead, for later delivery.
				if (!mSendMessageToApp.sendMessageTOClient(baseCommand)) {
					mMessageNotify.writeNotifyToDB(baseCommand);
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				// The server is acknowledged with the push serial number whether delivery or
				// storage succeeded or failed.
				mSendCommandToServer.sendNotifyAckCommand(((NotifyPushCommond) baseCommand).getSerialNum());
			} catch (CodecException e) {
				e.printStackTrace();
				Logger.e(TAG, e);
			}
			break;
		default:
			break;
		}
	}

	private void handlePipeACKMessage(PipeCreateAckCommond pipeCreateAck) {
		int requestStatus = pipeCreateAck.getAckCode();
		// 应答码：32 创建成功，48 重复创建，64 权限校验未通过，65 请求格式错误
		switch (requestStatus) {
		// Codes 32 and 48 both count as success, so a pipe the server still holds from before a
		// network drop is reused rather than treated as an error.
		case 32:
			Logger.d(TAG, "管道创建----创建成功-");
			mConnectionManager.doWorkOnPipeCreateSuccess();
			break;
		case 48:
			Logger.d(TAG, "管道创建-重复创建，说明客户端层断过网络，但服务器仍受理-");
			mConnectionManager.doWorkOnPipeCreateSuccess();
			break;
		case 65:
			Logger.d(TAG, "管道创建---请求格式错误-");

			break;
		case 64:
			// After a permission failure the connection is torn down and a new router is
			// requested; its success reply reconnects through parsePushServerRouterResponse.
			mConnectionManager.destory();
			mGetRemoteRouterManager.startPsRequest();
			Logger.d(TAG, "管道创建--权限校验未通过-");
			break;

		}
	}

	private class UnInstallAppReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// The data string has the form "package:com.example.app", so index 1 of the split
				// is the removed package name.
				String[] curPackageName = intent.getDataString().split(":");
				if (mMessageNotify.isContainApp(curPackageName[1])) {
					short appKey = mMessageNotify.removeApp(curPackageName[1]);
					removeAppMessage(getAppParamBy(appKey));
				}
				Logger.d(TAG, "===========卸载了:" + curPackageName[1] + "包名的程序");
			}
		}
	}

	/**
	 * Unregisters the app's user from the message box server and forgets the app in both
	 * mPushParams and MessageNotify; does nothing for null.
	 */
	private void removeAppMessage(AppParam psp) {
		if (psp != null) {
			try {
				mGetRemoteRouterManager.startUnRegisteMsb(psp.appKey, psp.userid);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			mPushParams.remove(psp);
			mMessageNotify.removeApp(psp.appKey);
		}
	}

	@Override
	public void onSuccessConnectServer() {
		try {
			Logger.d(TAG, "与服务器连接成功 ,即将给服务器发送   创建管道命令");
			// Once the socket is up, the pipe is created with the stored router's security key and
			// this device's id bytes; the server's answer arrives as a pipe-create ack in
			// onReceiveMessage.
			mSendCommandToServer.sendCreatePipeCommand(mGetPushServiceRouter.getPushServiceSecurity(),
					GetDeviceIDUtil.getDeviceIDBytes(this));
		} catch (CodecException e) {
			e.printStackTrace();
			Logger.e(TAG, e);
		}
		// Apps are told the connection succeeded even if encoding the create-pipe command failed.
		mSendMessageToApp.tellListenersSuccessConnect();
	}

	@Override
	public void onErrorConnectServer() {
		Logger.d(TAG, "与服务器连接错误");
		mSendMessageToApp.tellListenersConnectFailed();
	}

	/**
	 * Forwards reconnect progress and failure from the reconnect logic to every app listener;
	 * connectPushServer installs it after each connect attempt that does not throw.
	 */
	private class ReconnectListener implements ReconnectServerListener {
		@Override
		public void onReconnectServer(long time) {
			mSendMessageToApp.tellListenersReconnecte(time);
		}

		@Override
		public void onReconnectServerFailed(String reason) {
			mSendMessageToApp.tellListenersReconnectFailed(reason);
		}
	}
}

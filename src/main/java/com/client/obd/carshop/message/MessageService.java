/*
 * Runs in the background to turn server sync messages into system notifications for the signed-in
 * user. When onCreate finds a stored user id, it sets up the sync key store and sync task and then
 * binds to the push service through NotifyMessageListener. A box-sync push makes that listener
 * request a single sync for its category. The result arrives at ReceiverMessage, which passes
 * successful messages to handleMessage. That method decodes the protobuf body, reads it as JSON
 * for the category and posts a notification whose tap target depends on isLoginAndBind. The
 * mConnected flag pairs bindservice with unBindService, and mContext and mNotiManager are only
 * valid after onCreate.
 */
package com.client.obd.carshop.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.com.quameren.babel.msgpn.protocol.MessageBase;
import cn.com.quameren.babel.msgpn.protocol.MessageExt;
import cn.com.quameren.push.MessageListener;
import cn.com.quameren.push.ReceivePushTask;
import cn.com.quameren.pushserver.common.NotifyMsg;
import cn.com.quameren.pushserver.netlayer.netstate.NetStateReceiver;
import cn.com.quameren.sync.ReceiveSyncMessageListener;
import cn.com.quameren.sync.SyncException;
import cn.com.quameren.sync.getmessage.SyncMessage;
import cn.com.quameren.sync.getmessage.SyncMessageTask;
import cn.com.quameren.sync.util.AccessSyncKey;

import com.client.obd.R;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.NotificationInfo;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.http.BaseAtomInfo;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

public class MessageService extends Service {
    private static final String TAG = "MessageService";

    /**
     * Looked up with category - 1, so category 1 reads index 0 and category 7 reads index 6; the
     * entry is the first argument when R.string.message is formatted into a notification title.
     */
    private static final String[] MESSAGE_TYPE =
    { "违章", "维保", "预约确认", "安防", "诊断", "产品险", "设备升级" };

    /**
     * Extra key on the notification intent; its value is the category as a short.
     */
    public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";

    /**
     * Primary sync listener; ReceiverMessage compares itself to this exact instance to decide
     * whether a permission failure may trigger another sync.
     */
    private ReceiverMessage mReceiveMessage = new ReceiverMessage();
    private SyncMessageTask syncMessageTask = SyncMessageTask.getInstance();

    /**
     * Wraps mReceiveMessage so that sync results started by the push layer reach the same listener
     * as the ones started here.
     */
    private NotifyMessageListener mListener = new NotifyMessageListener(mReceiveMessage);
    /**
     * True from bindservice until unBindService, which makes repeated calls to either method do
     * nothing.
     */
    private boolean mConnected;

    /**
     * Set in onCreate; handleMessage and isLoginAndBind read it, so they depend on onCreate having
     * run first.
     */
    private Context mContext;
    /**
     * Assigned only when a user id is stored, in the same branch that binds the push service that
     * leads to handleMessage.
     */
    private NotificationManager mNotiManager;
    private NetStateReceiver mNetStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started and offers no binding interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "oncreate");
        mContext = this;
        // Without a stored user id, sync and push are never set up and only the network receiver
        // is registered.
        String id = SpManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(id)) {
            // The stored id string is parsed to a long for the sync key store, which is
            // initialised with it and the app_message XML.
            long userid = Long.valueOf(id);
            XmlResourceParser parser = getResources().getXml(R.xml.app_message);
            AccessSyncKey.init(this, userid, parser);
            // Setup runs key store, then sync task, then push binding; unBindService tears them
            // down in the reverse order.
            syncMessageTask.init(this);
            bindservice();
            mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // Registered whether or not a user id exists, so onDestroy can always unregister it.
        mNetStateReceiver = new NetStateReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetStateReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "ondestory");
        // Passes true so the push process is stopped as well; it does nothing if onCreate never
        // bound.
        unBindService(true);
        unregisterReceiver(mNetStateReceiver);
        super.onDestroy();
    }

    private void bindservice() {
        Logger.d(TAG, "bind service");
        if (!mConnected) {
            mConnected = true;
            // The flag is set before the bind call, so a second call is ignored even while the
            // first bind is still in progress.
            ReceivePushTask.getInstance().startBindService(mContext, mListener, (byte) 0x01);
        }
    }

    private void unBindService(boolean killpushprocess) {
        if (mConnected) {
            mConnected = false;
            // Stops push first, then pending sync work, then drops the sync key store, undoing
            // onCreate in reverse order.
            ReceivePushTask.getInstance().stopSyncMessageTask(killpushprocess);
            syncMessageTask.stopAllExecute();
            AccessSyncKey.destory();
        }
    }

    /**
     * Receives push-service callbacks; the connection callbacks call super and then only log. The
     * three getters tell the push layer which app, package and broadcast action to use.
     */
    private class NotifyMessageListener extends MessageListener {
        public NotifyMessageListener(ReceiveSyncMessageListener receiveSyncMessageListener) {
            super(receiveSyncMessageListener);
        }

        @Override
        public void onPushServerConnecteSuccess() throws RemoteException {
            super.onPushServerConnecteSuccess();
            Logger.d(TAG, "与服务器连接成功");
        }

        @Override
        public void onPushServerConnecteFailed() throws RemoteException {
            super.onPushServerConnecteFailed();
            Logger.d(TAG, "与服务器连接失败");
        }

        @Override
        public void onReconnecteServerLater(long delayTime) throws RemoteException {
            super.onReconnecteServerLater(delayTime);
            // delayTime is in milliseconds, so 2500 is logged as 2.5.
            Logger.d(TAG, "即将在" + (delayTime / 1000d) + "s后  再次与服务器连接");
        }

        @Override
        public void onReconnectServerFailed(String reason) throws RemoteException {
            super.onReconnectServerFailed(reason);
            Logger.d(TAG, "再次与服务器连接失败，失败原因是: " + reason);
        }

        @Override
        public String getAppName() throws RemoteException {
            return BaseAtomInfo.getAppName();
        }

        @Override
        public String getBroadcastAction() throws RemoteException {
            // Push broadcasts for this app are sent with this action, which NotifyReceiver
            // handles.
            return NotifyReceiver.RECEIVE_BROADCAST_ACTION;
        }

        @Override
        public String getPackageName() throws RemoteException {
            return BaseAtomInfo.getAppPackageName();
        }

        @Override
        public void onReceiveNotify(int category, NotifyMsg notify) throws RemoteException {
            Logger.d(TAG, "onReceive Notify：category = " + category + " type="
                    + notify.getNotifyType() + " msg=" + notify.getAlertMsg());
            // Only box-sync notices cause work, a single sync for the category with the primary
            // listener; the other two notify types are accepted and ignored.
            if (notify.getNotifyType() == NotifyMsg.NotifyType.BOX_SERVER_SYNC_NOTIFY) {
                try {
                    SyncMessageTask.getInstance().startSingleSync((short) category,
                            mReceiveMessage);
                } catch (SyncException e) {
                    e.printStackTrace();
                    // If the sync cannot start, the box router is fetched again, with no sync
                    // retried here.
                    ReceivePushTask.getInstance().getBoxRouter();
                }
            } else if (notify.getNotifyType() == NotifyMsg.NotifyType.BUS_SERVER_SYNC_NOTIFY) {

            } else if (notify.getNotifyType() == NotifyMsg.NotifyType.ONLY_PUSH_NOTIFY) {
            }
        }
    }

    /**
     * Handles the ack code of each single sync; only code 32 with a message produces a
     * notification, and code 64 may resync, while every other code is only logged.
     */
    public class ReceiverMessage implements ReceiveSyncMessageListener {
        @Override
        public void onReceivedSyncMessage(String boxId, int errorcode, short category,
                SyncMessage message) {
            // errorcode is the ack code returned by the sync server
            switch (errorcode) {
            case 32:
                // A code 32 with a null message is dropped without a log entry.
                if (message != null) {
                    handleMessage(message);
                }
                break;
            case 33:
                Logger.i(TAG, "同步成功但数据为空");
                break;
            case 64:
                Logger.i(TAG, "权限校验未通过");
                // On a failed permission check the box router is fetched again and the same
                // category is synced once more, with a listener of its own that does not retry.
                ReceivePushTask.getInstance().getBoxRouter();
                // Compared by identity: the retry listener is a new instance, so in it this check
                // is false.
                if (this == mReceiveMessage) {
                    try {
                        syncMessageTask.startSingleSync(category, new ReceiverMessage());
                    } catch (SyncException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 69:
                Logger.i(TAG, "用户未注册即来sync消息，需要重新注册");
                break;
            case 65:
                Logger.i(TAG, "请求格式异常错误");
                break;
            case 67:
                Logger.i(TAG, "内部服务异常错误，或者是非法参数引起的内部服务错误");
                break;
            case 49:
                Logger.i(TAG, "暂时不支持此类型数据的同步" + "=" + "请求数据");
                break;
            case 66:
                Logger.i(TAG, "安全异常错误");
                break;
            }
        }
    }

    /**
     * Only the first content entry is decoded and shown, but the whole entry count is added to the
     * stored message count, so three entries raise the count by three and display the first body.
     */
    private void handleMessage(SyncMessage message) {
        ArrayList<byte[]> list = message.getMessageContents();
        short category = (short) message.getCategory();
        int len = list.size();
        Logger.d(TAG, "handleMessage：category:" + category + " len:" + len);
        byte[] data = list.get(0);
        MessageData mmessage = new MessageData();
        // generateBody returns null when the body is not text or cannot be parsed; content then
        // stays null, the bean is not built and the notification text is null.
        mmessage.content = generateBody(data);
        Logger.d(TAG, "获取到sync消息的内容是=" + mmessage.content);
        // The notification id and the PendingIntent request code both equal the category, so a new
        // message replaces the earlier one of the same category; FLAG_UPDATE_CURRENT puts the new
        // extras into the existing intent.
        Notification mNotification = new Notification();
        String tickerText = "行车管家";

        mNotification.icon = R.drawable.icon;
        mNotification.tickerText = tickerText;
        mNotification.when = System.currentTimeMillis();
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.defaults = Notification.DEFAULT_SOUND;

        Intent intent = new Intent();
        intent.putExtra(NOTIFICATION_TYPE, category);
        String mess = mContext.getString(R.string.message);
        String content = null;
        Gson gson = new Gson();
        PendingIntent pIntent = null;

        MessageBean.Illegal illegalBean = null;
        MessageBean.Confirm confirmBean = null;
        MessageBean.Maintenanceinsurance maintenanceinsuranceBean = null;
        MessageBean.Safe safeBean = null;
        MessageBean.Diagnosis diagnosisBean = null;
        MessageBean.Insurence insurenceBean = null;

        // Counted before the title is built, so the count in the title already includes this
        // batch.
        SpManager.addMessageCount(mContext, false, category, len);

        // Only categories 1 to 7 post a notification; any other value still adds to the count but
        // shows nothing.
        switch (category) {
        case 1:
            if (!TextUtils.isEmpty(mmessage.content)) {
                illegalBean = gson.fromJson(mmessage.content, MessageBean.Illegal.class);
                content = "你有" + illegalBean.illegalDriveCount + "条违章记录";
            }

            // When logged in and bound the tap opens the category screen; otherwise it opens the
            // login screen, turns auto-login off and marks the intent with fromNoLogin.
            if (isLoginAndBind()) {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.main.dealer.DealerActivity");
            } else {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.login.LoginActivity");
                SpManager.setAutoLogin(mContext, false);
                intent.putExtra("fromNoLogin", "fromNoLogin");
            }

            pIntent = PendingIntent.getActivity(mContext, category, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Title example: category 1 with a stored count of 3 formats mess with MESSAGE_TYPE[0]
            // and 3.
            NotificationInfo.setLatestEventInfo(mNotification,
                    mContext,
                    String.format(mess, MESSAGE_TYPE[category - 1],
                            SpManager.getMessageCount(mContext, category)), content, pIntent);
            mNotiManager.notify(category, mNotification);

            break;
        case 2:
            if (!TextUtils.isEmpty(mmessage.content)) {
                maintenanceinsuranceBean = gson.fromJson(mmessage.content,
                        MessageBean.Maintenanceinsurance.class);
                Logger.d(TAG, "maintenanceinsuranceBean.content:" + maintenanceinsuranceBean.content);

                content = maintenanceinsuranceBean.content;
            }
            if (isLoginAndBind()) {
                // A bean of type setStyle opens the main screen and uses a fixed title label in
                // place of MESSAGE_TYPE[1]; this applies only when logged in and bound.
                if (maintenanceinsuranceBean != null
                        && "setStyle".equals(maintenanceinsuranceBean.type)) {
                    intent.setClassName(
                            BaseAtomInfo.getAppPackageName(),
                            BaseAtomInfo.getAppPackageName() + ".carshop.main.MainActivity");
                    pIntent = PendingIntent.getActivity(mContext, category, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationInfo
                            .setLatestEventInfo(mNotification,
                                    mContext,
                                    String.format(mess, "车型升级",
                                            SpManager.getMessageCount(mContext, category)),
                                    content, pIntent);
                } else {
                    intent.setClassName(BaseAtomInfo.getAppPackageName(),
                            BaseAtomInfo.getAppPackageName()
                                    + ".carshop.main.dealer.DealerActivity");
                    pIntent = PendingIntent.getActivity(mContext, category, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationInfo.setLatestEventInfo(mNotification,
                            mContext,
                            String.format(mess, MESSAGE_TYPE[category - 1],
                                    SpManager.getMessageCount(mContext, category)), content,
                            pIntent);
                }

            } else {
                // When not logged in, category 2 always uses the standard title, whatever the bean
                // type.
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName()
                                + ".carshop.login.LoginActivity");
                SpManager.setAutoLogin(mContext, false);
                intent.putExtra("fromNoLogin", "fromNoLogin");
                pIntent = PendingIntent.getActivity(mContext, category, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationInfo.setLatestEventInfo(mNotification,
                        mContext,
                        String.format(mess, MESSAGE_TYPE[category - 1],
                                SpManager.getMessageCount(mContext, category)), content,
                        pIntent);
            }
            mNotiManager.notify(category, mNotification);
            break;
        case 3:
            if (!TextUtils.isEmpty(mmessage.content)) {
                confirmBean = gson.fromJson(mmessage.content, MessageBean.Confirm.class);
                // The prefix is chosen by type: maintenance and insure each have their own, and
                // any other type, null included, gets the third prefix.
                if ("maintenance".equals(confirmBean.type)) {
                    content = "你的维保预约时间：" + confirmBean.reservationTime;
                } else if ("insure".equals(confirmBean.type)) {
                    content = "你的保险预约时间：" + confirmBean.reservationTime;
                } else {
                    content = "你的试驾预约时间：" + confirmBean.reservationTime;
                }
            }
            if (isLoginAndBind()) {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.main.dealer.DealerActivity");
            } else {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.login.LoginActivity");
                SpManager.setAutoLogin(mContext, false);
                intent.putExtra("fromNoLogin", "fromNoLogin");
            }
            pIntent = PendingIntent.getActivity(mContext, category, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationInfo.setLatestEventInfo(mNotification,
                    mContext,
                    String.format(mess, MESSAGE_TYPE[category - 1],
                            SpManager.getMessageCount(mContext, category)), content, pIntent);
            mNotiManager.notify(category, mNotification);

            break;
        case 4:
            if (!TextUtils.isEmpty(mmessage.content)) {
                safeBean = gson.fromJson(mmessage.content, MessageBean.Safe.class);

                // moveAlarm and ignitionAlarm each get a prefix, and any other type, null
                // included, falls to the last prefix.
                if ("moveAlarm".equals(safeBean.type)) {
                    content = "位移告警:" + safeBean.content;
                } else if ("ignitionAlarm".equals(safeBean.type)) {
                    content = "点火告警:" + safeBean.content;
                } else {
                    content = "震动告警:" + safeBean.content;
                }
            }

            if (isLoginAndBind()) {

                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.main.MainActivity");
            } else {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.login.LoginActivity");
                SpManager.setAutoLogin(mContext, false);
                intent.putExtra("fromNoLogin", "fromNoLogin");
            }

            pIntent = PendingIntent.getActivity(mContext, category, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationInfo.setLatestEventInfo(mNotification,
                    mContext,
                    String.format(mess, MESSAGE_TYPE[category - 1],
                            SpManager.getMessageCount(mContext, category)), content, pIntent);
            mNotiManager.notify(category, mNotification);
            break;
        case 5:
            if (!TextUtils.isEmpty(mmessage.content)) {
                diagnosisBean = gson.fromJson(mmessage.content, MessageBean.Diagnosis.class);
                // Code and description are joined into one line; a missing field appears as null
                // in the text.
                content = "故障码：" + diagnosisBean.code + " 故障描述：" + diagnosisBean.desc;
            }
            if (isLoginAndBind()) {
                intent.setClassName(
                        BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName()
                                + ".carshop.diagnosis.DiagnosisActivity");
            } else {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.login.LoginActivity");
                SpManager.setAutoLogin(mContext, false);
                intent.putExtra("fromNoLogin", "fromNoLogin");
            }
            pIntent = PendingIntent.getActivity(mContext, category, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationInfo.setLatestEventInfo(mNotification,
                    mContext,
                    String.format(mess, MESSAGE_TYPE[category - 1],
                            SpManager.getMessageCount(mContext, category)), content, pIntent);
            mNotiManager.notify(category, mNotification);
            break;
        case 6:
            if (!TextUtils.isEmpty(mmessage.content)) {
                // Category 6 prefixes the bean content with a fixed phrase.
                insurenceBean = gson.fromJson(mmessage.content, MessageBean.Insurence.class);
                content = "开通产品险" + insurenceBean.content;
            }
            if (isLoginAndBind()) {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.main.MainActivity");
            } else {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.login.LoginActivity");
                SpManager.setAutoLogin(mContext, false);
                intent.putExtra("fromNoLogin", "fromNoLogin");
            }
            pIntent = PendingIntent.getActivity(mContext, category, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationInfo.setLatestEventInfo(mNotification,
                    mContext,
                    String.format(mess, MESSAGE_TYPE[category - 1],
                            SpManager.getMessageCount(mContext, category)), content, pIntent);
            mNotiManager.notify(category, mNotification);
            break;

        case 7:
            if (!TextUtils.isEmpty(mmessage.content)) {
                // Category 7 reads the same bean class as category 6 but shows its content
                // unchanged.
                insurenceBean = gson.fromJson(mmessage.content, MessageBean.Insurence.class);
                content = insurenceBean.content;
            }

            if (isLoginAndBind()) {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.main.MainActivity");
            } else {
                intent.setClassName(BaseAtomInfo.getAppPackageName(),
                        BaseAtomInfo.getAppPackageName() + ".carshop.login.LoginActivity");
                SpManager.setAutoLogin(mContext, false);
                intent.putExtra("fromNoLogin", "fromNoLogin");
            }
            pIntent = PendingIntent.getActivity(mContext, category, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationInfo.setLatestEventInfo(mNotification,
                    mContext,
                    String.format(mess, MESSAGE_TYPE[category - 1],
                            SpManager.getMessageCount(mContext, category)), content, pIntent);
            mNotiManager.notify(category, mNotification);

            break;
        }
    }

    /**
     * Only content is filled in this service; the other fields are left at their defaults.
     */
    public class MessageData {
        int id;
        String title;
        String content;
        int isRead;
    }

    /**
     * Parses the bytes as a MessageBase.Message and returns a body only when its extension type
     * equals TEXT, in which case the extension bytes are parsed again as a TextExtension. A parse
     * failure is logged and gives null.
     */
    private String generateBody(byte[] data) {
        String body = null;
        try {
            MessageBase.Message mContent = MessageBase.Message.parseFrom(data);
            Logger.d(TAG, " exttype" + mContent.getExtType() + " yiyou="
                    + MessageExt.ExtensionType.TEXT.getNumber());
            if (mContent.getExtType() == MessageExt.ExtensionType.TEXT.getNumber()) {
                MessageExt.TextExtension textextension = MessageExt.TextExtension.parseFrom(mContent
                        .getMessageExtension().toByteArray());
                body = textextension.getBody();
            }
        } catch (InvalidProtocolBufferException e) {
            Logger.e(TAG, e);
        }
        return body;
    }

    /**
     * True only when the login flag is set and the stored status is either null or exactly "true";
     * a status of "false", or any other text, gives false.
     */
    public boolean isLoginAndBind() {

        return SpManager.getIsLogin(mContext)
                && (SpManager.getInstance().getStatus() == null || (SpManager.getInstance()
                        .getStatus()).equals("true"));
    }
}

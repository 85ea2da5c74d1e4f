/*
 * Reacts to the push broadcast by posting one notification that shows the pushed message count and
 * opens the login screen when tapped. Broadcasts without a count are ignored.
 */
package com.client.obd.carshop.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.quameren.pushserver.applayer.notify.MessageNotify;

import com.client.obd.R;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.NotificationInfo;

public class NotifyReceiver extends BroadcastReceiver {

    private static final String TAG = "NotifyReceiver";

    public static final String RECEIVE_BROADCAST_ACTION = "cn.com.quameren.carshop.notify";

    private NotificationManager mNotiManager;
    /**
     * Fixed id, so each new count notification replaces the previous one from this receiver.
     */
    private static int notifyId = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "onreceive message");
        // A missing extra gives -1, and any count below zero skips the notification; zero is still
        // shown.
        int messagecount = intent.getIntExtra(MessageNotify.NOTIFY_PUSH_MESSAGE_COUNT_KEY, -1);
        if (messagecount >= 0) {
            notifyMessage(context, messagecount);
        }
    }

    private void notifyMessage(Context context, int messagecount) {
        mNotiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = new Notification();
        String tickerText = "Notification";
        CharSequence contentTitle = "Fakecarsmart消息";

        mNotification.icon = R.drawable.ic_launcher;
        mNotification.tickerText = tickerText;
        mNotification.when = System.currentTimeMillis();
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.defaults = Notification.DEFAULT_SOUND;

        Intent intent = new Intent();
        intent.setClassName(context, "com.client.obd.carshop.login.LoginActivity");

        // Request code 0 and no flags: every notification reuses the same login intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationInfo.setLatestEventInfo(mNotification, context, contentTitle, "Fakecarsmart总共" + messagecount
                + "消息", pIntent);
        mNotiManager.notify(notifyId, mNotification);
    }
}

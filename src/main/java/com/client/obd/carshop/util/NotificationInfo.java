/*
 * Sets the title, text and tap intent on an existing Notification in place and returns nothing.
 */
package com.client.obd.carshop.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Notification.setLatestEventInfo, which the app calls, is gone from the platform since API 23:
 * this sets the same title, text and tap target on the notification.
 */
public class NotificationInfo {

	public static void setLatestEventInfo(Notification notification, Context context, CharSequence title,
			CharSequence text, PendingIntent contentIntent) {
		// Title and text go into the extras bundle under the standard EXTRA_TITLE and EXTRA_TEXT
		// keys. notification.extras must already be non-null, or this line throws.
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = contentIntent;
	}
}

package com.client.obd.carshop.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.com.quameren.pushserver.util.Server_Security;
import cn.com.quameren.sync.getmessage.SyncMessageTask;

import com.client.obd.carshop.util.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import host.Host;
import stubs.msgbox.MsgboxStandIn;

/**
 * MessageService after login: the messages synced from the message-box stand-in become one
 * notification per category, whose tap opens the screen the message's type names.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	private static final long USER = 2002;
	private static final short APP = 1;

	private ServiceController<MessageService> service;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("push_server", 0).edit().putString("device_id", "0123456789ABCDEF0123456789ABCDEF").commit();
		SpManager.getInstance().setUserId(String.valueOf(USER));
		SpManager.setIsLogin(app, true);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MsgboxStandIn.start(8462);
		MsgboxStandIn.register(USER, APP);
		Host.step();
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		MsgboxStandIn.stop();
		java.lang.reflect.Field single = SyncMessageTask.class.getDeclaredField("mSyncMessage");
		single.setAccessible(true);
		single.set(null, null);
	}

	private Notification posted(int category) throws InterruptedException {
		Host.until(() -> shadowOf(notifications).getNotification(category) != null, 5000);
		Notification n = shadowOf(notifications).getNotification(category);
		assertTrue("no notification of category " + category, n != null);
		return n;
	}

	@Test
	public void batchSyncOnStartPostsANotificationPerCategory() throws Exception {
		MsgboxStandIn.add(USER, APP, (short) 1, "{\"illegalDriveCount\":3}");
		MsgboxStandIn.add(USER, APP, (short) 5, "{\"code\":\"P0300\",\"desc\":\"misfire\"}");
		service = Robolectric.buildService(MessageService.class).create();
		MessageService s = service.get();
		SyncMessageTask.getInstance().setMessageBoxRouter(Server_Security.getInstance().genBoxServerSecurityKey(USER),
				"127.0.0.1", 8462, s.new ReceiverMessage());

		Notification illegal = posted(1);
		assertEquals("违章消息（1条）", illegal.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("你有3条违章记录", illegal.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Notification diagnosis = posted(5);
		assertEquals("故障码：P0300 故障描述：misfire", diagnosis.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		diagnosis.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.client.obd.carshop.diagnosis.DiagnosisActivity", opened.getComponent().getClassName());
	}
}

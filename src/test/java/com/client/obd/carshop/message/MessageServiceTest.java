/*
 * Checks the notifications MessageService posts for messages synced from the message box: the
 * batch sync at start, one sync per notify, the screen a tap opens, and the retry after an auth
 * failure. setUp stores the user id and the logged-in flag. login() starts the service and waits
 * until the pipe is up, SyncMessageTask holds USER's box key and the box has been called once.
 * Notifications are looked up by an id equal to the category, and each new message of a category
 * updates the same notification, so shown() waits for an exact title and text. tearDown clears the
 * sync task's static instance between tests.
 */
package com.client.obd.carshop.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.com.quameren.pushserver.applayer.Coordinator;
import cn.com.quameren.pushserver.fakehttp.TcpEndpoint;
import cn.com.quameren.pushserver.util.Server_Security;
import cn.com.quameren.sync.getmessage.SyncMessageTask;

import com.client.obd.carshop.diagnosis.DiagnosisActivity;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.main.dealer.DealerActivity;
import com.client.obd.carshop.util.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Host;
import stubs.msgbox.MsgboxStandIn;
import stubs.push.PushStandIns;

/**
 * The message jobs from MessageService's start after login, against the push and message-box
 * stand-ins: the batch sync that the box route starts, the single sync of a notify, the tap on a
 * notification, and the route fetched again after an auth failure.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	/**
	 * Stored as the user id; MsgboxStandIn messages are added for it, and its derived key is what
	 * SyncMessageTask must hold.
	 */
	private static final long USER = 2002;
	private static final short APP = 1;
	private static final long WAIT = 10000;

	private Application app;
	/**
	 * Looked up once in setUp; shown() and tapped() read the posted notifications through its
	 * shadow.
	 */
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		PushStandIns.start();
		Host.boot();
		SpManager.getInstance().setUserId(String.valueOf(USER));
		SpManager.setIsLogin(app, true);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() throws Exception {
		app.stopService(new Intent(app, MessageService.class));
		if (!Host.until(() -> Host.service(Coordinator.class) == null, WAIT)) {
			app.stopService(new Intent(app, Coordinator.class));
			Host.step();
		}
		PushStandIns.stop();
		// the next test starts from a new sync task, as a new process would
		java.lang.reflect.Field single = SyncMessageTask.class.getDeclaredField("mSyncMessage");
		single.setAccessible(true);
		single.set(null, null);
	}

	/**
	 * Starts MessageService as MainActivity does, and waits until the push pipe is up and the batch
	 * sync that the box route starts has been answered.
	 */
	private void login() throws Exception {
		app.startService(new Intent(app, MessageService.class));
		String boxKey = Server_Security.getInstance().genBoxServerSecurityKey(USER);
		// MsgboxStandIn.calls() == 1 shows the batch sync started by the box route has already
		// reached the box; tests that count calls begin from this.
		assertTrue(Host.until(() -> PushStandIns.push().pipes() == 1
				&& boxKey.equals(SyncMessageTask.getInstance().getmBSecurityKey()) && MsgboxStandIn.calls() == 1, WAIT));
	}

	/** The notification of a category once its title and text are as given. */
	private Notification shown(int category, String title, String text) {
		// The result of this wait is ignored on purpose; the asserts below then report whether the
		// notification, the title or the text differs, instead of a bare false.
		Host.until(() -> {
			Notification n = shadowOf(notifications).getNotification(category);
			return n != null && title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
					&& text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}, WAIT);
		Notification n = shadowOf(notifications).getNotification(category);
		assertTrue("no notification of category " + category, n != null);
		assertEquals(title, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(text, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		return n;
	}

	/** The screen a tap on the notification opens: the activity its intent names. */
	private static String tapped(Notification n) {
		// Reads the intent held by the notification's PendingIntent through its shadow, without
		// sending it.
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void batchSyncOnStartPostsEachCategorysMessagesPageByPage() throws Exception {
		// Three category-1 bodies and one category-5 body are queued before login, so the batch
		// sync at start finds four messages.
		for (int i = 1; i <= 3; i++) {
			MsgboxStandIn.add(USER, APP, (short) 1, "{\"illegalDriveCount\":" + i + "}");
		}
		MsgboxStandIn.add(USER, APP, (short) 5, "{\"code\":\"P0300\",\"desc\":\"misfire\"}");
		login();

		// Category 1 gets one notification counting all three messages; category 5 shows the code
		// and description taken from its body.
		shown(1, "违章消息（3条）", "你有3条违章记录");
		shown(5, "诊断消息（1条）", "故障码：P0300 故障描述：misfire");
	}

	@Test
	public void notifySyncsTheNewMessagesOfItsCategoryOnce() throws Exception {
		login();
		// Each notify brings one new category-3 message: the count in the title goes from 1 to 2,
		// and the text follows the latest body's type and time.
		PushStandIns.notify(APP, (short) 3, "{\"type\":\"insure\",\"reservationTime\":\"9:00\"}");
		shown(3, "预约确认消息（1条）", "你的保险预约时间：9:00");

		PushStandIns.notify(APP, (short) 3, "{\"type\":\"maintenance\",\"reservationTime\":\"10:00\"}");
		shown(3, "预约确认消息（2条）", "你的维保预约时间：10:00");
	}

	@Test
	public void tapOpensTheScreenTheMessageTypeNames() throws Exception {
		login();
		// The body's type chooses the tap target within category 2: setStyle opens MainActivity
		// and maintain opens DealerActivity; category 5 opens DiagnosisActivity.
		PushStandIns.notify(APP, (short) 2, "{\"content\":\"车型已更新\",\"type\":\"setStyle\"}");
		assertEquals(MainActivity.class.getName(), tapped(shown(2, "车型升级消息（1条）", "车型已更新")));
		PushStandIns.notify(APP, (short) 2, "{\"content\":\"该换机油了\",\"type\":\"maintain\"}");
		assertEquals(DealerActivity.class.getName(), tapped(shown(2, "维保消息（2条）", "该换机油了")));
		PushStandIns.notify(APP, (short) 5, "{\"code\":\"P0171\",\"desc\":\"lean\"}");
		Notification diagnosis = shown(5, "诊断消息（1条）", "故障码：P0171 故障描述：lean");
		assertEquals(DiagnosisActivity.class.getName(), tapped(diagnosis));
		// Sending the PendingIntent really starts the screen, checked as the host's top activity.
		diagnosis.contentIntent.send();
		assertTrue(Host.until(() -> Host.top() instanceof DiagnosisActivity, WAIT));
		// a message without a body still opens the category's screen
		PushStandIns.notify(APP, (short) 2, "");
		// An empty body is shown as the text null, and the tap still goes to DealerActivity.
		assertEquals(DealerActivity.class.getName(), tapped(shown(2, "维保消息（3条）", "null")));
	}

	@Test
	public void authFailureFetchesTheBoxRouteAgainAndTheSyncGoesThrough() throws Exception {
		login();
		// a route whose key the box no longer takes
		SyncMessageTask.getInstance().setMessageBoxRouter("0BADBEEF", "127.0.0.1", PushStandIns.MSGBOX_PORT, null);
		PushStandIns.notify(APP, (short) 6, "{\"content\":\"A款\"}");

		shown(6, "产品险消息（1条）", "开通产品险A款");
		// After the retry, SyncMessageTask again holds the key derived for USER in place of the
		// rejected one.
		assertEquals(Server_Security.getInstance().genBoxServerSecurityKey(USER), SyncMessageTask.getInstance().getmBSecurityKey());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void authFailureThatLastsIsSyncedOnceMoreOnly() throws Exception {
		login();
		// the register server is gone, so the route keeps a key the box no longer takes
		java.lang.reflect.Field endpoints = PushStandIns.class.getDeclaredField("endpoints");
		endpoints.setAccessible(true);
		for (TcpEndpoint endpoint : (List<TcpEndpoint>) endpoints.get(null)) {
			if ("box".equals(endpoint.getName())) {
				endpoint.destroy();
			}
		}
		SyncMessageTask.getInstance().setMessageBoxRouter("0BADBEEF", "127.0.0.1", PushStandIns.MSGBOX_PORT, null);
		// Baseline taken after the route is broken, so only the calls caused by the notify below
		// are counted.
		int calls = MsgboxStandIn.calls();
		PushStandIns.notify(APP, (short) 6, "{\"content\":\"A款\"}");

		// Two box calls for the one notify, the rejected sync and a single retry; 2 * WAIT leaves
		// room for both.
		assertTrue(Host.until(() -> MsgboxStandIn.calls() == calls + 2, 2 * WAIT));
		// A full WAIT without a third call shows a lasting auth failure does not keep retrying.
		assertFalse(Host.until(() -> MsgboxStandIn.calls() > calls + 2, WAIT));
	}
}


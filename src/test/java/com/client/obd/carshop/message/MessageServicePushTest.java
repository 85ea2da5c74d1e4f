/*
 * Drives MessageService under Robolectric against the PushStandIns servers and checks what they
 * see: open pipes, heartbeats, acks, box registrations and MessageService log lines. setUp starts
 * the servers before Host.boot and stores the user id MessageService registers under. Each test
 * waits with Host.until, whose boolean says whether the condition held within the given
 * milliseconds, instead of sleeping. tearDown stops MessageService first and expects Coordinator
 * to stop on its own, forcing it down only if it is still running, so the servers are stopped
 * last.
 */
package com.client.obd.carshop.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.com.quameren.pushserver.applayer.Coordinator;
import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.notify.MessageNotify;
import cn.com.quameren.pushserver.util.Server_Security;
import cn.com.quameren.sync.getmessage.SyncMessageTask;

import com.client.obd.carshop.util.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import host.Host;
import stubs.push.PushStandIns;

/**
 * The push jobs from the app's start: MessageService (which MainActivity starts after login) binds the
 * library's Coordinator, which talks to the push stand-ins (router, push server, box register).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServicePushTest {
	/**
	 * Key that box registrations and notifies are addressed to; box().users(APP_KEY) must come to
	 * contain USER, so it has to match the key MessageService registers with.
	 */
	private static final short APP_KEY = 1;
	/**
	 * Stored as the user id in setUp; both the box registration and the derived box security key
	 * are checked against it.
	 */
	private static final long USER = 42;
	/**
	 * Upper bound in milliseconds for each Host.until wait; the reconnect waits add 8000 on top
	 * for the announced retry delay.
	 */
	private static final long WAIT = 10000;

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Started before Host.boot, so the push servers are already listening when the app side
		// comes up.
		PushStandIns.start();
		Host.boot();
		// the user id the login stores
		SpManager.getInstance().setUserId(String.valueOf(USER));
	}

	@After
	public void tearDown() {
		app.stopService(new Intent(app, MessageService.class));
		// the push service stops itself once the app has closed it
		if (!Host.until(() -> Host.service(Coordinator.class) == null, WAIT)) {
			// Forced stop only when Coordinator is still up after WAIT, then one Host.step, so the
			// next test does not inherit a running push service.
			app.stopService(new Intent(app, Coordinator.class));
			Host.step();
		}
		PushStandIns.stop();
	}

	/**
	 * Passes only when exactly one pipe is open and exactly one heartbeat has arrived, so a double
	 * connection or a missing heartbeat fails here and not in a later step.
	 */
	private void startAfterLogin() {
		app.startService(new Intent(app, MessageService.class));
		assertTrue(Host.until(() -> PushStandIns.push().pipes() == 1
				&& PushStandIns.push().received(BaseCommond.TYPE_HEART_BEAT) == 1, WAIT));
	}

	/**
	 * Scans every log item under the MessageService tag for one containing text; returns false
	 * when nothing was logged under that tag.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MessageService")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void connectsAndTellsTheApp() {
		startAfterLogin();
		// Waits for the line MessageService logs once the connection to the server succeeds.
		assertTrue(Host.until(() -> logged("与服务器连接成功"), WAIT));
	}

	@Test
	public void registersForMessagesAndHandsTheBoxRouteToTheSyncTask() throws Exception {
		startAfterLogin();
		assertTrue(Host.until(() -> PushStandIns.box().users(APP_KEY).contains(USER), WAIT));
		// The route is checked by deriving the key Server_Security gives USER and waiting until
		// SyncMessageTask holds the same key.
		String boxKey = Server_Security.getInstance().genBoxServerSecurityKey(USER);
		assertTrue(Host.until(() -> boxKey.equals(SyncMessageTask.getInstance().getmBSecurityKey()), WAIT));
	}

	@Test
	public void receivesANotifyAndAcksIt() {
		startAfterLogin();
		// Category 3 with no body; the returned serial is the one the push server's ack must
		// carry.
		short serial = PushStandIns.notify(APP_KEY, (short) 3, null);
		assertTrue(Host.until(() -> PushStandIns.push().acked(serial), WAIT));
		// Not waited for: by the time the ack has arrived, the log line naming category 3 is
		// expected to be present already.
		assertTrue(logged("category = 3"));
	}

	@Test
	public void keepsANotifyForTheAppUntilItRegisters() {
		// registered with the push service in a run whose process was killed; the system restarts
		// the push service, sticky, without the app
		new MessageNotify(app).addApp(APP_KEY, NotifyReceiver.RECEIVE_BROADCAST_ACTION, "OBD", app.getPackageName());
		// Coordinator runs alone, without MessageService, so the category-2 notify is acked by the
		// push service and must be kept until the app comes.
		app.startService(new Intent(app, Coordinator.class));
		assertTrue(Host.until(() -> PushStandIns.push().pipes() == 1, WAIT));
		short serial = PushStandIns.notify(APP_KEY, (short) 2, null);
		assertTrue(Host.until(() -> PushStandIns.push().acked(serial), WAIT));

		// Starting MessageService now must post the kept notify as notification id 2, the
		// category, with text containing 1 and a tap that opens LoginActivity.
		app.startService(new Intent(app, MessageService.class));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.until(() -> shadowOf(manager).getNotification(2) != null, WAIT));
		Notification notification = shadowOf(manager).getNotification(2);
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("1"));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.client.obd.carshop.login.LoginActivity", tap.getComponent().getClassName());
	}

	@Test
	public void stopUnregistersClosesThePipeAndStopsThePushService() {
		startAfterLogin();
		assertTrue(Host.until(() -> PushStandIns.box().users(APP_KEY).contains(USER), WAIT));
		// Stopping must undo both sides: USER leaves the box, exactly one pipe-close command
		// arrives, no pipe remains, and Coordinator stops itself.
		app.stopService(new Intent(app, MessageService.class));
		assertTrue(Host.until(() -> Host.service(Coordinator.class) == null
				&& PushStandIns.push().received(BaseCommond.TYPE_PIPE_CLOSE) == 1 && PushStandIns.push().pipes() == 0
				&& PushStandIns.box().users(APP_KEY).isEmpty(), WAIT));
	}

	@Test
	public void reconnectsWhenTheNetworkComesBack() {
		startAfterLogin();
		// Connectivity goes off before the server drops the pipes, so the reconnect attempt finds
		// no network and logs that reason.
		network(false);
		PushStandIns.push().closeAll();
		assertTrue(Host.until(() -> logged("失败原因是: 由于没有网络"), WAIT));

		network(true);
		// With the network back, the service announces an 8.0 s retry; the pipe wait below is
		// therefore 8000 ms longer than WAIT.
		assertTrue(Host.until(() -> logged("即将在8.0s后"), WAIT));
		assertTrue(Host.until(() -> PushStandIns.push().pipes() == 1, 8000 + WAIT));
	}

	@Test
	public void connectsWhenTheNetworkComesUpAfterTheStart() {
		// Network is down before the service starts; the connectPushServer line in the Coordinator
		// log shows an attempt was made, and a pipe appears only once the network returns.
		network(false);
		app.startService(new Intent(app, MessageService.class));
		assertTrue(Host.until(() -> ShadowLog.getLogsForTag("Coordinator").stream()
				.anyMatch(item -> item.msg.equals("connectPushServer")), WAIT));

		network(true);
		assertTrue(Host.until(() -> PushStandIns.push().pipes() == 1, 8000 + WAIT));
	}

	@Test
	public void connectsOnceThePushServerIsUpAfterTheStart() {
		// The push server refuses connections at the start, seen as a ConnectException in the
		// Coordinator log; the pipe must appear after the server comes up.
		PushStandIns.pushServerUp(false);
		app.startService(new Intent(app, MessageService.class));
		assertTrue(Host.until(() -> ShadowLog.getLogsForTag("Coordinator").stream()
				.anyMatch(item -> item.msg.contains("ConnectException")), WAIT));

		PushStandIns.pushServerUp(true);
		assertTrue(Host.until(() -> PushStandIns.push().pipes() == 1, 8000 + WAIT));
	}

	/** The device's network goes down or up, and the system tells the receivers. */
	private void network(boolean up) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(up);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}

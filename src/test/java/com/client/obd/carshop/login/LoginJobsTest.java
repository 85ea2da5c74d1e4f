/*
 * Covers the login area end to end on Robolectric: auto-login of a saved user from the launcher,
 * input checks, wrong password, registering, and password recovery with a code read back from
 * BackendServer. It also covers the update download and its failure, and session expiry handled
 * inside a single request. setUp restarts the server and sets the alert date, so no update dialog
 * appears unless offerUpdate clears that date. Screens are driven through type and click on
 * Host.top(), while request sends an app request directly and collects its callback in a Reply.
 * closePlainHttp shuts the server's plain HTTP listener, so the steps after it pass only over
 * HTTPS.
 */
package com.client.obd.carshop.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.client.obd.MainApplication;
import com.client.obd.R;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.personal.privateinfo.GetPrivateInfoRequest;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import host.Host;
import backend.BackendServer;

/** The login area's jobs from the launcher, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * The Robolectric application, set in setUp and used for preferences and system services.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Stop then start gives every test a server started by its own setUp, whatever the
		// previous test left running.
		BackendServer.stop();
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		// the update was offered a moment ago: no update dialog unless a test asks for one
		SpManager.setAppAlertDate(app);
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	@Test
	public void savedUserIsLoggedInAtStartAndOpensMain() {
		// user 2 has its device bound and the mileage step done (init.step verifyMileage)
		SpManager.saveUserName(app, "13800000002");
		SpManager.savePassword(app, "123456");
		Host.launch();
		assertTrue(Host.until(() -> Host.top() instanceof MainActivity, 15000));
		// The user id and status strings are what SpManager kept from the login reply for this
		// user.
		assertEquals("2", SpManager.getInstance().getUserId());
		assertEquals("true", SpManager.getInstance().getStatus());
		assertTrue(SpManager.getIsLogin(app));
	}

	@Test
	public void loginScreenNamesMissingOrMalformedInput() {
		openLogin();
		// Each login call sets both fields and clicks, so one screen checks, in turn, an empty
		// name, an empty password and a malformed password, reading the latest toast right after.
		login("", "123456");
		assertEquals(app.getString(R.string.login_alert_username_null), ShadowToast.getTextOfLatestToast());
		login("13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// "12-45" breaks the rule twice: the '-' is not a digit, letter or underscore, and at 5
		// characters it is under the minimum of 6.
		login("13800000001", "12-45");
		assertEquals("密码为6-16位数字、字母或下划线组成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		openLogin();
		login("13800000001", "654321");
		// The text comes from the server's reply, so it is waited for rather than read at once.
		assertTrue(Host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(Host.top() instanceof LoginActivity);
		assertFalse(SpManager.getIsLogin(app));
	}

	@Test
	public void loginKeepsSessionAndUserThenOpensBindingGuide() {
		openLogin();
		login("13800000011", "123456");
		assertTrue(Host.until(() -> Host.top() instanceof BindGuideActivity, 10000));
		assertEquals("11", SpManager.getInstance().getUserId());
		// A non-empty cookie shows that the session was stored; the request below reuses it for
		// user id 11.
		assertFalse(SpManager.getCdtAppOrMicroCookie().isEmpty());
		// the session of api.service.example is good on the other hosts of the back end
		assertEquals(200, request(new GetPrivateInfoRequest(), "11").code);
	}

	@Test
	public void registerWithCaptchaLogsInAndOpensBindingGuide() throws Exception {
		openLogin();
		click(R.id.login_main_register_relayout);
		assertTrue(Host.until(() -> Host.top() instanceof RegisterActivity, 5000));
		type(R.id.login_register_username, "13900000009");
		click(R.id.login_register_getcode_btn);
		// The button is looked up once so the wait can watch its text turn into the countdown,
		// which it shows while disabled.
		Button code = (Button) Host.top().findViewById(R.id.login_register_getcode_btn);
		assertTrue(Host.until(() -> code.getText().toString().startsWith("剩余"), 10000));
		assertFalse(code.isEnabled());
		type(R.id.login_register_password, "abc_123");
		// BackendServer.captcha gives back the code it issued for that number, so no SMS is
		// needed.
		type(R.id.login_register_sms_validatecode, BackendServer.captcha("13900000009"));
		// the password goes over HTTPS only, to register and to log in
		closePlainHttp();
		// The register-and-login submit can only succeed over HTTPS, since the plain port is
		// closed now.
		click(R.id.login_register_submit_btn);
		assertTrue(Host.until(() -> Host.top() instanceof BindGuideActivity, 10000));
		assertEquals("13900000009", SpManager.getInstance().getMobile());
	}

	@Test
	public void foundPasswordLogsIn() throws Exception {
		openLogin();
		click(R.id.login_main_forget_password);
		// Gives the recovery screen time to come up before its views are looked up.
		Host.run(300);
		type(R.id.login_find_password_phone, "13800000011");
		click(R.id.login_findpwd_getcode_btn);
		// The new-password section shows only after the code request has gone through, which marks
		// the code as sent.
		assertTrue(Host.until(() -> Host.top().findViewById(R.id.login_modify_newpwd_linelayout).isShown(), 10000));
		type(R.id.login_find_newpassword, "new_pass1");
		type(R.id.login_find_pwd_sms_code, BackendServer.captcha("13800000011"));
		closePlainHttp();
		click(R.id.login_find_changepwd_submit);
		// The login button being found again marks the return to the login screen, where the new
		// password must then work.
		assertTrue(Host.until(() -> Host.top().findViewById(R.id.login_main_loginbtn) != null, 10000));
		login("13800000011", "new_pass1");
		assertTrue(Host.until(() -> Host.top() instanceof BindGuideActivity, 10000));
	}

	@Test
	public void newerVersionIsDownloadedAndNotified() throws Exception {
		// The file the download is expected to write; it must be non-empty at the end.
		File apk = new File(Environment.getExternalStorageDirectory(), "CDT.apk");
		offerUpdate();
		// the package is fetched over HTTPS only
		closePlainHttp();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait needs notification 500 to exist with a null contentView, the state the test
		// then checks for the install text.
		assertTrue(Host.until(() -> shadowOf(notifications).getNotification(500) != null
				&& shadowOf(notifications).getNotification(500).contentView == null, 10000));
		Notification done = shadowOf(notifications).getNotification(500);
		assertEquals(app.getString(R.string.dyt_done_install), done.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertTrue(apk.length() > 0);
	}

	@Test
	public void failedDownloadIsToldAndItsNotificationRemoved() {
		offerUpdate();
		// With the server stopped before the offer is accepted, the download must fail.
		BackendServer.stop();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.until(() -> "新版本下载失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Once the failure toast shows, the download's notification 500 must be gone.
		assertEquals(null, shadowOf(notifications).getNotification(500));
	}

	@Test
	public void expiredSessionIsLoggedInAgainForTheRequest() {
		SpManager.saveUserName(app, "13800000011");
		SpManager.savePassword(app, "123456");
		// each expiry's request is logged in again: the limit of three tries is a request's own
		for (int i = 0; i < 4; i++) {
			BackendServer.expireSessions();
			assertEquals("expiry " + (i + 1), 200, request(new GetPrivateInfoRequest(), "11").code);
		}
	}

	@Test
	public void requestGivesUpAfterThreeFailedLogins() {
		SpManager.saveUserName(app, "13800000011");
		SpManager.savePassword(app, "wrong1");
		MainApplication.REQUEST_TIME = 0;
		BackendServer.expireSessions();
		Reply reply = request(new GetPrivateInfoRequest(), "11");
		// With a wrong saved password every re-login fails, so the request ends with 401 and the
		// generic network message.
		assertEquals(401, reply.code);
		assertEquals("网络不给力，请稍候再试", reply.message);
	}

	@Test
	public void guestEntryOpensMainWithoutLogin() {
		openLogin();
		// right_button on the login screen enters as a guest, without a login.
		click(R.id.right_button);
		assertTrue(Host.until(() -> Host.top() instanceof MainActivity, 10000));
		assertFalse(SpManager.getIsLogin(app));
	}

	/** The launcher, with the update not offered yet today, offers the stand-in's newer version. */
	private void offerUpdate() {
		// Clearing the check_update preferences undoes setUp's alert date so the launcher offers
		// the update again, and the mounted storage gives the download a place to write.
		app.getSharedPreferences("check_update", Context.MODE_PRIVATE).edit().clear().commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.launch();
		assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
	}

	/** Closes the stand-in's plain HTTP port: from here on only HTTPS requests get through. */
	private static void closePlainHttp() throws ReflectiveOperationException {
		// sHttp is a private static HttpServer field of BackendServer, reached by reflection;
		// stop(0) closes it without waiting for open exchanges.
		Field http = BackendServer.class.getDeclaredField("sHttp");
		http.setAccessible(true);
		((HttpServer) http.get(null)).stop(0);
	}

	private static void openLogin() {
		Host.launch();
		assertTrue(Host.until(() -> Host.top() instanceof LoginActivity, 10000));
		// Gives the login screen time to settle before its fields are typed into.
		Host.run(300);
	}

	private static void login(String user, String password) {
		type(R.id.login_main_username, user);
		type(R.id.login_main_password, password);
		click(R.id.login_main_loginbtn);
		// Running pending work right after the click lets a toast from the screen's own input
		// checks be read at once.
		Host.step();
	}

	private static void type(int id, String text) {
		((TextView) Host.top().findViewById(id)).setText(text);
	}

	private static void click(int id) {
		Host.top().findViewById(id).performClick();
		Host.step();
	}

	/**
	 * Holds the callback's result; code stays -1 until the callback runs.
	 */
	static class Reply {
		int code = -1;
		String message;
	}

	/** Sends an app request as a screen does and waits for its callback. */
	private static Reply request(ObdHttpRequestProxy<String> proxy, String... params) {
		Reply reply = new Reply();
		// The list serves only as a done flag: the callback adds one element, which a lambda can
		// do to an effectively final list.
		List<ObdHttpRequestProxy.ObdResponseWrapper> got = new ArrayList<>();
		proxy.startRequest((code, wrapper) -> {
			reply.code = code;
			// The message is the first wrapper's, or null when the reply carried none.
			reply.message = wrapper == null || wrapper.isEmpty() ? null : wrapper.get(0).getMessage();
			got.add(null);
		}, null, params);
		assertTrue(Host.until(() -> !got.isEmpty(), 20000));
		return reply;
	}
}

/*
 * Shared set-up for the personal-centre tests. login starts the back-end server, performs the real
 * login request and fills SpManager from its answer; open launches PersonalCenterActivity; end
 * finishes the open screens and stops the server. The view, text, click and type helpers all act
 * on whatever Host.top() returns when they run, so they must come after open and use ids of the
 * screen now showing. click and open step the main looper once so posted work runs before the
 * caller asserts, while type does not.
 */
package com.client.obd.carshop.personal;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.client.obd.carshop.login.MD5;
import com.client.obd.carshop.login.requests.GetLoginRequest;
import com.client.obd.carshop.personal.insure.InsureUtils;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.BackendServer;
import host.Host;

/**
 * The personal centre's tests start where the dashboard's side menu leaves off: the back-end stand-in
 * running, a user logged in as the start screen does it, and PersonalCenterActivity started with the
 * menu's intent.
 */
final class PersonalSession {
	/**
	 * Bound passed to Host.until for every poll in these tests.
	 */
	static final long WAIT = 10000;

	private PersonalSession() {
	}

	/** Starts the stand-in on fresh data and logs in as the start screen does (LogoAnimation). */
	static void login(String mobile, String password) throws IOException {
		// Started first, so the login request below has a server to answer it.
		BackendServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// The plain password is kept in preferences, while the request itself receives its MD5
		// hash.
		SpManager.saveUserName(app, mobile);
		SpManager.savePassword(app, password);
		// One-slot array, because the callback lambda can only capture effectively final locals,
		// yet must hand back the parsed bean.
		final GetLoginRequest.LoginStatusBean[] bean = new GetLoginRequest.LoginStatusBean[1];
		new GetLoginRequest().startRequest((code, wrapper) -> {
			// Any other code leaves the slot null, so the wait below times out and fails with the
			// message "login".
			if (code == 200) {
				bean[0] = (GetLoginRequest.LoginStatusBean) wrapper.get(0);
			}
		}, null, mobile, MD5.md5(password));
		assertTrue("login", Host.until(() -> bean[0] != null, WAIT));
		// The instance is recreated before Util copies the bean into it, so later getInstance
		// calls see this user's values; the login flag is set last.
		SpManager.createNewInstance();
		Util.setBeanInfoValue(bean[0], SpManager.getInstance());
		SpManager.setIsLogin(app, true);
		// the dashboard clears the insurance form when it starts
		InsureUtils.cleanCacheData();
	}

	/** Opens the personal centre with the side menu's intent for the given entry. */
	static Activity open(int type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(app, PersonalCenterActivity.class);
		i.putExtra("type", type);
		// Needed because the intent is started from the application context rather than from an
		// activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(i);
		// One step lets the launch run, so Host.top() returns the new activity.
		Host.step();
		return Host.top();
	}

	/** Closes what the test left open and stops the stand-in. */
	static void end() {
		// Each round finishes the top activity and steps the looper so it leaves the stack; the
		// cap of ten ends the loop if a screen never goes away.
		for (int i = 0; i < 10 && Host.top() != null; i++) {
			Host.top().finish();
			Host.step();
		}
		// Stopped only after the loop, so the server is still there while the screens close.
		BackendServer.stop();
	}

	static View view(int id) {
		return Host.top().findViewById(id);
	}

	static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	static void click(int id) {
		view(id).performClick();
		Host.step();
	}

	/**
	 * No looper step here, because setText needs no pending work to run.
	 */
	static void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	static String toast() {
		// Null when no toast has appeared; it stays null rather than becoming text, so a
		// comparison with a message fails plainly.
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits until the view shows the text. */
	static boolean shows(int id, String expected) {
		// The null check lets a poll that runs during a fragment change, before the id is in the
		// layout, keep waiting instead of throwing.
		return Host.until(() -> view(id) != null && expected.equals(text(id)), WAIT);
	}
}

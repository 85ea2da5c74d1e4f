package com.client.obd.carshop.login;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.client.obd.carshop.util.SpManager;

import org.robolectric.RuntimeEnvironment;

import host.Host;

/** What a person does on the binding screens, for the tests of issue 5. */
final class BindSteps {
	private BindSteps() {
	}

	/** The phone's state before the launcher starts: the update was checked a moment ago, and a user may be saved. */
	static void launch(String mobile) {
		Application app = RuntimeEnvironment.getApplication();
		SpManager.setAppAlertDate(app);
		if (mobile != null) {
			SpManager.saveUserName(app, mobile);
			SpManager.savePassword(app, "123456");
		}
		Host.launch();
	}

	/** Launches with the saved user and waits for the screen the app opens for it. */
	static void launchTo(String mobile, Class<?> screen) {
		launch(mobile);
		assertTrue(Host.until(() -> screen.isInstance(Host.top()), 15000));
	}

	static void type(int id, String text) {
		((EditText) Host.top().findViewById(id)).setText(text);
	}

	static void click(int id) {
		Host.top().findViewById(id).performClick();
		Host.run(400);
	}
}

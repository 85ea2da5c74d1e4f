/*
 * Helpers that act on whatever activity Host.top() returns. They launch the app with an optional
 * saved user, type into fields, click views and tap list rows found by their shown text. click and
 * tap follow the action with Host.run so the app can react before the next step, and fastUntil
 * also advances the main looper's clock.
 */
package com.client.obd.carshop.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.client.obd.carshop.util.SpManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Host;

/** What a person does on the binding screens, for the binding tests. */
public final class BindSteps {
	private BindSteps() {
	}

	/** The phone's state before the launcher starts: the update was checked a moment ago, and a user may be saved. */
	static void launch(String mobile) {
		Application app = RuntimeEnvironment.getApplication();
		SpManager.setAppAlertDate(app);
		// With null no user is saved, and the launcher ends on the login screen.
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

	/**
	 * Sets the text directly, without key events or focus.
	 */
	static void type(int id, String text) {
		((EditText) Host.top().findViewById(id)).setText(text);
	}

	/**
	 * The Host.run(400) after the click gives the app time to act on it before the caller reads
	 * the screen.
	 */
	static void click(int id) {
		Host.top().findViewById(id).performClick();
		Host.run(400);
	}

	/**
	 * Lets the app run with its clock going faster than the wall clock (the app's timers, not the
	 * stand-in's), until the condition holds or a wall-clock time has passed; tells whether it holds.
	 */
	static boolean fastUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Each round moves the main looper's clock by 200 ms and runs the host briefly, so app
			// timers move far faster than the wall-clock limit.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Host.run(5);
		}
		return true;
	}

	/** Taps the row of a list (or grid) that shows the text, once it is shown. */
	public static void tap(String text) {
		press(text);
		Host.run(400);
	}

	/** Taps the row that shows the text, once it is shown, and lets the app go on only as far as the tap itself. */
	static void press(String text) {
		// shown is checked first, so a row already on screen needs no wait.
		assertTrue(text, shown(text) || Host.until(() -> shown(text), 10000));
		View view = find(Host.top().getWindow().getDecorView(), text);
		// Climbs from the matching text view to the ancestor that is a direct child of the
		// AdapterView, which is the row view performItemClick takes.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
	}

	static boolean shown(String text) {
		return find(Host.top().getWindow().getDecorView(), text) != null;
	}

	/** The shown text view with the text, or null. */
	static TextView find(View view, String text) {
		// An invisible view hides its whole subtree. The search is depth first and returns the
		// first match in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares characters only, so styled text matches its plain string.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Gives dashboard tests a logged-in MainActivity and a way to wait out the app's long timers.
 * logIn resets SpManager's instance and cookie, saves the credentials and launches. later moves
 * the main looper's clock ahead in fixed steps, checking the condition between them.
 */
package com.client.obd.carshop.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.client.obd.carshop.util.SpManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Host;

/**
 * Test helper of the screens reached from the dashboard: the user saved on the phone logs in at
 * start as the app does it (the update offer put off), and the phone's clock can be run ahead for the app's long timers.
 */
public final class DashboardSession {
	/**
	 * How far later moves the clock each round, in milliseconds.
	 */
	private static final long CLOCK_STEP = 200;

	private DashboardSession() {
	}

	/** Starts the app with the user saved on the phone and gives the dashboard it reaches. */
	public static MainActivity logIn(String mobile, String password) {
		Application app = RuntimeEnvironment.getApplication();
		SpManager.createNewInstance();
		SpManager.clearCdtAppOrMicroCookie();
		SpManager.saveUserName(app, mobile);
		SpManager.savePassword(app, password);
		// the update offer was put off a moment ago
		SpManager.setAppAlertDate(app);
		Host.launch();
		if (!Host.until(() -> Host.top() instanceof MainActivity, 20000)) {
			// Host.screen is added so a failed login shows what was on screen.
			throw new AssertionError("no dashboard after login:\n" + Host.screen());
		}
		return (MainActivity) Host.top();
	}

	/**
	 * Runs the phone's clock ahead, 200 ms a round with a moment of real time for background work,
	 * until the condition holds or the given clock time has passed; tells whether it holds.
	 */
	public static boolean later(BooleanSupplier condition, long clockMillis) {
		// For clockMillis 1000 the loop runs with clock 0, 200, and so on up to 1000: six rounds
		// that move the clock 1200 ms in all before the final check.
		for (long clock = 0; clock <= clockMillis; clock += CLOCK_STEP) {
			Host.step();
			if (condition.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLOCK_STEP));
			try {
				// idleFor moves only the looper's clock, so a short real sleep lets work on other
				// threads, such as network replies, make progress.
				Thread.sleep(3);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the rounds go on.
				Thread.currentThread().interrupt();
			}
		}
		Host.step();
		return condition.getAsBoolean();
	}
}

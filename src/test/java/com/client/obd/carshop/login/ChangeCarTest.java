/*
 * Drives the personal centre's change-car flow on Robolectric against BackendServer, which each
 * test starts before it runs and stops after. Each test reaches the change-car list through
 * toChangeCarStyle and picks a brand, a model and a style by tapping their texts. It then follows
 * the update dialog through text while the app polls the device. A finished change returns to the
 * personal centre with the new style id stored. Closing the screen ends the polling, and a
 * provided style the device can't take ends in a failure toast with the old style id kept.
 */
package com.client.obd.carshop.login;

import static com.client.obd.carshop.login.BindSteps.click;
import static com.client.obd.carshop.login.BindSteps.fastUntil;
import static com.client.obd.carshop.login.BindSteps.shown;
import static com.client.obd.carshop.login.BindSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.personal.PersonalCenterActivity;
import com.client.obd.carshop.util.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;

/** Changing the car later from the personal centre: the device is reprogrammed while the app polls its status. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCarTest {

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void styleChangeIsPolledUntilDoneAndShown() {
		toChangeCarStyle();
		tap("奥迪");
		tap("A4L");
		tap("2015款 30 TFSI 自动舒适型");
		// The title view exists only once the update dialog is up, so a non-null title marks the
		// start of the polling.
		assertTrue(Host.until(() -> text(R.id.update_title) != null, 10000));
		assertEquals("2015款 30 TFSI 自动舒适型", text(R.id.update_title));
		// The activity on top during polling is kept so the next wait can tell when another screen
		// replaces it at the end of the change.
		Activity before = Host.top();
		assertTrue(fastUntil(() -> "车型设置完成".equals(text(R.id.update_status)), 20000));
		assertTrue(fastUntil(() -> Host.top() != before, 10000));
		// The stored style id is read only after the status has reported completion; the failure
		// test checks that the earlier id stays.
		assertEquals("10103", SpManager.getInstance().getStyleId());
		assertTrue(Host.top() instanceof PersonalCenterActivity);
		assertTrue(Host.until(() -> shown("A4L"), 10000));
	}

	@Test
	public void closingTheScreenWhileTheChangeIsPolledEndsTheDialogAndThePolling() {
		toChangeCarStyle();
		tap("奥迪");
		tap("A4L");
		tap("2015款 30 TFSI 自动舒适型");
		assertTrue(Host.until(() -> text(R.id.update_title) != null, 10000));
		// Finishing the top activity while the dialog shows acts as leaving the screen mid-poll,
		// and Host.step lets the finish run before the dialog is checked.
		Host.top().finish();
		Host.step();
		Activity back = Host.top();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the closed screen's polling would have gone on to open the main screen
		assertFalse(fastUntil(() -> Host.top() != back, 8000));
	}

	@Test
	public void providedStyleThatTheDeviceCannotTakeEndsInFailure() {
		toChangeCarStyle();
		click(R.id.can_not_find_car);
		click(R.id.privide_car_button);
		// The list of every style the stand-in knows, adapted to the device or not.
		tap("奥迪");
		tap("Q5");
		tap("2014款 40 TFSI 进取型");
		assertTrue(Host.until(() -> text(R.id.update_title) != null, 10000));
		assertEquals("正在设置您提供的车型", text(R.id.update_title));
		// Failure is recognised by the dialog closing, not by a status text, and only then is the
		// toast read.
		assertTrue(fastUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
		assertEquals("车型设置失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The style id from before the change must survive the failed change.
		assertEquals("10101", SpManager.getInstance().getStyleId());
	}

	/** A user whose car is set opens the personal information from the main screen's menu and confirms changing the car. */
	private static void toChangeCarStyle() {
		BindSteps.launchTo("13800000001", MainActivity.class);
		click(R.id.private_information_layout);
		assertTrue(Host.until(() -> Host.top() instanceof PersonalCenterActivity, 10000));
		click(R.id.right_button);
		// The confirm dialog opened by right_button is the latest dialog, so its ok view is
		// clicked directly, and Host.run(400) gives the style list time to come up.
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ok).performClick();
		Host.run(400);
	}

	/** A text of the update dialog, or null while it is not shown. */
	private static String text(int id) {
		// Null comes back when no dialog has been shown yet, or when the latest dialog has no such
		// view, and the callers' waits treat null as not shown yet.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView view = dialog == null ? null : (TextView) dialog.getWindow().findViewById(id);
		return view == null ? null : view.getText().toString();
	}
}

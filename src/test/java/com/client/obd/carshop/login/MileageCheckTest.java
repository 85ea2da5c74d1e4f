/*
 * Tests the mileage step of binding in two cases: a device whose odometer the user types on an
 * on-screen keyboard, and a device whose reading is shown read-only and only confirmed. Each test
 * starts BackendServer, logs a user in to the position check through BindSteps.launchTo, and opens
 * SelectCarActivity on top of it with the verifyMileage step. press finds a key on the
 * KeyboardView by its code and touches the key's centre. text reads a digit box or label of
 * whatever screen is on top.
 */
package com.client.obd.carshop.login;

import static com.client.obd.carshop.login.BindSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.login.requests.InitMileageRequest;
import com.client.obd.carshop.util.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import host.Host;

/** The mileage check of the binding steps, for a device that can't read the odometer: the user types it. */
@RunWith(RobolectricTestRunner.class)
public class MileageCheckTest {

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void typedMileageIsCheckedAndSentThenThePositionCheckFollows() {
		// A logged-in user (the launcher resumes the binding steps of 13800000013) whose step is the mileage check.
		BindSteps.launchTo("13800000013", GPSPositionCheckActivity.class);
		Activity top = Host.top();
		// The bindStep and lauchFrom extras make SelectCarActivity open at the mileage step rather
		// than the car list.
		top.startActivity(new Intent(top, SelectCarActivity.class).putExtra("bindStep", "verifyMileage").putExtra("lauchFrom", "animotion"));
		assertTrue(Host.until(() -> Host.top() instanceof SelectCarActivity, 10000));
		assertTrue(Host.until(() -> "请点击数字，输入车辆的当前里程（公里）".equals(text(R.id.login_cardata_check_init_description)), 10000));
		// Next with no digits entered must be refused with the zero-mileage toast.
		click(R.id.login_cardata_next_btn);
		assertEquals("里程初始化不能为0", ShadowToast.getTextOfLatestToast());
		// Tapping the digit row opens the keyboard, which press requires to be visible.
		click(R.id.login_cardate_checknumber_linelayout);
		for (char key : "12345678".toCharArray()) {
			// Each char widens to int, so '1' is looked up as key code 49.
			press(key);
		}
		// Code -5 is the platform's delete key code. The assertions expect only six digits to fit,
		// so 7 and 8 are dropped and 123456 becomes 12345. Shown right-aligned, that is 0 in the
		// first box and 1 to 5 in the rest.
		press(-5);
		assertEquals("12345", text(R.id.login_cardata_check_number2) + text(R.id.login_cardata_check_number3)
				+ text(R.id.login_cardata_check_number4) + text(R.id.login_cardata_check_number5) + text(R.id.login_cardata_check_number6));
		assertEquals("0", text(R.id.login_cardata_check_number1));
		click(R.id.login_cardata_next_btn);
		// The wait needs a new position-check screen, not the one left underneath by launchTo.
		assertTrue(Host.until(() -> Host.top() instanceof GPSPositionCheckActivity && Host.top() != top, 10000));
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mileageThatTheDeviceReadsIsShownAndConfirmed() {
		BindSteps.launchTo("13800000014", GPSPositionCheckActivity.class);
		Activity top = Host.top();
		top.startActivity(new Intent(top, SelectCarActivity.class).putExtra("bindStep", "verifyMileage").putExtra("lauchFrom", "animotion"));
		assertTrue(Host.until(() -> Host.top() instanceof SelectCarActivity, 10000));
		assertTrue(Host.until(() -> "已读取到车辆的当前里程（公里）".equals(text(R.id.login_cardata_check_init_description)), 10000));
		// The device's reading of 30512 fills all six boxes with a leading zero.
		assertEquals("030512", text(R.id.login_cardata_check_number1) + text(R.id.login_cardata_check_number2)
				+ text(R.id.login_cardata_check_number3) + text(R.id.login_cardata_check_number4)
				+ text(R.id.login_cardata_check_number5) + text(R.id.login_cardata_check_number6));
		// Read-only: the digits don't open the keyboard.
		click(R.id.login_cardate_checknumber_linelayout);
		assertTrue(Host.top().findViewById(R.id.login_cardate_keyboard_view).getVisibility() != View.VISIBLE);
		click(R.id.login_cardata_next_btn);
		assertTrue(Host.until(() -> Host.top() instanceof GPSPositionCheckActivity && Host.top() != top, 10000));
		assertEquals("设置绑定成功！", ShadowToast.getTextOfLatestToast());
		// The car has driven on meanwhile; back on the mileage check, the boxes show what the device reads now.
		List<Object> done = new ArrayList<>();
		// Sends the set request directly, with the current vehicle id, to move the server's
		// reading to 31024 without going through the UI.
		new InitMileageRequest().startRequest((code, wrapper) -> done.add(code), null, SpManager.getInstance().getVehicleId(), "31024", "set");
		assertTrue(Host.until(() -> done.contains(200), 10000));
		// Finishing the new position check brings back the mileage screen, which must show the new
		// reading as 031024.
		Host.top().finish();
		assertTrue(Host.until(() -> Host.top() instanceof SelectCarActivity, 10000));
		assertTrue(Host.until(() -> "031024".equals(text(R.id.login_cardata_check_number1) + text(R.id.login_cardata_check_number2)
				+ text(R.id.login_cardata_check_number3) + text(R.id.login_cardata_check_number4)
				+ text(R.id.login_cardata_check_number5) + text(R.id.login_cardata_check_number6)), 10000));
	}

	private static String text(int id) {
		// Looks the view up on the top screen at each call, so it follows whichever screen is on
		// top.
		return ((TextView) Host.top().findViewById(id)).getText().toString();
	}

	/** Touches the key of the mileage keyboard with the code. */
	private static void press(int code) {
		KeyboardView view = (KeyboardView) Host.top().findViewById(R.id.login_cardate_keyboard_view);
		assertEquals(View.VISIBLE, view.getVisibility());
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			if (key.codes[0] == code) {
				// Key coordinates are relative to the keyboard area, so the view's padding is
				// added, and the key's centre keeps the touch off its neighbours.
				float x = key.x + key.width / 2f + view.getPaddingLeft();
				float y = key.y + key.height / 2f + view.getPaddingTop();
				long now = SystemClock.uptimeMillis();
				MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
				// The up event 50 ms after the down makes a short tap.
				MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
				view.dispatchTouchEvent(down);
				view.dispatchTouchEvent(up);
				// MotionEvent instances come from a pool, so both are recycled once dispatched.
				down.recycle();
				up.recycle();
				Host.step();
				return;
			}
		}
		// Reached only when no key's first code matches.
		throw new AssertionError("no key " + code);
	}
}

/*
 * Resumes a user's binding at the position check, waits for the car's position text from
 * BackendServer, confirms it, and expects the dashboard with the binding status stored as true.
 */
package com.client.obd.carshop.login;

import static com.client.obd.carshop.login.BindSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.util.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;

/** The position check that a user's binding stopped at: resumed from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PositionCheckTest {

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void carPositionIsShownAndConfirmedThenTheMainScreenFollows() {
		BindSteps.launchTo("13800000013", GPSPositionCheckActivity.class);
		TextView position = (TextView) Host.top().findViewById(R.id.login_gps_position_text);
		// The text stays empty until the position reply arrives, so a non-empty text marks its
		// arrival.
		assertTrue(Host.until(() -> position.getText().length() > 0, 10000));
		assertEquals("上海市黄浦区人民广场  8分钟前", position.getText().toString());
		click(R.id.login_gps_position_nextbtn);
		assertTrue(Host.until(() -> Host.top() instanceof MainActivity, 10000));
		assertEquals("设置绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("true", SpManager.getInstance().getStatus());
		// The main screen is opened once: leaving it leaves the app.
		Host.top().finish();
		// A null top after finishing shows that no earlier screen stayed underneath the dashboard.
		assertTrue(Host.until(() -> Host.top() == null, 5000));
	}
}

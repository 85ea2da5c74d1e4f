/*
 * Opens the About page of the personal center after PersonalSession.login and checks the version
 * label and the two outside links. The version comes from the package manager's versionName for
 * the running package and is shown with a V in front. Clicks on the website and phone texts are
 * checked only as started intents, ACTION_VIEW with an http address and ACTION_CALL with a tel URI
 * built from the string resources, and the back button must leave no activity on top.
 */
package com.client.obd.carshop.personal;

import static com.client.obd.carshop.personal.PersonalSession.click;
import static com.client.obd.carshop.personal.PersonalSession.string;
import static com.client.obd.carshop.personal.PersonalSession.text;
import static com.client.obd.carshop.personal.PersonalSession.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.client.obd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AboutQuamerenTest {

	@Before
	public void setUp() throws Exception {
		PersonalSession.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		PersonalSession.end();
	}

	@Test
	public void showsTheVersionAndItsLinks() throws Exception {
		PersonalSession.open(PersonalCenterActivity.ABOUT);
		String version = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
		assertEquals("V" + version, text(R.id.appversion));
		// the browser and the dialler are outside the app
		view(R.id.website_text).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call for the phone
		// click reads the dialler intent and not this one.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://" + string(R.string.quameren_website), web.getDataString());
		view(R.id.phone_text).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + string(R.string.quameren_phone), call.getDataString());
		click(R.id.back_button);
		assertEquals(null, Host.top());
	}
}

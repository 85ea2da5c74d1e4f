/*
 * Checks that a launch with no saved user shows the logo screen first and then reaches login, with
 * the back end up and the update notice already marked as seen.
 */
package com.client.obd.carshop.login;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.client.obd.carshop.util.SpManager;

import backend.BackendServer;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LogoAnimationTest {

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	@Test
	public void launcherOpensLoginWhenNoUserIsSaved() throws Exception {
		BackendServer.start();
		// the update notice of this version has been seen already
		SpManager.setAppAlertDate(RuntimeEnvironment.getApplication());
		// Host.launch gives the first activity, which must be the logo screen.
		assertTrue(Host.launch() instanceof LogoAnimation);
		assertTrue(Host.until(() -> Host.top() instanceof LoginActivity, 15000));
	}
}

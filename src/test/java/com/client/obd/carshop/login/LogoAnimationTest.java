package com.client.obd.carshop.login;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LogoAnimationTest {

	@Test
	public void launcherOpensLoginWhenNoUserIsSaved() {
		assertTrue(Host.launch() instanceof LogoAnimation);
		assertTrue(Host.until(() -> Host.top() instanceof LoginActivity, 15000));
	}
}

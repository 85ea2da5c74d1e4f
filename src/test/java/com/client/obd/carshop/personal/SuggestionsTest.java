/*
 * Robolectric test of the suggestions page of the personal centre. An empty suggestion is refused
 * with its toast, while a filled one is sent to the back-end server, after which the page closes
 * and shows the success message.
 */
package com.client.obd.carshop.personal;

import static com.client.obd.carshop.personal.PersonalSession.click;
import static com.client.obd.carshop.personal.PersonalSession.string;
import static com.client.obd.carshop.personal.PersonalSession.toast;
import static com.client.obd.carshop.personal.PersonalSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.client.obd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

	@Before
	public void setUp() throws Exception {
		PersonalSession.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		PersonalSession.end();
	}

	@Test
	public void sendsASuggestionAndThanks() {
		Activity centre = PersonalSession.open(PersonalCenterActivity.SUGGESTIONS);
		click(R.id.next_button);
		assertEquals(string(R.string.your_suggestions_not_null), toast());
		type(R.id.your_suggestions_edit, "希望增加油耗排行");
		type(R.id.your_contact_edit, "13800000001");
		click(R.id.next_button);
		// The page counts as gone once another activity is on top; by then it may be finishing or
		// already destroyed, depending on how far the looper has run.
		assertTrue(Host.until(() -> Host.top() != centre, PersonalSession.WAIT));
		assertTrue(centre.isFinishing() || centre.isDestroyed());
		assertEquals(string(R.string.suggest_suc), toast());
	}
}

/*
 * Robolectric tests of the product-liability insurance page, which picks its layout from the
 * policy status the back end reports each time it opens. Each test logs in itself, because some
 * switch accounts, and all share the same tearDown. The status is moved forward by sending the
 * app's own request classes through send and then reopening the page. The page then shows an
 * editable form when there is no policy, read-only details under review, a call row once the
 * policy is active, and no submit button once it is void or expired.
 */
package com.client.obd.carshop.personal;

import static com.client.obd.carshop.personal.PersonalSession.click;
import static com.client.obd.carshop.personal.PersonalSession.shows;
import static com.client.obd.carshop.personal.PersonalSession.string;
import static com.client.obd.carshop.personal.PersonalSession.text;
import static com.client.obd.carshop.personal.PersonalSession.toast;
import static com.client.obd.carshop.personal.PersonalSession.type;
import static com.client.obd.carshop.personal.PersonalSession.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.personal.device.ChangeDeviceRequest;
import com.client.obd.carshop.personal.insure.GetApplyInsureRequest;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ProductLiabilityTest {
	/**
	 * Status lines compared exactly with what the page shows.
	 */
	private static final String REVIEW = "信息审核中，大约需要五个工作日";
	private static final String ACTIVE = "产品险已生效";

	@After
	public void tearDown() {
		PersonalSession.end();
	}

	@Test
	public void appliesForTheInsuranceAndItGoesUnderReview() throws Exception {
		PersonalSession.login("13800000001", "123456");
		PersonalSession.open(PersonalCenterActivity.PRODUCT_LIABILITY);
		// no policy yet: the form, filled from the user's data but for the contact's name
		assertTrue(shows(R.id.contact_phone_text, "13800000001"));
		assertEquals("LFV2A21K8D3000001", text(R.id.vin_number_text));
		assertEquals("CEA123456", text(R.id.engine_number_text));
		// The contact name is the one field not filled from the user's data, so it shows the
		// placeholder and submit is refused.
		assertEquals(string(R.string.insure_item_no_edit), text(R.id.contact_name_text));
		click(R.id.insure_edit_submit_btn);
		assertEquals("联系人不能为空", toast());

		// The contact row opens its own editor, saved with the title bar's right button; empty
		// input is refused there too, with a resource message rather than the form's literal one.
		click(R.id.contact_name_layout);
		click(R.id.right_button);
		assertEquals(string(R.string.contact_name_not_null), toast());
		type(R.id.insure_information_edit, "王大明");
		click(R.id.right_button);
		assertTrue(shows(R.id.contact_name_text, "王大明"));

		// The declaration is opened and agreed first, so the submit below brings up the
		// confirmation dialog.
		click(R.id.insure_declare_linked_text);
		click(R.id.insure_declare_agree_btn);
		click(R.id.insure_edit_submit_btn);
		// The dialog repeats the form's values, and the request is sent only from the dialog's own
		// submit button.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("王大明", ((TextView) confirm.findViewById(R.id.insure_dialog_contact_name)).getText().toString());
		assertEquals("CEA123456", ((TextView) confirm.findViewById(R.id.insure_dialog_engin)).getText().toString());
		confirm.findViewById(R.id.insure_dialog_submit_btn).performClick();
		assertTrue(shows(R.id.insure_state_description_text, REVIEW));
		assertEquals("提交保险成功！", toast());
		// Under review the submit button is hidden and the rows stop taking clicks.
		assertFalse(view(R.id.insure_edit_submit_btn).isShown());
		assertFalse(view(R.id.contact_name_layout).isClickable());
	}

	@Test
	public void theStatusDrivesTheScreen() throws Exception {
		PersonalSession.login("13800000001", "123456");
		PersonalSession.open(PersonalCenterActivity.PRODUCT_LIABILITY);
		assertTrue(Host.until(() -> view(R.id.insure_edit_submit_btn).isShown(), PersonalSession.WAIT));
		assertTrue(view(R.id.insure_declare_linked_text).isShown());
		assertTrue(view(R.id.contact_name_layout).isClickable());

		// Applies directly through the request class, using the IMEI kept for this user, followed
		// by contact name, phone, VIN and engine number.
		send(new GetApplyInsureRequest(), SpManager.getInstance().getImei(), "王大明", "13800000001",
				"LFV2A21K8D3000001", "CEA123456");
		// under review: the details come from the back end, nothing can be edited
		PersonalSession.open(PersonalCenterActivity.PRODUCT_LIABILITY);
		assertTrue(shows(R.id.insure_state_description_text, REVIEW));
		assertTrue(shows(R.id.contact_name_text, "王大明"));
		assertFalse(view(R.id.insure_edit_submit_btn).isShown());
		assertFalse(view(R.id.insure_result_phone_linerlayout).isShown());
		assertFalse(view(R.id.vin_number_layout).isClickable());
		// a later status call finds the cover in force, with the call button
		PersonalSession.open(PersonalCenterActivity.PRODUCT_LIABILITY);
		assertTrue(shows(R.id.insure_state_description_text, ACTIVE));
		assertTrue(view(R.id.insure_result_phone_linerlayout).isShown());

		// a change of device voids the cover (the device page keeps the new IMEI as below)
		send(new ChangeDeviceRequest(), "860000000000003", "3456", "860000000000001", "1");
		// The page asks for status by the IMEI in SpManager, so it must hold the new one.
		SpManager.getInstance().setImei("860000000000003");
		PersonalSession.open(PersonalCenterActivity.PRODUCT_LIABILITY);
		assertTrue(shows(R.id.insure_state_description_text, "产品险已失效"));
		assertFalse(view(R.id.insure_edit_submit_btn).isShown());
		assertFalse(view(R.id.insure_result_phone_linerlayout).isShown());

		// a policy past its end
		PersonalSession.end();
		// A second user whose policy on the server has already ended.
		PersonalSession.login("13800000002", "123456");
		PersonalSession.open(PersonalCenterActivity.PRODUCT_LIABILITY);
		assertTrue(shows(R.id.insure_state_description_text, "产品险已过期"));
		assertTrue(shows(R.id.contact_name_text, "李明"));
		assertFalse(view(R.id.insure_edit_submit_btn).isShown());
	}

	@Test
	public void valuesEnteredBeforeTheProfileComesStay() throws Exception {
		// An account whose form has no VIN kept, so opening the form also fetches the profile.
		PersonalSession.login("13800000014", "123456");
		PersonalSession.open(PersonalCenterActivity.PRODUCT_LIABILITY);
		assertTrue(shows(R.id.contact_phone_text, "13800000014"));
		// The phone and engine rows are edited and each is saved with the right button before the
		// profile is fetched.
		click(R.id.contact_phone_layout);
		type(R.id.insure_information_edit, "13900000014");
		click(R.id.right_button);
		click(R.id.engine_number_layout);
		type(R.id.insure_information_edit, "EA111000014");
		click(R.id.right_button);
		assertTrue(shows(R.id.engine_number_text, "EA111000014"));
		// the form opened again asks for the status and, with no VIN kept, for the profile
		PersonalSession.open(PersonalCenterActivity.PRODUCT_LIABILITY);
		// Waits for the submit button and for the loading dialog to close, so the profile answer
		// has been applied before the fields are read.
		assertTrue(Host.until(() -> view(R.id.insure_edit_submit_btn).isShown()
				&& !ShadowDialog.getLatestDialog().isShowing(), PersonalSession.WAIT));
		// Values the user entered win over the fetched profile's.
		assertEquals("13900000014", text(R.id.contact_phone_text));
		assertEquals("EA111000014", text(R.id.engine_number_text));
	}

	/** Sends a request through the app's own request class and waits for its answer. */
	private static void send(com.client.obd.carshop.util.http.ObdHttpRequestProxy<String> request, String... params) {
		// 0 means no answer yet; the callback records whatever code arrives, and 200 is then
		// required.
		final int[] code = { 0 };
		AsynRequestCallback callback = (ackCode, wrapper) -> code[0] = ackCode;
		request.startRequest(callback, null, params);
		assertTrue(Host.until(() -> code[0] != 0, PersonalSession.WAIT));
		assertEquals(200, code[0]);
	}
}

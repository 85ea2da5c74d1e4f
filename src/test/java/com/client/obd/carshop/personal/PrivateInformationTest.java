/*
 * Robolectric tests of the private-information page of the personal centre; each test logs in
 * before and closes everything after through PersonalSession. They wait for the profile from the
 * back end, then drive the row-to-editor flow: a row click shows SetPrivateInformationFragment in
 * main_body, information_edit takes the new value, and save_button checks it and sends it. Three
 * outcomes are checked: an accepted value reaches both the page and SpManager; a value the server
 * refuses keeps the editor open with the server's message; and the local checks stop a save before
 * any request is made. currentFragment is how the tests tell which fragment is showing.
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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.client.obd.MainApplication;
import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.SelectBrandFragment;
import com.client.obd.carshop.login.bindcar.utils.CarStyle;
import com.client.obd.carshop.personal.privateinfo.SetPrivateInformationFragment;
import com.client.obd.carshop.util.SpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PrivateInformationTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts as this first user; the VIN test changes account itself.
		PersonalSession.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		PersonalSession.end();
	}

	@Test
	public void showsTheUserAndTheCarWithTheBrandImage() {
		PersonalSession.open(PersonalCenterActivity.PRIVATE_INFORMATION);
		// shows polls, so this waits for the profile; the other fields are then read without
		// waiting, on the basis that they are filled together with the plate.
		assertTrue(shows(R.id.license_plate_number_text, "京A12345"));
		assertEquals("A4L", text(R.id.car_name));
		assertEquals("LFV2A21K8D3000001", text(R.id.vin_number_text));
		assertEquals("CEA123456", text(R.id.engine_number_text));
		assertEquals("2013-05-01", text(R.id.buy_date_text));
		assertEquals("老王", text(R.id.nick_name_text));
		assertEquals("13800000001", text(R.id.mobile_phone_text));
		assertEquals("wang@example.com", text(R.id.email_text));
		// the brand's logo, served by the stand-in, comes through the image cache
		ImageView car = (ImageView) view(R.id.car_image);
		// The logo loads separately from the text fields, so it needs its own poll until a bitmap
		// is set.
		assertTrue(Host.until(() -> car.getDrawable() instanceof BitmapDrawable, PersonalSession.WAIT));
	}

	@Test
	public void anImageThatFailsAfterThePageHasClosedIsLeftAlone() {
		PersonalSession.open(PersonalCenterActivity.PRIVATE_INFORMATION);
		ImageView car = (ImageView) view(R.id.car_image);
		assertTrue(Host.until(() -> car.getDrawable() instanceof BitmapDrawable, PersonalSession.WAIT));
		// The page is closed before the failing load, so a failure reaches a cache whose listening
		// screen is gone; the test passes only if that raises nothing and the new listener still
		// receives the uri.
		Host.top().finish();
		Host.step();
		// another screen's image that cannot be had, told to every listener
		List<Uri> failed = new ArrayList<Uri>();
		// This listener records every uri reported, so exactly one entry means the failure was
		// delivered once.
		MainApplication.mCache.registerOnImageLoadListener((id, uri, image) -> failed.add(uri));
		MainApplication.mCache.loadImage(1, Uri.parse("http://api.carshop.example/bms/logo/none.png"), 10, 10);
		assertTrue(Host.until(() -> failed.size() == 1, PersonalSession.WAIT));
	}

	@Test
	public void editsThePlateWithTheProvincePicker() {
		PersonalSession.open(PersonalCenterActivity.PRIVATE_INFORMATION);
		assertTrue(shows(R.id.license_plate_number_text, "京A12345"));
		click(R.id.license_plate_number_layout);
		Spinner province = (Spinner) view(R.id.information_spinner);
		// The editor splits the stored plate: its first character goes to the province spinner and
		// the rest goes into information_edit.
		assertEquals("京", province.getSelectedItem());
		assertEquals("A12345", text(R.id.information_edit));
		province.setSelection(2);
		// Typed in lower case; the assertion below expects the letters upper-cased on save.
		type(R.id.information_edit, "b99999");
		click(R.id.save_button);
		assertTrue(shows(R.id.license_plate_number_text, "沪B99999"));
		// The toast and the SpManager value together show the change was both accepted and kept on
		// the phone.
		assertEquals(string(R.string.change_suc), toast());
		assertEquals("沪B99999", SpManager.getInstance().getLicensePlate());
	}

	@Test
	public void editsTheNicknameAndThePurchaseDateFromItsPicker() {
		PersonalSession.open(PersonalCenterActivity.PRIVATE_INFORMATION);
		assertTrue(shows(R.id.nick_name_text, "老王"));
		click(R.id.nick_name_layout);
		type(R.id.information_edit, "王师傅");
		click(R.id.save_button);
		assertTrue(shows(R.id.nick_name_text, "王师傅"));
		assertEquals("王师傅", SpManager.getInstance().getNickname());

		click(R.id.buy_date_layout);
		// For this row, clicking the field opens a date-picker dialog rather than taking typed
		// text.
		click(R.id.information_edit);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.num_year)).setValue(2014);
		((NumberPicker) picker.findViewById(R.id.num_month)).setValue(2);
		((NumberPicker) picker.findViewById(R.id.num_day)).setValue(28);
		// The positive button writes the three picker values back into the field as zero-padded
		// year-month-day.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.step();
		assertEquals("2014-02-28", text(R.id.information_edit));
		click(R.id.save_button);
		assertTrue(shows(R.id.buy_date_text, "2014-02-28"));
		assertEquals("2014-02-28", SpManager.getInstance().getBoughtDate());
	}

	@Test
	public void aValueTheBackEndRefusesShowsItsMessage() {
		PersonalSession.open(PersonalCenterActivity.PRIVATE_INFORMATION);
		assertTrue(shows(R.id.license_plate_number_text, "京A12345"));
		click(R.id.license_plate_number_layout);
		// Six characters get past the local length check that the five-character case below fails,
		// so the message that appears is the server's.
		type(R.id.information_edit, "123456");
		click(R.id.save_button);
		assertTrue(Host.until(() -> "车牌号格式不正确".equals(toast()), PersonalSession.WAIT));
		// The editor stays open and the stored plate is unchanged, so a refused value is never
		// kept.
		assertTrue(currentFragment() instanceof SetPrivateInformationFragment);
		assertEquals("京A12345", SpManager.getInstance().getLicensePlate());
	}

	@Test
	public void eachItemIsCheckedBeforeItIsSent() {
		PersonalSession.open(PersonalCenterActivity.PRIVATE_INFORMATION);
		assertTrue(shows(R.id.license_plate_number_text, "京A12345"));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow is the nearest date the no-future-date check must refuse; %tF gives
		// year-month-day, and Locale.ROOT keeps the digits plain.
		String future = String.format(Locale.ROOT, "%tF", tomorrow);
		// Each row gives the row to open, the value to type and the message its local check must
		// show; for each field the empty case comes first.
		Object[][] cases = {
				{ R.id.license_plate_number_layout, "", R.string.license_not_null },
				{ R.id.license_plate_number_layout, "A1234", R.string.license_short },
				{ R.id.engine_number_layout, "", R.string.engine_not_null },
				{ R.id.engine_number_layout, "E1234", R.string.engine_short },
				{ R.id.buy_date_layout, "", R.string.buydate_not_null },
				{ R.id.buy_date_layout, future, R.string.date_after_now },
				{ R.id.nick_name_layout, "", R.string.nickname_not_null },
				{ R.id.nick_name_layout, "王", R.string.nickname_short },
				{ R.id.email_layout, "", R.string.email_not_null },
				{ R.id.email_layout, "a@b.c", R.string.email_short },
				{ R.id.email_layout, "wang.example.com", R.string.email_not_allow } };
		for (Object[] c : cases) {
			click((Integer) c[0]);
			type(R.id.information_edit, (String) c[1]);
			click(R.id.save_button);
			// Only a short run and then an exact toast, because a local check shows its message at
			// once with no request to wait for.
			Host.run(200);
			// The typed value is the failure message, so a failure names the case that broke.
			assertEquals(c[1].toString(), string((Integer) c[2]), toast());
			assertTrue(currentFragment() instanceof SetPrivateInformationFragment);
			// Back returns to the page, so the next row can be opened.
			Host.top().onBackPressed();
			Host.step();
		}
	}

	@Test
	public void theVinIsCheckedAndCanBeSetOnlyWhileEmpty() throws Exception {
		// Ends the session started by setUp and logs in as a second user whose profile has no VIN
		// yet.
		PersonalSession.end();
		PersonalSession.login("13800000002", "123456");
		PersonalSession.open(PersonalCenterActivity.PRIVATE_INFORMATION);
		assertTrue(shows(R.id.mobile_phone_text, "13800000002"));
		click(R.id.vin_number_layout);
		type(R.id.information_edit, "");
		click(R.id.save_button);
		assertEquals(string(R.string.vin_not_null), toast());
		// Eleven characters are refused as too short; the accepted VIN below has seventeen.
		type(R.id.information_edit, "LSVAB4180E2");
		click(R.id.save_button);
		assertEquals(string(R.string.vin_short), toast());
		type(R.id.information_edit, "LSVAB4180E2000123");
		click(R.id.save_button);
		assertTrue(shows(R.id.vin_number_text, "LSVAB4180E2000123"));
		assertEquals("LSVAB4180E2000123", SpManager.getInstance().getVin());
		// once set, the row opens nothing
		click(R.id.vin_number_layout);
		assertFalse(currentFragment() instanceof SetPrivateInformationFragment);
	}

	@Test
	public void changesTheCarModelInSetMode() {
		PersonalSession.open(PersonalCenterActivity.PRIVATE_INFORMATION);
		assertTrue(shows(R.id.car_name, "A4L"));
		// The title bar's right button starts a change of model, and the dialog's ok confirms it.
		click(R.id.right_button);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getWindow().findViewById(R.id.ok).performClick();
		Host.step();
		assertTrue(currentFragment() instanceof SelectBrandFragment);
		// set mode: no "skip" on the title bar, and the brands come from the stand-in
		assertFalse(view(R.id.right_button).isShown());
		SelectBrandFragment brands = (SelectBrandFragment) currentFragment();
		ExpandableListView list = (ExpandableListView) view(R.id.lv);
		// Waits until the brand list is filled from the server, which shows that set mode still
		// loads brands.
		assertTrue(Host.until(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > 0, PersonalSession.WAIT));
		// a style row of the model list hands its style to the fragment
		Activity before = Host.top();
		CarStyle style = new CarStyle();
		style.mStyleId = "30101";
		style.mStyleName = "2014款 2.0L EX 豪华版";
		// The style is handed in directly, as a style row does, rather than picked through the
		// lists.
		brands.setCarStyleId(style);
		// the device is reprogrammed: the progress dialog polls until the stand-in reports the change
		assertTrue(Host.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return Host.top() != before;
		}, 30000));
		// The page comes back as a new activity carrying the same type extra.
		assertEquals(PersonalCenterActivity.PRIVATE_INFORMATION, Host.top().getIntent().getIntExtra("type", -1));
		// The name shown is the model the server reports for style 30101, not the style name
		// handed in.
		assertTrue(shows(R.id.car_name, "雅阁"));
		assertEquals("30101", SpManager.getInstance().getStyleId());
		assertNotSame(before, Host.top());
	}

	private static Fragment currentFragment() {
		// The cast to FragmentActivity gives access to the support fragment manager, and main_body
		// is the container the page swaps its fragments into.
		return ((FragmentActivity) Host.top()).getSupportFragmentManager().findFragmentById(R.id.main_body);
	}
}

/*
 * Drives the dashboard after a saved user's auto-login against BackendServer. It covers the
 * services that must start, the week statistics with their paging and refetching, and the map's
 * car marker, track and alarms. It also covers the fence switch, the diagnosis and dealer pages,
 * the side menu, logout, guest use and the double back press. setUp starts the server and marks
 * the update notice as seen, and login saves the credentials and launches. The helpers read texts,
 * click and step, reach the AMap through the fragments, and compare the week shown with the row
 * DBHelper stored for it.
 */
package com.client.obd.carshop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.client.obd.R;
import com.client.obd.carshop.diagnosis.DiagnosisActivity;
import com.client.obd.carshop.login.LoginActivity;
import com.client.obd.carshop.main.dealer.DealerActivity;
import com.client.obd.carshop.main.refresh.RefreshService;
import com.client.obd.carshop.message.MessageService;
import com.client.obd.carshop.personal.PersonalCenterActivity;
import com.client.obd.carshop.util.CalendarManager;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.database.DBHelper;
import com.client.obd.carshop.util.database.StatisticBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import host.Host;

/**
 * The dashboard's jobs, from the launcher through the saved user's login, against the back-end stand-in
 * (user 13800000001: car A4L, device 860000000000001, dealer 1, fence on, last scan with 2 faults).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The shared limit, in milliseconds, for every Host.until wait.
	 */
	private static final long WAIT = 15000;

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BackendServer.start();
		// the user has already seen this version's update notice
		SpManager.setAppAlertDate(app);
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	/** The user who chose to be remembered: the launcher logs in again and opens the dashboard. */
	private MainActivity login() {
		SpManager.saveUserName(app, "13800000001");
		SpManager.savePassword(app, "123456");
		Host.launch();
		assertTrue(Host.until(() -> Host.top() instanceof MainActivity, WAIT));
		return (MainActivity) Host.top();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.step();
	}

	private static AMap map(MainActivity a) {
		// The map is nested: MainFragment in main_body holds a SupportMapFragment in map, found
		// through its child fragment manager.
		MainFragment f = (MainFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_body);
		return ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static StatisticBean stored(int year, int week) {
		// Rows are keyed by the current user's IMEI plus year and week, all passed as strings.
		return DBHelper.getHelperInstance(RuntimeEnvironment.getApplication())
				.queryStatisticDataByWeek(SpManager.getInstance().getImei(), String.valueOf(year), String.valueOf(week));
	}

	/** The week page shows the stored figures of that week. */
	private static boolean shows(MainActivity a, int year, int week) {
		StatisticBean b = stored(year, week);
		// The date must start with the year, then 第, the week and 周. The figures must equal the
		// stored strings with a trailing ".0" cut, so a stored "12.0" matches a shown "12", while
		// "12.5" must show as "12.5".
		return b != null && text(a, R.id.statistic_date).startsWith(year + " 第" + week + "周")
				&& text(a, R.id.main_oil_text).equals(b.fuelPer100km.replaceAll("\\.0$", ""))
				&& text(a, R.id.main_length_text).equals(b.mileage.replaceAll("\\.0$", ""));
	}

	@Test
	public void dashboardShowsTheCarAfterLogin() {
		MainActivity a = login();
		Date now = new Date();
		int year = CalendarManager.getYear(now);
		int week = CalendarManager.getWeekCountInYear(now);
		assertNotNull(Host.service(RefreshService.class));
		assertNotNull(Host.service(MessageService.class));
		assertEquals("A4L", text(a, R.id.main_title_text));
		assertTrue(Host.until(() -> text(a, R.id.diagnosis_number_text).equals("上次检测出2个故障")
				&& text(a, R.id.main_time_text).startsWith("北京市东城区建国门内大街")
				&& shows(a, year, week), WAIT));
		// The current week is stored with isRreshed false, since it is still running.
		assertTrue(stored(year, week).isRreshed == false);
	}

	@Test
	public void weeksFlipBackAndNotPastTheCurrentOne() {
		MainActivity a = login();
		Date now = new Date();
		int year = CalendarManager.getYear(now);
		int week = CalendarManager.getWeekCountInYear(now);
		assertTrue(Host.until(() -> shows(a, year, week), WAIT));
		int[] back = {year, week};
		// five weeks back: the first fetch brought four weeks, the fifth is fetched when it is shown
		for (int i = 0; i < 5; i++) {
			click(a, R.id.statistic_pre_date);
			// Stepping back from week 1 of year Y takes the counter to 0, so the year becomes Y-1
			// and the week becomes getWeekNumberInYear(Y-1).
			if (--back[1] == 0) {
				back[0]--;
				back[1] = CalendarManager.getWeekNumberInYear(back[0]);
			}
			assertTrue("week " + back[1], Host.until(() -> shows(a, back[0], back[1]), WAIT));
			// A past week is stored with isRreshed true once it has been fetched.
			assertTrue(stored(back[0], back[1]).isRreshed);
			Host.run(550);
		}
		for (int i = 0; i < 5; i++) {
			click(a, R.id.statistic_next_date);
			Host.run(550);
		}
		// After five steps forward, the page must be back at the current week.
		assertTrue(Host.until(() -> shows(a, year, week), WAIT));
		click(a, R.id.statistic_next_date);
		// Paging past the current week only shows the no-data toast, and the date stays on the
		// current week.
		assertEquals(a.getString(R.string.nextweek_no_data), ShadowToast.getTextOfLatestToast());
		assertTrue(text(a, R.id.statistic_date).startsWith(year + " 第" + week + "周"));
	}

	@Test
	public void storedPastWeekThatIsNotFinalIsFetchedAgain() {
		MainActivity a = login();
		Date now = new Date();
		int year = CalendarManager.getYear(now);
		int week = CalendarManager.getWeekCountInYear(now);
		assertTrue(Host.until(() -> shows(a, year, week), WAIT));
		// When the current week is 1, the week before is the last week of last year.
		int pyear = week == 1 ? year - 1 : year;
		int pweek = week == 1 ? CalendarManager.getWeekNumberInYear(pyear) : week - 1;
		// the week before is fetched and stored once shown
		click(a, R.id.statistic_pre_date);
		assertTrue(Host.until(() -> stored(pyear, pweek) != null && shows(a, pyear, pweek), WAIT));
		// The fetched mileage is kept, to compare with after the stored row has been tampered
		// with.
		String real = stored(pyear, pweek).mileage;
		// twice: the first fetch may still add a week of its window, the second only updates stored weeks
		for (int i = 0; i < 2; i++) {
			Host.run(550);
			click(a, R.id.statistic_next_date);
			assertTrue(Host.until(() -> shows(a, year, week), WAIT));
			StatisticBean b = stored(pyear, pweek);
			// stored while that week was still running
			b.isRreshed = false;
			// A mileage of "1" differs from the fetched one, so showing the stored row without
			// refetching would fail the final check.
			b.mileage = "1";
			try {
				// The row is written straight through the DAO, as if an earlier visit had stored
				// it, and SQLException is turned into a test failure.
				DBHelper.getHelperInstance(app).getStatisticDao().update(b);
			} catch (java.sql.SQLException e) {
				throw new AssertionError(e);
			}
			Host.run(550);
			click(a, R.id.statistic_pre_date);
			// The previous week must be fetched again: isRreshed back to true and the real mileage
			// back in place.
			assertTrue("round " + i, Host.until(() -> stored(pyear, pweek).isRreshed && shows(a, pyear, pweek), WAIT));
			assertEquals(real, stored(pyear, pweek).mileage);
		}
	}

	@Test
	public void carOnTheMapAndRefresh() {
		MainActivity a = login();
		AMap map = map(a);
		// The track's polyline arriving marks the map as loaded.
		assertTrue(Host.until(() -> !map.polylines.isEmpty(), WAIT));
		List<String> titles = new ArrayList<String>();
		Marker car = null;
		for (Marker m : map.markers) {
			titles.add(m.getTitle());
			if ("北京市东城区建国门内大街".equals(m.getTitle())) {
				car = m;
			}
		}
		// Markers are added in this order: the car's position first, then the movement, vibration
		// and ignition alarms.
		assertEquals(Arrays.asList("北京市东城区建国门内大街", "移动报警", "震动报警", "点火报警"), titles);
		assertEquals(39.9168, car.getPosition().latitude, 1e-9);
		assertEquals(116.4210, car.getPosition().longitude, 1e-9);
		assertEquals(5, map.polylines.get(0).points.size());
		// a gps fix has no accuracy circle; the track and alarms show in the safe view only
		assertFalse(map.circles.get(0).visible);
		assertFalse(map.polylines.get(0).visible);
		assertFalse(map.markers.get(1).visible);
		// Opening the security layout switches to the safe view, where the track and the alarm
		// markers turn visible.
		click(a, R.id.main_serurity_layout);
		assertTrue(Host.until(() -> a.findViewById(R.id.safe_location_layout).isShown(), WAIT));
		assertTrue(map.polylines.get(0).visible);
		assertTrue(map.markers.get(1).visible);
		assertTrue(text(a, R.id.safe_time_text).startsWith("北京市东城区建国门内大街"));
		// car is assigned in the loop, so it can't be used in a lambda; old is an effectively
		// final copy for the wait.
		Marker old = car;
		click(a, R.id.safe_refresh_button);
		// After refresh the old car marker must be gone, with the total back at four markers.
		assertTrue(Host.until(() -> !map.markers.contains(old) && map.markers.size() == 4, WAIT));
	}

	@Test
	public void fenceSwitchesOffAndOn() {
		MainActivity a = login();
		AMap map = map(a);
		assertTrue(Host.until(() -> !map.polylines.isEmpty(), WAIT));
		// The switch state is read from the resource id its background drawable was created from.
		assertEquals(R.drawable.safe_on, shadowOf(a.findViewById(R.id.safe_checkbox).getBackground()).getCreatedFromResId());
		click(a, R.id.safe_checkbox);
		assertTrue(Host.until(() -> a.getString(R.string.safe_close).equals(ShadowToast.getTextOfLatestToast()), WAIT));
		assertEquals(R.drawable.safe_off, shadowOf(a.findViewById(R.id.safe_checkbox).getBackground()).getCreatedFromResId());
		// Switching the fence off removes the track from the map.
		assertTrue(map.polylines.isEmpty());
		click(a, R.id.safe_checkbox);
		assertTrue(Host.until(() -> a.getString(R.string.safe_open).equals(ShadowToast.getTextOfLatestToast()), WAIT));
		assertEquals(R.drawable.safe_on, shadowOf(a.findViewById(R.id.safe_checkbox).getBackground()).getCreatedFromResId());
		// a switch that does not reach the server changes nothing
		BackendServer.stop();
		click(a, R.id.safe_checkbox);
		assertTrue(Host.until(() -> "网络不给力，请稍候再试".equals(ShadowToast.getTextOfLatestToast()), WAIT));
		// The background must still show on after the failed switch.
		assertEquals(R.drawable.safe_on, shadowOf(a.findViewById(R.id.safe_checkbox).getBackground()).getCreatedFromResId());
	}

	@Test
	public void diagnosisPanelOpensDiagnosis() {
		MainActivity a = login();
		assertTrue(Host.until(() -> text(a, R.id.diagnosis_number_text).equals("上次检测出2个故障"), WAIT));
		click(a, R.id.main_diagnosis_layout);
		assertTrue(Host.until(() -> Host.top() instanceof DiagnosisActivity, WAIT));
	}

	@Test
	public void dealerPageLoadsWithTheSessionCookie() {
		MainActivity a = login();
		assertTrue(a.findViewById(R.id.my_4s_text).isShown());
		click(a, R.id.my_4s_text);
		assertTrue(Host.until(() -> Host.top() instanceof DealerActivity, WAIT));
		WebView web = (WebView) Host.top().findViewById(R.id.dealer_webview);
		// The expected URL carries this user's dealer id 1 in its path, and the user and app ids
		// as query parameters.
		String url = "http://4s.obdshop.example/dealer/1/?userId=1&appId=1";
		assertTrue(Host.until(() -> url.equals(shadowOf(web).getLastLoadedUrl()), WAIT));
		assertEquals("北京恒信奥迪4S店", text(Host.top(), R.id.title));
		// The session cookie must be set in CookieManager for the dealer URL.
		assertTrue(CookieManager.getInstance().getCookie(url).contains("cdtAppOrMicroCookie="));
	}

	@Test
	public void dealerPageSharesTheSessionAndTheLocationWithItsOwnHostOnly() {
		login();
		click(Host.top(), R.id.my_4s_text);
		assertTrue(Host.until(() -> Host.top() instanceof DealerActivity, WAIT));
		WebView web = (WebView) Host.top().findViewById(R.id.dealer_webview);
		assertTrue(Host.until(() -> shadowOf(web).getLastLoadedUrl() != null, WAIT));
		// a link on the page to another site
		String away = "http://www.elsewhere.example/";
		// Calling the WebViewClient directly acts like a tap on a link to another site, and the
		// wait checks that the link was loaded.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, away);
		assertTrue(Host.until(() -> away.equals(shadowOf(web).getLastLoadedUrl()), WAIT));
		String cookie = CookieManager.getInstance().getCookie(away);
		// The cookie is the message if the assertion fails; null counts as no session cookie.
		assertFalse(cookie, cookie != null && cookie.contains("cdtAppOrMicroCookie="));
		// the location: for the dealer's page, not for the other site, and kept by neither
		List<String> asked = new ArrayList<String>();
		// Each prompt's callback records its allow and retain flags, so the dealer's host is
		// expected to give "true false" and the other site "false false".
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://4s.obdshop.example/",
				(origin, allow, retain) -> asked.add(allow + " " + retain));
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.elsewhere.example/",
				(origin, allow, retain) -> asked.add(allow + " " + retain));
		assertEquals(Arrays.asList("true false", "false false"), asked);
	}

	@Test
	public void dealerPageThatIsGoneShowsTheNotFoundPage() {
		login();
		// Pointing the stored dealer URL at a dealer that the server doesn't have makes the page
		// load fail.
		SpManager.getInstance().setUrl("http://4s.obdshop.example/dealer/9");
		click(Host.top(), R.id.my_4s_text);
		assertTrue(Host.until(() -> Host.top() instanceof DealerActivity, WAIT));
		WebView web = (WebView) Host.top().findViewById(R.id.dealer_webview);
		// The bundled not-found asset page is loaded instead.
		assertTrue(Host.until(() -> "file:///android_asset/page_not_fond.html".equals(shadowOf(web).getLastLoadedUrl()), WAIT));
	}

	@Test
	public void sideMenuOpensPersonalCentrePagesRateAndShare() {
		MainActivity a = login();
		click(a, R.id.main_back_button);
		assertTrue(a.findViewById(R.id.exit_account).isShown());
		// Each menu entry is paired with the type extra that PersonalCenterActivity must receive,
		// 0 to 4 in menu order.
		int[][] entries = {{R.id.private_information_layout, 0}, {R.id.device_information_layout, 1},
				{R.id.product_liability_layout, 2}, {R.id.suggestions_to_us_layout, 3}, {R.id.about_quameren_layout, 4}};
		for (int[] e : entries) {
			a.findViewById(e[0]).performClick();
			// peek leaves the intent queued, and Host.step then brings the activity up.
			Intent started = shadowOf(app).peekNextStartedActivity();
			assertEquals(PersonalCenterActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(e[1], started.getIntExtra("type", -1));
			Host.step();
			assertTrue(Host.top() instanceof PersonalCenterActivity);
			Host.top().finish();
			Host.step();
			// Finishing the personal centre must bring back the same dashboard on top.
			assertTrue(Host.top() == a);
		}
		// A resolve entry for the market intent gives the rate click an app to open.
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "market.example";
		market.activityInfo.name = "market.example.Details";
		Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(rate, market);
		a.findViewById(R.id.favourable_comment_layout).performClick();
		assertEquals(rate.getData(), shadowOf(app).getNextStartedActivity().getData());
		a.findViewById(R.id.share_to_friends_layout).performClick();
		// Share starts a chooser whose EXTRA_INTENT holds the send intent that is checked here.
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("行车管家："));
	}

	@Test
	public void logoutClearsTheLoginAndStopsMessages() {
		MainActivity a = login();
		assertTrue(a.findViewById(R.id.exit_account).getVisibility() == android.view.View.VISIBLE);
		click(a, R.id.exit_account);
		assertTrue(Host.until(() -> Host.top() instanceof LoginActivity, WAIT));
		assertFalse(SpManager.getIsLogin(app));
		// Logout must also clear the auto-login flag, empty the password and the session cookie,
		// and stop MessageService.
		assertFalse(SpManager.getAutoLogin(app));
		assertEquals("", SpManager.getPassword(app));
		assertTrue(SpManager.getCdtAppOrMicroCookie().isEmpty());
		assertNull(Host.service(MessageService.class));
	}

	@Test
	public void guestIsAskedToLogIn() {
		Host.launch();
		assertTrue(Host.until(() -> Host.top() instanceof LoginActivity, WAIT));
		click(Host.top(), R.id.right_button);
		assertTrue(Host.until(() -> Host.top() instanceof MainActivity, WAIT));
		MainActivity a = (MainActivity) Host.top();
		// A guest sees 0 fuel, no logout entry and no message service, and paging the weeks leads
		// to the login screen instead.
		assertEquals("0", text(a, R.id.main_oil_text));
		assertFalse(a.findViewById(R.id.exit_account).isShown());
		assertNull(Host.service(MessageService.class));
		click(a, R.id.statistic_pre_date);
		assertTrue(Host.until(() -> Host.top() instanceof LoginActivity, WAIT));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity a = login();
		// The first back press only shows the toast, and the dashboard stays.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.two_press_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The second press comes 300 ms later, well inside two seconds, so it finishes the
		// dashboard and clears the login flag.
		Host.run(300);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertFalse(SpManager.getIsLogin(app));
		// Once the finish has run, no activity is left.
		Host.step();
		assertNull(Host.top());
	}
}

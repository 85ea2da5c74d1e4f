/*
 * Robolectric tests of the weekly driving statistics page, opened from the dashboard and checked
 * against the statistics table of the app's database. The table outlives a test, so each test
 * saves its rows in kept and empties it; afterwards it empties the table again and restores the
 * saved rows. The back-end server starts and stops alongside. The tests compare the figures shown
 * with the rows the page has stored, step back and forward through the weeks, and seed last week's
 * row to see when the page reuses it and when it asks the server again.
 */
package com.client.obd.carshop.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.client.obd.R;
import com.j256.ormlite.dao.Dao;
import com.client.obd.carshop.main.DashboardSession;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.util.CalendarManager;
import com.client.obd.carshop.util.Util;
import com.client.obd.carshop.util.database.DBHelper;
import com.client.obd.carshop.util.database.StatisticBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import backend.BackendServer;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DriverStatisticActivityTest {

	/**
	 * IMEI under which the page's rows are looked up.
	 */
	private static final String IMEI = "860000000000001";

	/** The figures that earlier tests left on the phone (the database outlives a test in this process). */
	private List<StatisticBean> kept;

	@Before
	public void startBackEnd() throws Exception {
		BackendServer.start();
		Dao<StatisticBean, Integer> figures = DBHelper.getHelperInstance(RuntimeEnvironment.getApplication()).getStatisticDao();
		// Saved before deletion so tearDown can put them back.
		kept = figures.queryForAll();
		figures.deleteBuilder().delete();
	}

	@After
	public void stopBackEnd() throws Exception {
		BackendServer.stop();
		Dao<StatisticBean, Integer> figures = DBHelper.getHelperInstance(RuntimeEnvironment.getApplication()).getStatisticDao();
		// Emptied first, so rows written by this test do not mix with the restored ones.
		figures.deleteBuilder().delete();
		for (StatisticBean bean : kept) {
			figures.create(bean);
		}
	}

	@Test
	public void weekPageOfTheDashboardOpensTheWeeksFigures() {
		DriverStatisticActivity statistic = open();
		int year = CalendarManager.getYear(new Date());
		int week = CalendarManager.getWeekCountInYear(new Date());
		// Waits until the page shows exactly what the database holds for this week, which means
		// the page stored its answer and showed it.
		assertTrue(Host.until(() -> showsWeekFromTheDatabase(statistic, year, week), 10000));
		assertTrue(Host.until(() -> text(statistic, R.id.driver_statistic_updatetime).length() > 0, 10000));
		assertEquals("23456", text(statistic, R.id.driver_statistic_main_totalmile_tv));

		Host.run(600);
		statistic.findViewById(R.id.driver_statitic_navi_pic).performClick();
		// For week 1 the previous week is the last week of the year before, so for week 1 of year
		// Y the result is Y-1 and getWeekNumberInYear(Y-1).
		int lastYear = week > 1 ? year : year - 1;
		int lastWeek = week > 1 ? week - 1 : CalendarManager.getWeekNumberInYear(lastYear);
		assertEquals(CalendarManager.getWeekStringByDate(lastYear, lastWeek), text(statistic, R.id.driver_statitic_navi_week_text));
		assertTrue(Host.until(() -> showsWeekFromTheDatabase(statistic, lastYear, lastWeek), 10000));
	}

	@Test
	public void nextWeekStopsAtTheCurrentWeek() {
		DriverStatisticActivity statistic = open();
		String thisWeek = text(statistic, R.id.driver_statitic_navi_week_text);
		Host.run(600);
		// The right arrow will not go past the current week: it shows a toast and the label stays.
		statistic.findViewById(R.id.driver_statitic_navi_right_pic).performClick();
		assertEquals(statistic.getString(R.string.nextweek_no_data), ShadowToast.getTextOfLatestToast());
		assertEquals(thisWeek, text(statistic, R.id.driver_statitic_navi_week_text));
	}

	@Test
	public void pastWeekKeptFinalIsShownFromTheDatabase() throws Exception {
		StatisticBean kept = keepLastWeek(true);
		DriverStatisticActivity statistic = open();
		Host.run(600);
		statistic.findViewById(R.id.driver_statitic_navi_pic).performClick();
		// Waits for the kept 999 and then runs 1500 ms more and checks again, so a later server
		// answer has not replaced a final week.
		assertTrue(Host.until(() -> text(statistic, R.id.driver_statitic_item_total_speed).equals("999"), 5000));
		Host.run(1500);
		assertEquals("999", text(statistic, R.id.driver_statitic_item_total_speed));
		assertEquals("999", DBHelper.getHelperInstance(statistic).queryStatisticDataByWeek(IMEI, kept.year, kept.week).mileage);
	}

	@Test
	public void pastWeekKeptBeforeItEndedIsAskedForAgain() throws Exception {
		StatisticBean kept = keepLastWeek(false);
		DriverStatisticActivity statistic = open();
		Host.run(600);
		statistic.findViewById(R.id.driver_statitic_navi_pic).performClick();
		int year = Integer.parseInt(kept.year);
		int week = Integer.parseInt(kept.week);
		// A row not marked final is fetched again; the stored row that is then shown is marked
		// refreshed and no longer holds 999.
		assertTrue(Host.until(() -> showsWeekFromTheDatabase(statistic, year, week), 10000));
		StatisticBean bean = DBHelper.getHelperInstance(statistic).queryStatisticDataByWeek(IMEI, kept.year, kept.week);
		assertTrue(bean.isRreshed);
		assertFalse("999".equals(bean.mileage));
	}

	/** Last week's figures kept on the phone with a mileage of 999, final or taken before the week ended. */
	private static StatisticBean keepLastWeek(boolean isFinal) throws Exception {
		Date now = new Date();
		int year = CalendarManager.getYear(now);
		int week = CalendarManager.getWeekCountInYear(now);
		StatisticBean bean = new StatisticBean();
		bean.imei = IMEI;
		// The same previous-week rule as in the week test.
		bean.year = String.valueOf(week > 1 ? year : year - 1);
		bean.week = String.valueOf(week > 1 ? week - 1 : CalendarManager.getWeekNumberInYear(year - 1));
		// Every other figure is 1, so only the mileage marks this row.
		bean.dayHours = bean.nightHours = bean.driveTime = bean.maxDriveTime = "1";
		bean.fuelPer100km = bean.miitFuelConsumption = bean.totalFuel = bean.avgSpeed = bean.maxSpeed = "1";
		bean.countOverSpeed = bean.brake = bean.acceleration = "1";
		bean.mileage = "999";
		// isRreshed records whether the week had ended when the row was kept.
		bean.isRreshed = isFinal;
		DBHelper.getHelperInstance(RuntimeEnvironment.getApplication()).getStatisticDao().create(bean);
		return bean;
	}

	private static DriverStatisticActivity open() {
		MainActivity main = DashboardSession.logIn("13800000001", "123456");
		((android.view.ViewGroup) main.findViewById(R.id.statistic_viewflipper)).getChildAt(0).performClick();
		assertTrue(Host.until(() -> Host.top() instanceof DriverStatisticActivity, 5000));
		return (DriverStatisticActivity) Host.top();
	}

	/** The page shows the figures that the database keeps for the week. */
	private static boolean showsWeekFromTheDatabase(Activity screen, int year, int week) {
		StatisticBean bean = DBHelper.getHelperInstance(screen).queryStatisticDataByWeek(
				IMEI, String.valueOf(year), String.valueOf(week));
		// A null row means nothing is stored yet, so the poll keeps waiting; shown figures are
		// compared with the stored ones after Util.formartDecimalForString.
		return bean != null && text(screen, R.id.driver_statitic_item_total_speed).equals(Util.formartDecimalForString(bean.mileage))
				&& text(screen, R.id.driver_statitic_item_all_oil).equals(Util.formartDecimalForString(bean.totalFuel))
				&& text(screen, R.id.driver_statitic_item_down_speed).equals(Util.formartDecimalForString(bean.brake));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

/*
 * Drives the fault scan screen from the dashboard against BackendServer, which is started and
 * stopped around each test. open logs in a BackendServer user by mobile number and opens the scan
 * screen, and confirmScan starts a run through its warning dialog. The outcome is read from the
 * title of the latest dialog, from which layouts are visible and from the rows of the fault list.
 * Long runs wait through DashboardSession.later with RUN as the limit. answer hands the screen a
 * poll reply directly through its private callback.
 */
package com.client.obd.carshop.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.diagnosis.request.GetScanRequest;
import com.client.obd.carshop.main.DashboardSession;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.util.http.AsynRequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisActivityTest {

	@Before
	public void startBackEnd() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackEnd() {
		BackendServer.stop();
	}

	/** The poll interval and the percent ticks of a whole run, on the phone's clock. */
	private static final long RUN = 6 * 60 * 1000;

	@Test
	public void scanFromTheDashboardListsTheCarsFaults() {
		DiagnosisActivity scan = open("13800000001");
		// Codes are listed before any scan is confirmed; after the run the list must equal the
		// car's two codes.
		assertTrue(Host.until(() -> codes(scan).size() > 0, 10000));

		confirmScan(scan);
		assertTrue(DashboardSession.later(() -> shown(scan, R.id.diagnosis_percent_layout), 20000));
		assertTrue(DashboardSession.later(() -> dialogText(scan.getString(R.string.diagnosis_complete)), RUN));
		assertEquals(codesOfTheCar(), codes(scan));
		// Rows are maps with "code" and "desc" keys, and the first row is the one for (P0300).
		assertEquals("检测到随机/多缸失火", ((Map<?, ?>) list(scan).getItem(0)).get("desc"));
		assertTrue(shown(scan, R.id.diagnosis_list));
	}

	@Test
	public void scanOfACarWithoutFaultsShowsThatNoneWasFound() {
		// This user's car reports no faults, so the run ends on the no-error layout with the list
		// hidden.
		DiagnosisActivity scan = open("13800000002");
		confirmScan(scan);
		assertTrue(DashboardSession.later(() -> dialogText(scan.getString(R.string.diagnosis_complete)), RUN));
		assertTrue(shown(scan, R.id.not_error_layout));
		assertFalse(shown(scan, R.id.diagnosis_list));
	}

	@Test
	public void scanThatTheDeviceCannotReadEndsWithTheErrorDialog() {
		DiagnosisActivity scan = open("13800000021");
		confirmScan(scan);
		assertTrue(DashboardSession.later(() -> dialogText(scan.getString(R.string.diagnosis_error)), RUN));
		assertTrue(shown(scan, R.id.diagnosis_button));
		assertFalse(shown(scan, R.id.diagnosis_percent_layout));
	}

	@Test
	public void scanThatTheDeviceStopsAnsweringTimesOutAfterThirtyPolls() {
		DiagnosisActivity scan = open("13800000001");
		confirmScan(scan);
		assertTrue(Host.until(() -> shown(scan, R.id.diagnosis_percent_layout), 10000));
		long start = SystemClock.uptimeMillis();
		// Turning the device off after the run has started leaves every later poll without a
		// reply.
		BackendServer.switchDevice("860000000000001", false);
		assertTrue(DashboardSession.later(() -> dialogText(scan.getString(R.string.diagnosis_outtime)), RUN));
		// 30 polls, 10 s apart, each answered "no reply yet", then the limit
		long waited = SystemClock.uptimeMillis() - start;
		// waited is in uptime milliseconds, so it must fall between 310 000 and just under 330
		// 000.
		assertTrue(String.valueOf(waited), waited >= 31 * 10000 && waited < 33 * 10000);
		assertTrue(shown(scan, R.id.diagnosis_button));
	}

	@Test
	public void scanOfACarSwitchedOffShowsTheNotLoggedInDialog() {
		DiagnosisActivity scan = open("13800000001");
		// The device is off before the scan is confirmed, so no run starts and the scan button
		// stays enabled.
		BackendServer.switchDevice("860000000000001", false);
		confirmScan(scan);
		assertTrue(Host.until(() -> dialogText(scan.getString(R.string.diagnosis_unlogin)), 10000));
		assertTrue(scan.findViewById(R.id.diagnosis_button).isEnabled());
		assertFalse(shown(scan, R.id.diagnosis_percent_layout));
	}

	@Test
	public void scanWhoseFirstAnswerIsTheEndFinishesTheRun() throws Exception {
		DiagnosisActivity scan = openAndStart();
		// status "1" in the first answer ends the run at once with its single item.
		answer(scan, "{\"status\":\"1\",\"count\":\"1\",\"items\":[{\"code\":\"P0300\",\"desc\":\"misfire\"}]}");
		assertTrue(DashboardSession.later(() -> dialogText(scan.getString(R.string.diagnosis_complete)), RUN));
		assertEquals(Arrays.asList("(P0300)"), codes(scan));
		assertTrue(shown(scan, R.id.diagnosis_button));
	}

	@Test
	public void scanAnswerWithoutThePartsLeftHoldsThePercentShortOfTheEnd() throws Exception {
		DiagnosisActivity scan = openAndStart();
		// With status "0" and an empty remainDevices, nothing says how much is left. The percent
		// stops at 99% and the complete dialog does not show within 100 s.
		answer(scan, "{\"status\":\"0\",\"remainDevices\":\"\",\"count\":\"0\",\"items\":[]}");
		assertFalse(DashboardSession.later(() -> dialogText(scan.getString(R.string.diagnosis_complete)), 100 * 1000));
		assertEquals("99%", ((TextView) scan.findViewById(R.id.diagnosis_percent_text)).getText().toString());
		assertTrue(shown(scan, R.id.diagnosis_percent_layout));
	}

	@Test
	public void thePartsOrderIsTheSameThroughOneSort() {
		String[] parts = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.diagnosis_parts);
		DiagnosisComparator order = new DiagnosisComparator();
		for (String a : parts) {
			for (String b : parts) {
				int first = Integer.signum(order.compare(a, b));
				for (int i = 0; i < 20; i++) {
					assertEquals(a + " " + b, first, Integer.signum(order.compare(a, b)));
					assertEquals(a + " " + b, -first, Integer.signum(order.compare(b, a)));
				}
			}
		}
	}

	/** A started scan whose device then answers nothing more, so the polls leave the run as it is. */
	private static DiagnosisActivity openAndStart() {
		DiagnosisActivity scan = open("13800000001");
		confirmScan(scan);
		assertTrue(Host.until(() -> shown(scan, R.id.diagnosis_percent_layout), 10000));
		// From here the device answers nothing, so only answer() moves the run on.
		BackendServer.switchDevice("860000000000001", false);
		return scan;
	}

	/** Hands the screen a poll's answer as the back end sends it. */
	private static void answer(DiagnosisActivity scan, String json) throws Exception {
		// mScanResultCallback is the screen's private handler for poll replies. Code 200 and an
		// object parsed by GetScanRequest give it the same input a real reply would.
		Field callback = DiagnosisActivity.class.getDeclaredField("mScanResultCallback");
		callback.setAccessible(true);
		((AsynRequestCallback) callback.get(scan)).onCallback(200, new GetScanRequest().convertJsonToObject(json));
	}

	private static DiagnosisActivity open(String mobile) {
		MainActivity main = DashboardSession.logIn(mobile, "123456");
		main.findViewById(R.id.main_diagnosis_layout).performClick();
		assertTrue(Host.until(() -> Host.top() instanceof DiagnosisActivity, 5000));
		return (DiagnosisActivity) Host.top();
	}

	private static void confirmScan(DiagnosisActivity scan) {
		scan.findViewById(R.id.diagnosis_button).performClick();
		// The scan button opens a warning dialog, and the run starts only from that dialog's
		// confirm button.
		Dialog warning = ShadowDialog.getLatestDialog();
		warning.getWindow().findViewById(R.id.diagnosis_confirm).performClick();
	}

	private static boolean shown(DiagnosisActivity scan, int id) {
		return scan.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean dialogText(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No dialog at all, or one already dismissed, counts as not showing the text.
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		TextView title = (TextView) dialog.getWindow().findViewById(R.id.update_title);
		return title != null && text.equals(title.getText().toString());
	}

	/** The codes of the fault list, as the rows show them. */
	private static List<String> codes(DiagnosisActivity scan) {
		List<String> codes = new ArrayList<String>();
		ListAdapter adapter = list(scan);
		// A list with no adapter yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			codes.add((String) ((Map<?, ?>) adapter.getItem(i)).get("code"));
		}
		return codes;
	}

	private static ListAdapter list(DiagnosisActivity scan) {
		return ((ListView) scan.findViewById(R.id.diagnosis_list)).getAdapter();
	}

	/**
	 * The two codes BackendServer reports for the car of 13800000001, in the order the list shows
	 * them.
	 */
	private static List<String> codesOfTheCar() {
		List<String> codes = new ArrayList<String>();
		codes.add("(P0300)");
		codes.add("(C0035)");
		return codes;
	}
}

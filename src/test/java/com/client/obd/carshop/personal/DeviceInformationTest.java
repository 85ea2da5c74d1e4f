/*
 * Exercises the personal center's device page after PersonalSession.login: the device and dealer
 * details it shows, then changing the device with an IMEI read from a QR code. The change path
 * goes through the toasts for an empty and a too-short code, the QrCodeActivity scan, the change
 * request, and TypeJudgmentFragment, whose two answers lead to SelectBrandFragment or back to the
 * device page. scan() plays the camera's part by firing the preview surface callbacks and feeding
 * one frame that holds a drawn QR code.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.SelectBrandFragment;
import com.client.obd.carshop.personal.device.TypeJudgmentFragment;
import com.client.obd.carshop.personal.qrcode.QrCodeActivity;
import com.client.obd.carshop.util.SpManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {

	@Before
	public void setUp() throws Exception {
		PersonalSession.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		PersonalSession.end();
	}

	@Test
	public void showsTheDeviceAndItsDealer() {
		PersonalSession.open(PersonalCenterActivity.DEVICE_INFORMATION);
		assertTrue(shows(R.id.imei_text, "860000000000001"));
		assertEquals("QM-OBD100", text(R.id.device_type_text));
		assertEquals("在线", text(R.id.connect_statu_text));
		// Only the shape of the update time is checked, two digits each for month, day, hour,
		// minute and second, not its value.
		assertTrue(text(R.id.last_update_time_text).matches("\\d\\d月\\d\\d日   \\d\\d点\\d\\d分\\d\\d秒"));
		assertEquals("北京恒信奥迪4S店", text(R.id.server_text));
	}

	@Test
	public void changesTheDeviceWithAScannedImei() throws Exception {
		PersonalSession.open(PersonalCenterActivity.DEVICE_INFORMATION);
		assertTrue(shows(R.id.imei_text, "860000000000001"));
		// The first click opens the change form; submitting it with the code field still empty
		// must give the not-null toast.
		click(R.id.change_device_button);
		click(R.id.code_edit);
		click(R.id.change_device_button);
		assertEquals(string(R.string.imei_code_not_null), toast());

		click(R.id.qr_code_button);
		assertTrue(Host.top() instanceof QrCodeActivity);
		scan(Host.top(), "860000000000003");
		// The scanned text lands in the form's IMEI field; a 3-digit code is then rejected as
		// short and a 4-digit code accepted.
		assertTrue(shows(R.id.imei_in_iobd_edit, "860000000000003"));
		type(R.id.code_edit, "345");
		click(R.id.change_device_button);
		assertEquals(string(R.string.code_short), toast());
		type(R.id.code_edit, "3456");
		click(R.id.change_device_button);
		assertTrue(Host.until(() -> currentFragment() instanceof TypeJudgmentFragment, PersonalSession.WAIT));
		assertEquals(string(R.string.change_device_suc), toast());
		// The accepted change also stores the new IMEI in SpManager.
		assertEquals("860000000000003", SpManager.getInstance().getImei());

		// "yes": the car model of the new device is chosen in set mode; back to the question
		click(R.id.ok);
		assertTrue(currentFragment() instanceof SelectBrandFragment);
		// The brand picker appears here without its right button.
		assertFalse(view(R.id.right_button).isShown());
		// onBackPressed followed by Host.step, so the fragment change has taken effect before the
		// current fragment is read.
		Host.top().onBackPressed();
		Host.step();
		assertTrue(currentFragment() instanceof TypeJudgmentFragment);
		// "not now": the device page again, now showing the new device
		Activity judged = Host.top();
		click(R.id.cancel);
		// Waits for the top activity to change after cancel; the reloaded page then shows the new
		// IMEI and the model QM-OBD200.
		assertTrue(Host.until(() -> Host.top() != judged, PersonalSession.WAIT));
		assertTrue(shows(R.id.imei_text, "860000000000003"));
		assertEquals("QM-OBD200", text(R.id.device_type_text));
	}

	/** The camera (the host's part) sees a QR code of the text. */
	private static void scan(Activity scanner, String text) throws Exception {
		// The surface callbacks are fired by hand so the scanner sets up its preview, after which
		// its camera is read from the private mCamera field.
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.body);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn at the preview size, so each frame pixel matches one pixel of the
		// matrix.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// width*height*3/2 is the size of a YUV 4:2:0 preview frame, a full luminance plane plus
		// half as many chroma bytes; for 640x480 that is 460800. Only the luminance plane is
		// filled, 0 where the code is set and 255 elsewhere.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// The scan counts as done once the scanner is no longer the top activity.
		assertTrue(Host.until(() -> Host.top() != scanner, PersonalSession.WAIT));
	}

	private static Fragment currentFragment() {
		// The fragment in the top activity's main_body container; the cast fails if the top
		// activity is not a FragmentActivity.
		return ((FragmentActivity) Host.top()).getSupportFragmentManager().findFragmentById(R.id.main_body);
	}
}

/*
 * Walks the device-binding screens against BackendServer through BindSteps, logging in as a user
 * who has no device. The tests type or scan the IMEI and the four-digit code, or skip binding.
 * Each test follows the top activity with Host.until and reads results from toasts, the saved
 * login info and the IMEI field. The scan test gives QrCodeActivity a camera frame drawn from a
 * generated QR code.
 */
package com.client.obd.carshop.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.client.obd.R;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.personal.qrcode.QrCodeActivity;
import com.client.obd.carshop.util.LoginInfoBean;
import com.client.obd.carshop.util.SpManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import backend.BackendServer;
import host.Host;

import static com.client.obd.carshop.login.BindSteps.click;
import static com.client.obd.carshop.login.BindSteps.type;

/** Binding the OBD device: typed or scanned IMEI, its checks, and skipping (a user of the stand-in with no device). */
@RunWith(RobolectricTestRunner.class)
public class BindGuideTest {

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void typedDeviceIsBoundAndCarSelectionFollowsFromLogin() {
		BindSteps.launchTo(null, LoginActivity.class);
		type(R.id.login_main_username, "13800000011");
		type(R.id.login_main_password, "123456");
		click(R.id.login_main_loginbtn);
		// A user with no device is sent to the guide instead of the main screen.
		assertTrue(Host.until(() -> Host.top() instanceof BindGuideActivity, 10000));
		click(R.id.login_init_guider_installbtn);
		type(R.id.login_imei_code, "860000000000003");
		type(R.id.login_hardware_fourbit_code, "3456");
		click(R.id.login_hardware_next_btn);
		assertTrue(Host.until(() -> Host.top() instanceof SelectCarActivity, 10000));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// After binding, SpManager holds the typed IMEI, the terminal id BackendServer gives for
		// it, and a non-empty vehicle id.
		LoginInfoBean info = SpManager.getInstance();
		assertEquals("860000000000003", info.getImei());
		assertEquals("9003", info.getTerminalId());
		assertTrue(info.getVehicleId().length() > 0);
		// The car chosen, the main screen replaces the login screen too: leaving it leaves the app.
		click(R.id.can_not_find_car);
		click(R.id.select_standard_button);
		assertTrue(Host.until(() -> Host.top() instanceof MainActivity, 10000));
		Host.top().finish();
		assertTrue(Host.until(() -> Host.top() == null, 5000));
	}

	@Test
	public void imeiAndCodeAreCheckedBeforeTheStandInRefusesAWrongCode() {
		toHardwareConnect();
		// Each row is an IMEI, a code and the expected toast. The rows are both fields empty, IMEI
		// empty, code empty, a 14-digit IMEI, a 3-digit code, and last a well-formed pair that
		// BackendServer refuses.
		String[][] cases = {
				{"", "", "请输入IMEI和验证码"},
				{"", "3456", "请输入IMEI号码"},
				{"860000000000003", "", "请输入验证码"},
				{"86000000000003", "3456", "IMEI必须15位"},
				{"860000000000003", "345", "验证码必须4位"},
				{"860000000000003", "9999", "验证码错误"}};
		for (String[] c : cases) {
			// Cleared each round so the wait below sees this round's toast, not the previous one.
			ShadowToast.reset();
			type(R.id.login_imei_code, c[0]);
			type(R.id.login_hardware_fourbit_code, c[1]);
			click(R.id.login_hardware_next_btn);
			assertTrue(c[2], Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the cases leaves the guide.
		assertTrue(Host.top() instanceof BindGuideActivity);
	}

	@Test
	public void skipOpensTheMainScreen() {
		toHardwareConnect();
		click(R.id.right_button);
		assertTrue(Host.until(() -> Host.top() instanceof MainActivity, 10000));
	}

	@Test
	public void scannedImeiFillsTheImeiField() throws Exception {
		toHardwareConnect();
		click(R.id.login_hardware_codeimg);
		assertTrue(Host.top() instanceof QrCodeActivity);
		Activity scanner = Host.top();
		// The window system creates the preview surface; the camera then hands over a frame showing the device's code.
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.body);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// The camera is read by reflection to get its preview size and to feed a frame through its
		// shadow.
		Field camera = QrCodeActivity.class.getDeclaredField("mCamera");
		camera.setAccessible(true);
		Camera.Size size = ((Camera) camera.get(scanner)).getParameters().getPreviewSize();
		shadowOf((Camera) camera.get(scanner)).invokePreviewCallback(frame("860000000000004", size.width, size.height));
		// After decoding the frame, the scanner returns to the guide with the text in the IMEI
		// field.
		assertTrue(Host.until(() -> Host.top() instanceof BindGuideActivity, 5000));
		assertEquals("860000000000004", ((EditText) Host.top().findViewById(R.id.login_imei_code)).getText().toString());
	}

	/** A saved user with no device: the launcher logs in and opens the guide, whose install button leads here. */
	private static void toHardwareConnect() {
		BindSteps.launchTo("13800000011", BindGuideActivity.class);
		click(R.id.login_init_guider_installbtn);
	}

	/** A camera preview frame (YUV, luminance first) with the QR code of the text on white. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// Leaves a 20-pixel margin. For a 640×480 preview the code is 440×440, drawn from row 20
		// and column (640 − 440) / 2 = 100.
		int side = Math.min(width, height) - 40;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// Width × height luminance bytes plus half as many again for colour: 460 800 bytes for
		// 640×480. Only the luminance plane is drawn on, since the last row used is side + 19,
		// which is below height.
		byte[] frame = new byte[width * height * 3 / 2];
		// 0xff everywhere makes the background white; dark modules are set to 0.
		Arrays.fill(frame, (byte) 0xff);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					frame[(y + 20) * width + x + (width - side) / 2] = 0;
				}
			}
		}
		return frame;
	}
}

/*
 * Hosts one personal-center screen, chosen by the integer "type" extra, and swaps fragments into
 * the main_body container. Fragments drive navigation through the callback interfaces implemented
 * here: addFragmentToActivity moves forward, back returns, and checkComplete or setCarResult
 * restart the activity on the same screen. QR scan results arrive in onActivityResult and go to
 * whichever fragment last called setQrCodeRequestCallBack, so a fragment must register before its
 * scan returns.
 */
package com.client.obd.carshop.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.LinearLayout;

import com.client.obd.R;
import com.client.obd.carshop.login.ILoginCallback;
import com.client.obd.carshop.main.FatherActivity;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.IActivityCallback;
import com.client.obd.carshop.personal.about.AboutQuamerenFragment;
import com.client.obd.carshop.personal.device.DeviceInformationFragment;
import com.client.obd.carshop.personal.insure.ProductLiabilityFragment;
import com.client.obd.carshop.personal.privateinfo.PrivateInformationFragment;
import com.client.obd.carshop.personal.qrcode.QrCodeResponseCallBack;
import com.client.obd.carshop.personal.suggestions.SuggestionsFragment;

public class PersonalCenterActivity extends FatherActivity implements
		IActivityCallback, ILoginCallback, QrCodeResponseCallBack {

	public static final int PRIVATE_INFORMATION = 0;
	public static final int DEVICE_INFORMATION = 1;
	public static final int PRODUCT_LIABILITY = 2;
	public static final int SUGGESTIONS = 3;
	public static final int ABOUT = 4;

	LinearLayout mMainBody;
	private QrCodeRequestCallBack mQrCodeRequestCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);

		mMainBody = (LinearLayout) findViewById(R.id.main_body);

		// A missing extra defaults to 0, the private-information screen; a value outside 0 to 4
		// matches no case and leaves main_body empty.
		int type = getIntent().getIntExtra("type", 0);

		switch (type) {
		case PRIVATE_INFORMATION:
			// The first screen is neither stacked nor animated, so Back from it leaves the
			// activity.
			addFragmentToActivity(new PrivateInformationFragment(), false,
					false);
			break;
		case DEVICE_INFORMATION:
			addFragmentToActivity(new DeviceInformationFragment(), false, false);
			break;
		case PRODUCT_LIABILITY:
			addFragmentToActivity(new ProductLiabilityFragment(), false, false);
			break;
		case SUGGESTIONS:
			addFragmentToActivity(new SuggestionsFragment(), false, false);
			break;
		case ABOUT:
			addFragmentToActivity(new AboutQuamerenFragment(), false, false);
			break;
		}

	}

	/**
	 * @param f
	 *            要添加的Fragment
	 * @param addToStack
	 *            true :加入栈， false：不加入栈
	 * @param isUseAnim
	 *            true：使用动画，false：不使用动画
	 */
	public void addFragmentToActivity(Fragment f, boolean addToStack,
			boolean isUseAnim) {
		FragmentManager fm = getSupportFragmentManager(); // 得到Manger
		FragmentTransaction ft = fm.beginTransaction();
		if (isUseAnim) {
			// The first pair animates the forward change and the second pair plays when this entry
			// is popped from the back stack.
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
					R.anim.slide_right_in, R.anim.slide_right_out);
		}
		// Replace removes whatever fragment currently fills main_body, so only one screen is shown
		// at a time.
		ft.replace(R.id.main_body, f);
		if (addToStack) {
			ft.addToBackStack(f.getTag());
		}
		// Allowing state loss lets async callbacks navigate after the activity's state was saved,
		// at the cost of losing this change if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse slide so leaving matches the forward animation.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void back() {
		onBackPressed();
	}

	@Override
	public void setCurrentShowFragment(FatherFragment f) {

	}

	@Override
	public void setCarResult(int result) {
		// Restarts this activity on the same screen and finishes the current one, so only the
		// fresh instance stays on the stack.
		Intent i = new Intent(PersonalCenterActivity.this,
				PersonalCenterActivity.class);
		i.putExtra("type", getIntent().getIntExtra("type", 0));
		startActivity(i);
		finish();
	}

	@Override
	public void setBack() {

	}

	@Override
	public void checkComplete() {
		Intent i = new Intent(PersonalCenterActivity.this,
				PersonalCenterActivity.class);
		i.putExtra("type", getIntent().getIntExtra("type", 0));
		startActivity(i);
		finish();
	}

	@Override
	public void setBindStepComplete() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 with data is forwarded; the "result" extra goes to the registered
		// fragment as the scanned IMEI.
		if (resultCode == 100) {
			if (data != null) {
				mQrCodeRequestCallBack.setImei(data.getStringExtra("result"));
			}
		}
	}

	@Override
	public void setJump() {

	}

	@Override
	public void setQrCodeRequestCallBack(QrCodeRequestCallBack callback) {
		// The last registration wins; an earlier fragment stops receiving scans.
		this.mQrCodeRequestCallBack = callback;

	}

}

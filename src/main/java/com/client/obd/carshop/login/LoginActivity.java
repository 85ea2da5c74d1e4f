/*
 * Hosts the login flow in one frame layout that shows a single fragment at a time, starting with
 * LoginMainFragment. Child fragments navigate through the ILoginCallback and QR-code callbacks
 * this activity implements. addFragmentToActivity swaps the visible fragment and records it as the
 * current one. onActivityResult branches on the result code from screens launched here or by the
 * fragment: it forwards a scanned value to the registered QR callback, opens car selection or the
 * bind guide, or closes the activity.
 */
package com.client.obd.carshop.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.client.obd.MainApplication;
import com.client.obd.R;
import com.client.obd.carshop.main.FatherActivity;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.personal.qrcode.QrCodeResponseCallBack;
import com.client.obd.carshop.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends FatherActivity implements ILoginCallback,
		QrCodeResponseCallBack {

	protected static final String TAG = "LoginActivity";
	private FatherFragment mCurrentShowFragment;
	private int mFragmentLayoutId;
	private Context mContext;
	private QrCodeRequestCallBack mQrCodeRequestCallBack; // callback from
														  // activity

	public LoginActivity() {
		// The activity is its own context; intents and the analytics calls use it.
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// The container id must be set before the first addFragmentToActivity, because replace
		// targets it.
		mFragmentLayoutId = R.id.login_framelayout;
		mCurrentShowFragment = new LoginMainFragment();
		addFragmentToActivity(mCurrentShowFragment, false, false);
		Bundle bundle = getIntent().getExtras();
		// The relogin toast appears only when the launching intent carries RESTART set to true; an
		// intent with no extras shows nothing.
		if (bundle != null && bundle.getBoolean(MainApplication.RESTART)) {
			ToastManager.show(this, R.string.relogin);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	@Override
	public void addFragmentToActivity(Fragment fragment,
			boolean isAddtoBackStack, boolean isUseAmin) {
		// Every fragment passed in must be a FatherFragment, or this cast throws. Its own tag
		// names both the transaction and the back-stack entry.
		mCurrentShowFragment = (FatherFragment) fragment;
		String fragmentTag = mCurrentShowFragment.getCurrentFragmentTag();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (isUseAmin) {
			ft.setCustomAnimations(R.anim.slide_left_in,
					R.anim.slide_left_out, R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		// replace drops whatever the container held. Without the back-stack entry below, Back
		// cannot return to the previous fragment.
		ft.replace(mFragmentLayoutId, fragment, fragmentTag);
		if (isAddtoBackStack) {
			ft.addToBackStack(fragmentTag);
		}
		ft.commit();
	}

	@Override
	public void back() {
		onBackPressed();
	}

	@Override
	public void setCarResult(int id) {
		// The id argument is ignored; this always pushes CarDataCheckFragment, animated and on the
		// back stack.
		addFragmentToActivity(new CarDataCheckFragment(), true, true);
	}

	@Override
	public void setBack() {
		back();
	}

	@Override
	public void checkComplete() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branches test resultCode, not requestCode. Code 100 with data passes the "result"
		// extra to the callback given to setQrCodeRequestCallBack, so that callback has to be
		// registered beforehand.
		if (resultCode == 100) {
			if (data != null) {
				mQrCodeRequestCallBack.setImei(data.getStringExtra("result"));
			}
		} else if (resultCode == 20) {
			checkComplete();
		} else if (resultCode == 90) {
			// Code 90 reopens car selection at step "bindedTerminal" with request 200, so its
			// result comes back through this method.
			Intent carIntent = new Intent(mContext, SelectCarActivity.class);
			carIntent.putExtra("lauchFrom", "login");
			carIntent.putExtra("bindStep", "bindedTerminal");
			startActivityForResult(carIntent, 200);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} else if (resultCode == 39) {
			// Code 39 opens the bind guide with request 700; codes 20 and 49 both close the
			// activity.
			Intent intent = new Intent(mContext, BindGuideActivity.class);
			intent.putExtra("lauchFrom", "login");
			startActivityForResult(intent, 700);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} else if (resultCode == 49){
			finish();
		}
	} 

	@Override
	public void setQrCodeRequestCallBack(
			QrCodeRequestCallBack qrCodeRequestCallBack) {
		mQrCodeRequestCallBack = qrCodeRequestCallBack;
	}

	@Override
	public void setBindStepComplete() {

	}

	@Override
	public void setCurrentShowFragment(FatherFragment currentShowFragment) {
		mCurrentShowFragment = currentShowFragment;
	}

	@Override
	public void setJump() {

	}

}

/*
 * Runs the login screen. It fills the username and password from saved preferences, validates
 * them, and sends a login request carrying the hashed password. It then stores the returned
 * account data and routes either to the main screen or to a binding step. When the screen is first
 * built it may check for a newer app version first; that response decides between an update dialog
 * and an automatic login. mPaused makes both async callbacks drop responses that arrive while the
 * fragment is paused.
 */
package com.client.obd.carshop.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.login.checkupdate.DownloadService;
import com.client.obd.carshop.login.checkupdate.requests.GetLatestVersionRequest;
import com.client.obd.carshop.login.requests.GetLoginRequest;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.LoginInfoBean;
import com.client.obd.carshop.util.RegUtil;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.Util;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.BaseAtomInfo;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;

public class LoginMainFragment extends FatherFragment implements
		View.OnClickListener {

	private static final String TAG = "LoginMainFragment";
	private EditText mUserNameEdit;// 用户名
	private EditText mPwdEdit;// 密码
	private Button mLoginBtn;
	private ILoginCallback mCallback;
	private AsynRequestCallback mLoginCallback;
	private AsynRequestCallback mCheckCallback;
	private boolean mPaused;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d(TAG, "onAttach");
		// The host activity must implement ILoginCallback, or attaching fails with a
		// ClassCastException.
		mCallback = (ILoginCallback) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init and setEvent read views from the layout set here, so they must follow it.
		setLayout(R.layout.login_main);
		init();
		setEvent();
		// When a newer version is reported, the update dialog replaces auto-login. Auto-login runs
		// when no newer version is found or the check returns a non-200 code, and only if the
		// auto-login flag is set and the password field is non-empty. A 200 reply with a null bean
		// does nothing.
		mCheckCallback = new AsynRequestCallback() {
			
			@SuppressWarnings("hiding")
			@Override
			public void onCallback(int code,
                    ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> beans) {
				Logger.d(TAG, "brand back");
				if (mPaused) {
					return;
				}
				if (code == 200) {
					GetLatestVersionRequest.VersionBean bean = (GetLatestVersionRequest.VersionBean) beans
							.get(0);
					if (bean != null) {
						if ("true".equals(bean.found_newer)) {
							showUpdate(bean);
						} else {
                            String pwd = mPwdEdit.getText().toString();
                            if (SpManager.getAutoLogin(mContext) && !TextUtils.isEmpty(pwd)) {
                                userLogin();
                            }
						}
					}
				} else {
					String pwd = mPwdEdit.getText().toString();
					if (SpManager.getAutoLogin(mContext) && !TextUtils.isEmpty(pwd)) {
						userLogin();
					}
				}
			}
		};
		// With no update check due, the same auto-login rule applies at once. The password field
		// was already filled from preferences in setEvent.
		if (SpManager.needCheckUpdate(mContext)) {
			GetLatestVersionRequest request = new GetLatestVersionRequest();
			request.startRequest(mCheckCallback, null, DownloadService.APP_TAG,
					BaseAtomInfo.getAppVersionName());
		} else {
            if (SpManager.getAutoLogin(mContext)) {
                String pwd = mPwdEdit.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    userLogin();
                }
            }
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mPaused = false;
		// Fields are refilled from preferences on every resume, for example after returning from
		// registration. A stored null password shows as an empty field.
		if (SpManager.getUserName(mContext) != null) {
			mUserNameEdit.setText(SpManager.getUserName(mContext));
			mPwdEdit.setText(SpManager.getPassword(mContext) == null ? ""
					: SpManager.getPassword(mContext));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-registering on every start keeps the host's current fragment in step with what is
		// visible, for example after popping back from FindPasswordFragment.
		mCallback.setCurrentShowFragment(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The flag is set before saving so that a login or update response arriving during the
		// pause is ignored. Both fields are saved trimmed.
		mPaused = true;
		SpManager.saveUserName(mContext,
				mUserNameEdit.getText().toString() == null ? "" : mUserNameEdit
						.getText().toString().trim());
		SpManager.savePassword(
				mContext,
				mPwdEdit.getText().toString() == null ? "" : mPwdEdit.getText()
						.toString().trim());
	}

	private void init() {
		mBackButton.setVisibility(View.GONE);
		mTitle.setText(mContext.getResources().getString(R.string.login_title));
		mRightTitle.setText(mContext.getResources().getString(
				R.string.login_title_right));
		mRightTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right title opens MainActivity with the logged-in flag cleared and closes
				// the login screen.
				SpManager.setIsLogin(mContext, false);
				startActivity(new Intent(mContext, MainActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				getActivity().finish();
			}
		});

		mLoginCallback = new AsynRequestCallback() {
			
			@SuppressWarnings("hiding")
			@Override
			public void onCallback(int code,
					ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> beans) {
				// On code 200, the first bean is read as LoginStatusBean and copied into a fresh
				// SpManager instance. The login and auto-login flags are set and setNext routes
				// onward. Any other code toasts the first bean's trimmed message.
				if (mPaused)
					return;
				if (code == 200) {
					ToastManager.show(mContext, "登录成功");
					GetLoginRequest.LoginStatusBean bean = (GetLoginRequest.LoginStatusBean) beans
							.get(0);
					SpManager.createNewInstance();
					LoginInfoBean infoBean = SpManager.getInstance();
					Util.setBeanInfoValue(bean, infoBean);
					SpManager.setIsLogin(mContext, true);
					SpManager.setAutoLogin(mContext, true);
					setNext();
				} else {
					ToastManager.show(mContext, beans.get(0).getMessage()
							.trim());
				}
			}
		};
	}

	private void setNext() {
		// Boolean.valueOf accepts "true" in any case; null or any other text counts as false. So
		// "TRUE" goes to MainActivity, while "false" or a missing status goes on to the step
		// checks.
		String status = SpManager.getInstance().getStatus();
		// getActivity is used throughout, so routing happens only while the fragment is attached.
		if (isAdded()) {
			if (Boolean.valueOf(status)) {
				getActivity().startActivity(
						new Intent(mContext, MainActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				getActivity().finish();
			} else {
				String step = SpManager.getInstance().getStep();
				// An empty step opens the bind guide and "verifyMileage" goes to MainActivity with
				// status saved as "true". Any other step, for example "bindedTerminal", opens car
				// selection at that step.
				if (step == null || step.equals("")) {
					Intent bindIntent = new Intent(mContext,
							BindGuideActivity.class);
					bindIntent.putExtra("lauchFrom", "login");
					// Launching through the activity sends the result to
					// LoginActivity.onActivityResult, not to this fragment.
					getActivity().startActivityForResult(bindIntent, 100);
					getActivity().overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				} else if (step.equals("verifyMileage")) {
					getActivity().startActivity(
							new Intent(mContext, MainActivity.class));
					SpManager.getInstance().setStatus("true");
					getActivity().overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
					getActivity().finish();
				} else {
					Intent carIntent = new Intent(mContext,
							SelectCarActivity.class);
					carIntent.putExtra("lauchFrom", "login");
					carIntent.putExtra("bindStep", step);
					getActivity().startActivityForResult(carIntent, 200);
					getActivity().overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				}
			}
		}
	}

	private void setLoginInfoData(ObdHttpRequestProxy.ObdResponseWrapper wrapper) {
        GetLoginRequest.LoginStatusBean bean = (GetLoginRequest.LoginStatusBean) wrapper;
		SpManager.createNewInstance();
		LoginInfoBean infoBean = SpManager.getInstance();
        Util.setBeanInfoValue(bean, infoBean);
	}

	/**
	 *
	 * 设置事件
	 *
	 */
	private void setEvent() {
		mUserNameEdit = (EditText) mBodyView
				.findViewById(R.id.login_main_username);
		mPwdEdit = (EditText) mBodyView.findViewById(R.id.login_main_password);
		mUserNameEdit.setText(SpManager.getUserName(mContext));
		mPwdEdit.setText(SpManager.getPassword(mContext));
		RelativeLayout relayout = (RelativeLayout) mBodyView
				.findViewById(R.id.login_main_register_relayout);
		relayout.setOnClickListener(this);
		mLoginBtn = (Button) mBodyView.findViewById(R.id.login_main_loginbtn);
		mLoginBtn.setOnClickListener(this);
		TextView forgetPw = (TextView) mBodyView
				.findViewById(R.id.login_main_forget_password);
		forgetPw.setOnClickListener(this);
	}

	/**
	 * 校验用户名和密码
	 *
	 * @return 是否通过校验
	 */
	private boolean checkAccountAndPw(String userName, String pwd) {
		// Checks run in order and the first failure shows its toast and returns false. An empty
		// password stops at the second check, so the pattern check, 6 to 16 word characters, only
		// sees non-empty input.
		boolean isLogin = false;
		if (TextUtils.isEmpty(userName)) {
			ToastManager.show(mContext, R.string.login_alert_username_null);
		} else if (TextUtils.isEmpty(pwd)) {
			ToastManager.show(mContext, "密码不能为空");
		} else if (!RegUtil.validatePassword(pwd, "\\w{6,16}")) {
			ToastManager.show(mContext, "密码为6-16位数字、字母或下划线组成");
		} else {
			isLogin = true;
		}
		return isLogin;
	}

	void sendLoginRequest(String userName, String pwd) {
		// The entered values are saved before the request and whether or not the fragment is
		// attached. Only the MD5 of the password is sent, with a loading dialog shown meanwhile.
		SpManager.saveUserName(mContext, userName);
		SpManager.savePassword(mContext, pwd);
		if (isAdded()) {
			GetLoginRequest request = new GetLoginRequest();
			request.startRequest(mLoginCallback,
					new LoadingDialog(mContext, R.style.my_dialog_style),
					userName, MD5.md5(pwd));
		}
	}

	/**
	 *
	 * 首先判断用户名或者密码是否合法，然后发送登录请求
	 *
	 */

	private void userLogin() {
		String userName = mUserNameEdit.getText().toString();
		String pwd = mPwdEdit.getText().toString();
		if (checkAccountAndPw(userName, pwd)) {
			sendLoginRequest(userName, pwd);
		}
	}

	/**
	 *
	 * 隐藏软键盘
	 */
	public void hideSystemKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through both fields' window tokens, whichever field has focus.
		imm.hideSoftInputFromWindow(mUserNameEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mPwdEdit.getWindowToken(), 0);
	}

	/**
	 *
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_main_loginbtn:
			hideSystemKeyBoard(mContext);
			userLogin();
			break;
		case R.id.login_main_forget_password:
			// Forgot-password goes through the host as an animated back-stack entry, so Back
			// returns to login.
			FatherFragment mFragment = new FindPasswordFragment();
			mCallback.addFragmentToActivity(mFragment, true, true);
			break;
		case R.id.login_main_register_relayout:
			// Registration is started with request 100, the same request code the bind guide uses
			// in setNext.
			Intent RegIntent = new Intent(mContext, RegisterActivity.class);
			getActivity()
					.startActivityForResult(RegIntent, 100);
			getActivity().overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}

	private void showUpdate(final GetLatestVersionRequest.VersionBean bean) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle(mContext.getString(R.string.dyt_have_new_version));
		alert.setMessage(bean.message);
		alert.setPositiveButton(mContext.getString(R.string.confirmation_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// The download service starts only when external storage is mounted;
						// otherwise a toast is shown and the alert date is left unchanged.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {					
							Intent intent = new Intent(mContext,
									DownloadService.class);
							intent.putExtra("apkName", DownloadService.APP_TAG);
							intent.putExtra("versionName", bean
									.current_version);
							mContext.startService(intent);
							ToastManager.show(mContext,
									R.string.dyt_update_back);
							SpManager.setAppAlertDate(mContext);
						} else {
							ToastManager.show(mContext, R.string.dyt_no_sdcard);
						}
					}
				});
		alert.setNegativeButton(mContext.getString(R.string.dyt_later),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Choosing "later" also records the alert date, the same as a confirmed
						// download.
						SpManager.setAppAlertDate(mContext);
					}
				});
		AlertDialog dialog = alert.create();
		// The dialog cannot be cancelled, so the user must pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
}

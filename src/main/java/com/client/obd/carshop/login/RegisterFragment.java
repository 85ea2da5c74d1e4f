/*
 * Registration form for a phone-number account. The user requests an SMS code, and on success the
 * code button runs a countdown. The user then submits phone, password and code. After local checks
 * the fragment registers, then logs in with the same credentials, copies the login result into
 * SpManager's bean and tells the host through setBindStepComplete. mAccount and mPwd carry the
 * submitted values from submitRegist to the register callback, which runs later.
 */
package com.client.obd.carshop.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.client.obd.R;
import com.client.obd.carshop.login.requests.GetLoginRequest;
import com.client.obd.carshop.login.requests.GetPhoneValidateCodeRequest;
import com.client.obd.carshop.login.requests.GetRegisterRequest;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.LoginInfoBean;
import com.client.obd.carshop.util.RegUtil;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.Util;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends FatherFragment {
    private static final String TAG = "RegisterFragment";
    private EditText mUserNameEdit;
    private EditText mPasswordEdit;
    private EditText mValidateCodeEdit;
    private Button mGetVilidateCodeBtn;
    private Button mSubmitBtn;
    private ILoginCallback mCallback;
    private String mSendPhoneNumber;
    private AsynRequestCallback mValidateCodeCallback;
    private AsynRequestCallback mRegisterCallback;
    private AsynRequestCallback mLoginCallback;
    private String mAccount;
    private String mPwd;

    // 验证码按钮倒计时，每秒刷新一次按钮文字
    class ITimerTask extends TimerTask {

        final long duration = 60 * 1000l;
        long elapsed;
        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                long remaind = (duration - elapsed) / 1000;
                if (remaind >= 0) {
                    mGetVilidateCodeBtn.setTextColor(mContext.getResources().getColor(
                            R.color.login_validate_code_btn_send_color));
                    mGetVilidateCodeBtn.setText("剩余" + String.valueOf(remaind) + "秒");
                } else {
                    mGetVilidateCodeBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                    mGetVilidateCodeBtn.setEnabled(true);
                    mGetVilidateCodeBtn.setText("获取验证码");
                    ITimerTask.this.cancel();
                    timer.purge();
                }
            }
        };

        @Override
        public void run() {
            elapsed += 1000;
            mHander.post(uiRunnable);
        }

    }

    private Handler mHander = new Handler();
    private Timer timer;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_register_getcode_btn:
                    getValidCode();
                    break;
                case R.id.login_register_submit_btn:
                    submitRegist();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d(TAG, "onAttach");
        // The host activity must implement ILoginCallback, or this cast throws.
        mCallback = ((ILoginCallback) activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering again on every start keeps the host's current-fragment field correct when
        // this fragment returns from the back stack.
        mCallback.setCurrentShowFragment(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.login_register);
        init();
        setEvent();
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    private void init() {
        mTitle.setText(mContext.getResources().getString(R.string.login_title_register));
        mRightTitle.setVisibility(View.GONE);

        // On success the toast appends mSendPhoneNumber and the countdown starts. On failure the
        // button stays enabled so the user can retry at once. The failure branch reads
        // wrapper.get(0), so the list must not be empty.
        mValidateCodeCallback = new AsynRequestCallback() {
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    ToastManager.show(mContext, mContext.getResources().getString(
                            R.string.login_alert_validatecode_send_success)
                            + mSendPhoneNumber);
                    changeValidBtnState();

                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage().trim());
                }
            }
        };


        // After a successful registration, logs in with the account and plain password captured by
        // submitRegist, not with the current field contents.
        mRegisterCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    ToastManager.show(mContext, "注册成功");
                    sendLoginRequest(mAccount, mPwd);
                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };

        mLoginCallback = new AsynRequestCallback() {
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    ToastManager.show(mContext, "登录成功");
                    setLoginInfoData(wrapper.get(0));
                    SpManager.setIsLogin(mContext, true);
                    SpManager.setAutoLogin(mContext, true);
                    setNext();

                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };
    }

    /**
     * Unlike the splash screen, this does not call createNewInstance first. The result is copied
     * into whatever getInstance returns, and the cast requires a LoginStatusBean.
     */
    private void setLoginInfoData(ObdHttpRequestProxy.ObdResponseWrapper wrapper) {
        GetLoginRequest.LoginStatusBean result = (GetLoginRequest.LoginStatusBean) wrapper;
        LoginInfoBean infoBean = SpManager.getInstance();
        Util.setBeanInfoValue(result, infoBean);
    }

    private void setNext() {
        // In RegisterActivity this call sets result 39 and finishes, so the flow ends on the first
        // successful login.
        mCallback.setBindStepComplete();
    }

    /**
     * 登录
     */
    void sendLoginRequest(String account, String pw) {
        // 保存用户信息
        SpManager.saveUserName(mContext, account);
        SpManager.savePassword(mContext, pw);
        // The stored name and password are the pair the splash screen reads for automatic login on
        // the next launch. Only MD5.md5(pw) goes into the request.
        new GetLoginRequest().startRequest(mLoginCallback, new LoadingDialog(mContext, R.style.my_dialog_style), account,
                MD5.md5(pw));
    }

    private void changeValidBtnState() {
        // The button is disabled before the first tick, which runs at once because of the 0 delay.
        // The Timer is created once and reused, so a later countdown adds its task to the same
        // timer thread.
        mGetVilidateCodeBtn.setEnabled(false);
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new ITimerTask(), 0, 1000);
    }

    /**
     * Cancels the whole timer and then sets the field to null. changeValidBtnState then creates a
     * fresh timer, because a cancelled Timer rejects new tasks.
     */
    private void cancelTimer() {
        // 关闭计时器
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    private void setEvent() {
        mUserNameEdit = (EditText) mBodyView.findViewById(R.id.login_register_username);
        mPasswordEdit = (EditText) mBodyView.findViewById(R.id.login_register_password);
        mValidateCodeEdit = (EditText) mBodyView.findViewById(R.id.login_register_sms_validatecode);
        mGetVilidateCodeBtn = (Button) mBodyView.findViewById(R.id.login_register_getcode_btn);
        mGetVilidateCodeBtn.setOnClickListener(onClickListener);
        mSubmitBtn = (Button) mBodyView.findViewById(R.id.login_register_submit_btn);
        mSubmitBtn.setOnClickListener(onClickListener);
    }

    /**
     * Sends mSendPhoneNumber with the "register" argument. getValidCode sets that number only
     * after the format check passes.
     */
    void getValiCodeRequest() {
        new GetPhoneValidateCodeRequest().startRequest(mValidateCodeCallback, new LoadingDialog(mContext,
                R.style.my_dialog_style), mSendPhoneNumber, "register");
    }

    /**
     * 隐藏软键盘
     */
    public void hideSystemKeyBoard(Context mcontext) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each call uses one edit text's window token, so setEvent must already have found all
        // three views.
        imm.hideSoftInputFromWindow(mUserNameEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mPasswordEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mValidateCodeEdit.getWindowToken(), 0);
    }

    void getRegisterRequest(String account, String pw, String valcode) {
        new GetRegisterRequest().startRequest(mRegisterCallback, new LoadingDialog(mContext, R.style.my_dialog_style),
                account, MD5.md5(pw), valcode);
    }

    /**
     * 获取验证码
     */
    private void getValidCode() {
        // 按账号
        String account = mUserNameEdit.getText().toString();

        // An empty account gets its own toast before the format check. Only a number that passes
        // RegUtil.validateMobileNum is kept in mSendPhoneNumber and sent.
        if (TextUtils.isEmpty(account)) {
            ToastManager.show(mContext, R.string.login_alert_username_null);
        } else {
            if (!RegUtil.validateMobileNum(account)) {
                ToastManager.show(mContext, R.string.login_alert_phone_fail);
            } else {
                mSendPhoneNumber = account;
                getValiCodeRequest();
            }
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure with one toast: empty phone,
     * empty password, empty code, phone format, then password pattern. For example, "abc12" passes
     * the emptiness checks, but at 5 characters it is shorter than the 6 to 16 word characters
     * that \w{6,16} allows.
     */
    private boolean checkAccountAndPw(String account, String pw, String valcode) {
        if (TextUtils.isEmpty(account)) {
            ToastManager.show(mContext, R.string.login_alert_username_null);
            return false;
        } else if (TextUtils.isEmpty(pw)) {
            ToastManager.show(mContext, "密码不能为空");
            return false;
        } else if (TextUtils.isEmpty(valcode)) {
            ToastManager.show(mContext, "验证码不能为空");
            return false;
        } else {
            if (!RegUtil.validateMobileNum(account)) {
                ToastManager.show(mContext, R.string.login_alert_phone_fail);
                return false;
            }
            if (!RegUtil.validatePassword(pw, "\\w{6,16}")) {
                ToastManager.show(mContext, "密码为6-16位数字、字母或下划线组成");
                return false;
            }
        }
        return true;
    }

    private void submitRegist() {
        mAccount = mUserNameEdit.getText().toString();
        mPwd = mPasswordEdit.getText().toString();
        String valcode = mValidateCodeEdit.getText().toString();
        if (checkAccountAndPw(mAccount, mPwd, valcode)) {
            // The keyboard is hidden only when every check passes, so a failing field stays ready
            // for editing.
            hideSystemKeyBoard(mContext);//收起键盘
            getRegisterRequest(mAccount, mPwd, valcode);
        }
    }
}

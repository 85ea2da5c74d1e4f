/*
 * Drives a two-step password recovery screen. The user enters a phone number and requests an SMS
 * code, then enters the code and a new password. A click listener routes the three buttons to
 * either the code request or the submit path, and both requests report back through callbacks
 * built in init. When the code is sent, its callback swaps the phone form for the password form
 * and starts a one-second countdown on the resend button. Fields such as mMobile,
 * mIsVisiblePhoneLayout and mIsLockScreen carry state between the click handlers and the
 * asynchronous callbacks, and setEvent must bind the views before any callback or timer tick
 * touches them.
 */
package com.client.obd.carshop.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.client.obd.R;
import com.client.obd.carshop.login.requests.GetModifyPasswordRequest;
import com.client.obd.carshop.login.requests.GetPhoneValidateCodeRequest;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.RegUtil;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 *找回密码
 */
public class FindPasswordFragment extends FatherFragment {
    private static final String TAG = "FindPasswordFragment";
    /**
     * Host activity, used to leave this screen after the password has been changed.
     */
    private ILoginCallback mCallback;
    /**
     * True while a resend is in flight, so changeView does not switch layouts again or start a
     * second countdown when that resend succeeds.
     */
    private boolean mIsVisiblePhoneLayout = false;
    private LinearLayout mGetValiCodeLayout;
    private LinearLayout mModifyPwdLayout;
    private EditText mGetPhoneNumberEdit;
    private EditText mNewPwdEdit;
    private EditText mGetValiCodeEdit;
    private Button mFindCodeBtn;
    private Button mSendCodeBtn;
    private Button submitBtn;
    /**
     * Created on the first countdown and reused for later ones; cancelled in onDestroy.
     */
    private Timer timer;
    
    private AsynRequestCallback mPhoneValidateCodeCallback;
    private AsynRequestCallback mSubmitNewPwdCallback;
    /**
     * Set once a code has been sent, so onResume keeps showing the password form.
     */
    private boolean mIsLockScreen = false;
    /**
     * Phone number read when the first code is requested, then reused for resends and for the
     * password change request.
     */
    private String mMobile;
    /**
     * Bound to the looper of the thread that creates the fragment, so timer ticks posted through
     * it update the button on that thread instead of the timer thread.
     */
    private Handler mHander = new Handler();
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d(TAG, "onAttach");
        // The cast throws ClassCastException if the host activity does not implement
        // ILoginCallback.
        mCallback = (ILoginCallback) activity;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be set before init and setEvent, which use the title views and look up
        // the form views inside it.
        setLayout(R.layout.login_find_password);
        init();
        setEvent();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onDestroy() {
        // 关闭计时器
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Once a code has been sent, resuming shows the password form again instead of the phone
        // form.
        if(mIsLockScreen){
            mGetValiCodeLayout.setVisibility(View.GONE);
            mModifyPwdLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * description:获取验证码请求
     * @param mobile
     */
	void getValiCodeRequest(String mobile){
        GetPhoneValidateCodeRequest request = new GetPhoneValidateCodeRequest();
        // A new loading dialog is created for each request and handed to it together with the
        // number and the "findpwd" argument.
        request.startRequest(mPhoneValidateCodeCallback, new LoadingDialog(mContext,R.style.my_dialog_style), mobile, "findpwd");
    }
    
    /**
     * 修改密码
     * @param newPwd
     * @param code
     */
    void getNewPwdRequest(String newPwd,String code){
        GetModifyPasswordRequest request = new GetModifyPasswordRequest();
        // Only the MD5 digest of the new password is sent, together with the number stored when
        // the code was requested and the SMS code.
        request.startRequest(mSubmitNewPwdCallback, new LoadingDialog(mContext, R.style.my_dialog_style), mMobile, MD5.md5(newPwd), code);
    }
    
    private void init() {
        mTitle.setText(mContext.getResources().getString(R.string.login_findout_password));
        mRightTitle.setVisibility(View.GONE);
        
        // On status 200 a success toast ending with the number is shown and changeView runs; any
        // other status shows the trimmed message of the first response wrapper.
        mPhoneValidateCodeCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    ToastManager.show(mContext, mContext.getResources().getString(R.string.login_alert_validatecode_send_success)+mMobile);
                    changeView();
                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage().trim());
                }
            }
        };
        
        // On status 200 the host is asked to go back through setBack; otherwise the first
        // wrapper's message is shown untrimmed.
        mSubmitNewPwdCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    ToastManager.show(mContext, "密码修改成功");
                    mCallback.setBack();
                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };
    }

    /**
     * 锁定输入框，改变布局
     */
	private void changeView() {
		// Skipped for a resend, because the form has already switched and getValidCode has already
		// started the countdown.
		if (!mIsVisiblePhoneLayout) {
			mIsLockScreen = true;
			mGetValiCodeLayout.setVisibility(View.GONE);
			mModifyPwdLayout.setVisibility(View.VISIBLE);
			changeValidBtnState();
		}
	}
    
    private void setEvent() {
        mGetValiCodeLayout = (LinearLayout) mBodyView.findViewById(R.id.login_find_password_getcode_linelayout);
        mModifyPwdLayout = (LinearLayout) mBodyView.findViewById(R.id.login_modify_newpwd_linelayout);
        mGetPhoneNumberEdit = (EditText) mBodyView.findViewById(R.id.login_find_password_phone);
        mFindCodeBtn = (Button) mBodyView.findViewById(R.id.login_findpwd_getcode_btn);
        mFindCodeBtn.setOnClickListener(onClickListener);
        mNewPwdEdit = (EditText) mBodyView.findViewById(R.id.login_find_newpassword);
        mGetValiCodeEdit = (EditText) mBodyView.findViewById(R.id.login_find_pwd_sms_code);
        mSendCodeBtn = (Button) mBodyView.findViewById(R.id.login_find_pwd_getcode_btn);
        mSendCodeBtn.setOnClickListener(onClickListener);
        submitBtn = (Button) mBodyView.findViewById(R.id.login_find_changepwd_submit);
        submitBtn.setOnClickListener(onClickListener);
    }
    
    /**
     * description:校验密码是否符合要求
     * @param pw
     * @return
     */
    private boolean checkPassword(String pw,String valcode) {
        boolean isValid = false;
        if (TextUtils.isEmpty(pw)) {
            ToastManager.show(mContext, "密码不能为空");
        } else if (TextUtils.isEmpty(valcode)) {
            ToastManager.show(mContext, "验证码不能为空");
        } else if (!RegUtil.validatePassword(pw, "\\w{6,16}")) {
            ToastManager.show(mContext, "密码为6-16位数字、字母或下划线组成");
        } else {
            isValid = true;
        }
        return isValid;
    }
    
    /**
     * 验证密码、请求修改
     */
    private void submitNewPW() {
        String pw = mNewPwdEdit.getText().toString();
        String valcode = mGetValiCodeEdit.getText().toString();
        if (checkPassword(pw,valcode)) {
            getNewPwdRequest(pw, valcode);
        }
    }
    
    private boolean checkMobile(String mobile){
        boolean isValid = false;
        if (TextUtils.isEmpty(mobile)) {
            ToastManager.show(mContext, R.string.login_alert_username_null);
        }  else if (!RegUtil.validateMobileNum(mobile)) {
            ToastManager.show(mContext, R.string.login_alert_phone_fail);
        } else {
            isValid = true;
        }
        return isValid;
    }
    
    private void doGetValidCode(String mobile,boolean isRegetVal){
        // Records whether this is a resend before sending, so the response callback can read it in
        // changeView.
        mIsVisiblePhoneLayout = isRegetVal;
        getValiCodeRequest(mobile);
    }
    
    /**
     * description:修改按钮状态
     */
    private void changeValidBtnState() {
		// The button stays disabled until the countdown runs out.
		mSendCodeBtn.setEnabled(false);
		if (timer == null) {
			timer = new Timer();
		}
		// The first tick runs at once and then every second; each call adds a new task to the
		// shared timer.
		timer.schedule(new ITimerTask(), 0, 1 * 1000);
	}
    
    /**
     * description:点击获取验证码请求短信
     * @param isEmptyPhoneView true-获取第二次验证码  
     *                 false-第一次请求验证码
     */
    private void getValidCode(boolean isEmptyPhoneView){
        // A resend reuses the stored number without validating it again and starts the countdown
        // at once, before any response arrives.
        if (isEmptyPhoneView) {
            doGetValidCode(mMobile,isEmptyPhoneView);
            changeValidBtnState();
        } else {
            // The number is stored before validation, so mMobile holds it even when checkMobile
            // rejects it.
            mMobile = mGetPhoneNumberEdit.getText().toString();
            if(checkMobile(mMobile)){
                doGetValidCode(mMobile,isEmptyPhoneView);
            }
        }
    }
    
    /**
     * login_findpwd_getcode_btn sits on the phone form and starts the first request, while
     * login_find_pwd_getcode_btn is the resend button on the password form.
     */
    private  View.OnClickListener onClickListener = new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               int id = v.getId();
               switch (id) {
                   case R.id.login_findpwd_getcode_btn:
                       getValidCode(false);
                       break;
                   case R.id.login_find_pwd_getcode_btn:
                     getValidCode(true);
                     break;
                   case R.id.login_find_changepwd_submit:
                       submitNewPW();
                       break;
                   default:
                       break;
               }
           }
       };
       
       /**
        * Counts down from 60 seconds: run fires on the timer thread, adds one second to the
        * elapsed time and posts the UI update through the handler.
        */
       class ITimerTask extends TimerTask {
           final long durationMillis = 60 * 1000;
           long elapsedMillis;
               
           @Override
           public void run() {
               elapsedMillis += 1 * 1000;
               mHander.post(run);
           }

           Runnable run = new Runnable() {
               @Override
               public void run() {
                   // For example, on the first tick elapsed is 1000, so i is 59; at 60000 i is 0
                   // and the button shows "剩余0秒"; at 61000 i is -1, so the button is re-enabled
                   // about 61 seconds after the start.
                   long i = (durationMillis - elapsedMillis) / 1000;
                   if (i >= 0) {
                       mSendCodeBtn.setTextColor(mContext.getResources().getColor(R.color.login_validate_code_btn_send_color));
                       mSendCodeBtn.setText("剩余" + String.valueOf(i) + "秒");
                   } else {
                       mSendCodeBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                       mSendCodeBtn.setEnabled(true);
                       mSendCodeBtn.setText("获取验证码");
                       // cancel stops only this task, and purge removes it from the timer so the
                       // same timer can run the next countdown.
                       cancel();
                       timer.purge();
                   }
               }
           };
       }
   }

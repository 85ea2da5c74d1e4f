/*
 * Verifies or sets the car's starting mileage as a step of the binding flow, then launches
 * GPSPositionCheckActivity. On resume it asks the server whether mileage can be read. If it can,
 * the value is shown in six digit boxes and the next button sends a "verifyMileage" bind-step
 * request. If it cannot, the digit boxes become editable through an on-screen KeyboardView, and
 * the next button submits the typed value as an "init" mileage request. Typed digits live in a
 * static StringBuilder shared by the keyboard listener, the display method and the submit path.
 * The flag mIsMileInitEnable, set by the read callback, chooses between the two modes.
 */
package com.client.obd.carshop.login;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.login.requests.BindStepRequest;
import com.client.obd.carshop.login.requests.GetMileageRequest;
import com.client.obd.carshop.login.requests.InitMileageRequest;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.Util;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;

public class CarDataCheckFragment extends FatherFragment {
    private TextView mTextView1, mTextView2, mTextView3, mTextView4, mTextView5,
            mTextView6;
    private KeyboardView mKeyboardView;
    private TextView mDescriptionTextView;

    private ILoginCallback mCallback;

    /**
     * True only when the arguments carry isSet=true; it then keeps the right title hidden.
     */
    private boolean isSet = false;
    /**
     * Set only by the mileage-read callback. Until that response arrives it stays false, so the
     * keyboard cannot open and the next button sends the bind-step request.
     */
    private boolean mIsMileInitEnable = false;// 里程是否可以初始化 true 可以，false 不可以

    // 已输入的里程数字
    private static StringBuilder mStrBuilder = new StringBuilder(6);

    private static final String TAG = "CarDataCheckFragment";

    /**
     * Callbacks are created in init() during onStart, before onResume fires the first request that
     * uses them.
     */
    private AsynRequestCallback mInitMileCallback;
    private AsynRequestCallback mGetMileCallBack;// 获得里程回调，判读是否可以进行里程的初始化
    private AsynRequestCallback mSetBindStepCallback;// 设置绑定步骤
    private Button nextBtn;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d(TAG, "onAttach");
        // The host activity must implement ILoginCallback; any other host fails here with a
        // ClassCastException.
        mCallback = (ILoginCallback) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.login_cardata_check);
        // The builder is static, so it outlives the fragment. Clearing it here stops digits typed
        // on an earlier instance from showing up or being submitted.
        if (mStrBuilder.length() > 0) {
            mStrBuilder.delete(0, mStrBuilder.length());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment with the host's current-fragment field each time it becomes
        // visible.
        mCallback.setCurrentShowFragment(this);
        // init must run before setEvent and before onResume. It binds the description view and the
        // callbacks that the mileage request and the button handlers rely on.
        init();
        setEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The read request is repeated on every resume, so returning from another screen refreshes
        // the mode and the displayed mileage.
        String vehicleId = SpManager.getInstance().getVehicleId();
        getMileageRequest(vehicleId);// 请求获得初始化里程
    }

    /**
     * 初始化
     */
    private void init() {
        mDescriptionTextView = (TextView) mBodyView
                .findViewById(R.id.login_cardata_check_init_description);
        mTitle.setText(mContext.getResources().getString(
                R.string.login_data_check_title));
        mRightTitle.setVisibility(View.GONE);
        // 判断是否为车辆设置中进入
        if (getArguments() != null) {
            // With no arguments the right title stays hidden from the line above; it is shown only
            // when arguments exist and isSet is false.
            isSet = getArguments().getBoolean("isSet", false);
            if (isSet) {
                mRightTitle.setVisibility(View.GONE);
            } else {
                mRightTitle.setVisibility(View.VISIBLE);
            }
        }
        mTextView1 = (TextView) mBodyView
                .findViewById(R.id.login_cardata_check_number1);
        mTextView2 = (TextView) mBodyView
                .findViewById(R.id.login_cardata_check_number2);
        mTextView3 = (TextView) mBodyView
                .findViewById(R.id.login_cardata_check_number3);
        mTextView4 = (TextView) mBodyView
                .findViewById(R.id.login_cardata_check_number4);
        mTextView5 = (TextView) mBodyView
                .findViewById(R.id.login_cardata_check_number5);
        mTextView6 = (TextView) mBodyView
                .findViewById(R.id.login_cardata_check_number6);
        // Handles the reply to the typed-mileage "init" request. On ackCode 200 the host activity
        // starts GPSPositionCheckActivity with request code 700, so the result returns to the
        // activity and not to this fragment.
        mInitMileCallback = new AsynRequestCallback() {

            @Override
            public void onCallback(int ackCode,
                                   ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    ToastManager.show(mContext, "初始化成功");
                    Intent intent = new Intent(mContext,
                            GPSPositionCheckActivity.class);
                    getActivity().startActivityForResult(intent, 700);
                    getActivity().overridePendingTransition(
                            R.anim.slide_left_in, R.anim.slide_left_out);
                } else {
                    // On any non-200 code only the first response wrapper's message is shown, and
                    // the screen stays as it is.
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }

        };
        // 判读是否可以进行里程的初始化
        mGetMileCallBack = new AsynRequestCallback() {

            @Override
            public void onCallback(int ackCode,
                                   ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    // A 200 reply is expected to carry a GetMileStatusBean as its first element.
                    GetMileageRequest.GetMileStatusBean getMileBean = (GetMileageRequest.GetMileStatusBean) wrapper
                            .get(0);
                    String canRead = getMileBean.getCanReadMileage();// 获得是否可读标志
                    // Boolean.valueOf is true only for "true", ignoring case. Null or any other
                    // text falls to the editable branch.
                    if (Boolean.valueOf(canRead)) {
                        // 不能初始化模式下
                        mDescriptionTextView
                                .setText(mContext
                                        .getString(R.string.login_cardata_check_description));
                        // The server mileage is parsed as a double and formatted by
                        // Util.formartDecimal. The result replaces the typed digits so the boxes
                        // show the read value.
                        String mile = Util.formartDecimal(Double
                                .valueOf(getMileBean.getMileage()));
                        // 设置读取到的里程
                        mStrBuilder.replace(0, mStrBuilder.length(), mile);
                        setCarMileData(mStrBuilder);
                        mIsMileInitEnable = false;
                    } else {
                        // 能初始化模式下
                        mDescriptionTextView
                                .setText(mContext
                                        .getString(R.string.login_cardata_check_description_edit));
                        mIsMileInitEnable = true;
                    }
                } else {
                    // A failed read locks the screen into read-only mode and disables the next
                    // button, so neither request can be sent.
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                    mDescriptionTextView
                            .setText(mContext
                                    .getString(R.string.login_cardata_check_description));
                    mIsMileInitEnable = false;
                    setNextBtnDisable();
                }
            }

        };
        // 设置绑定步骤完成
        mSetBindStepCallback = new AsynRequestCallback() {

            @Override
            public void onCallback(int ackCode,
                                   ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                // Handles the "verifyMileage" bind-step reply; success opens the same GPS check
                // screen with request code 700.
                if (ackCode == 200) {
                    ToastManager.show(mContext, "设置绑定成功！");
                    Intent intent = new Intent(mContext,
                            GPSPositionCheckActivity.class);
                    getActivity().startActivityForResult(intent, 700);
                    getActivity().overridePendingTransition(
                            R.anim.slide_left_in, R.anim.slide_left_out);
                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }

        };
    }

    /**
     * 当不能初始化里程时候，不让按钮进入到下一个界面
     */
    private void setNextBtnDisable() {
        // The button is both made unclickable and disabled, and its label is replaced; nothing
        // shown here turns it back on.
        nextBtn.setClickable(false);
        nextBtn.setEnabled(false);
        nextBtn.setText("亲，不能点哦 !");
    }

    private void setCarMileData(StringBuilder sb) {
        // Right-aligns the digits in six boxes and pads the left with "0". For "123" the boxes
        // read 0,0,0,1,2,3; for an empty builder all six show 0.
        char[] ary = sb.toString().toCharArray();
        switch (sb.length()) {
            case 0:
                mTextView1.setText("0");
                mTextView2.setText("0");
                mTextView3.setText("0");
                mTextView4.setText("0");
                mTextView5.setText("0");
                mTextView6.setText("0");
                break;
            case 1:
                mTextView1.setText("0");
                mTextView2.setText("0");
                mTextView3.setText("0");
                mTextView4.setText("0");
                mTextView5.setText("0");
                mTextView6.setText(String.valueOf(ary[0]));
                break;
            case 2:
                mTextView1.setText("0");
                mTextView2.setText("0");
                mTextView3.setText("0");
                mTextView4.setText("0");
                mTextView5.setText(String.valueOf(ary[0]));
                mTextView6.setText(String.valueOf(ary[1]));
                break;
            case 3:
                mTextView1.setText("0");
                mTextView2.setText("0");
                mTextView3.setText("0");
                mTextView4.setText(String.valueOf(ary[0]));
                mTextView5.setText(String.valueOf(ary[1]));
                mTextView6.setText(String.valueOf(ary[2]));
                break;
            case 4:
                mTextView1.setText("0");
                mTextView2.setText("0");
                mTextView3.setText(String.valueOf(ary[0]));
                mTextView4.setText(String.valueOf(ary[1]));
                mTextView5.setText(String.valueOf(ary[2]));
                mTextView6.setText(String.valueOf(ary[3]));
                break;
            case 5:
                mTextView1.setText("0");
                mTextView2.setText(String.valueOf(ary[0]));
                mTextView3.setText(String.valueOf(ary[1]));
                mTextView4.setText(String.valueOf(ary[2]));
                mTextView5.setText(String.valueOf(ary[3]));
                mTextView6.setText(String.valueOf(ary[4]));
                break;
            case 6:
            // Seven characters, which can come from formatted server mileage, show only the first
            // six. Keyboard input itself stops at six.
            case 7:
                mTextView1.setText(String.valueOf(ary[0]));
                mTextView2.setText(String.valueOf(ary[1]));
                mTextView3.setText(String.valueOf(ary[2]));
                mTextView4.setText(String.valueOf(ary[3]));
                mTextView5.setText(String.valueOf(ary[4]));
                mTextView6.setText(String.valueOf(ary[5]));
                break;
            // Eight or more characters leave the boxes unchanged.
            default:
                break;
        }
    }

    private void setEvent() {
        // 点击总体布局时隐藏键盘
        LinearLayout totalLayout = (LinearLayout) mBodyView
                .findViewById(R.id.login_cardate_check_totalayout);
        // Tapping outside the digits hides the keyboard, but only in editable mode.
        totalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mKeyboardView != null) {
                    // 如果里程可以初始化，则点击其他地方隐藏键盘
                    if (mIsMileInitEnable) {
                        hideKeyboard();
                    }
                }

            }
        });

        // 初始化键盘
        mKeyboardView = (KeyboardView) mBodyView
                .findViewById(R.id.login_cardate_keyboard_view);
        // Key layout comes from R.xml.qwerty; each key's primary code is handled by
        // KeyboardActionListener.onKey.
        mKeyboardView.setKeyboard(new Keyboard(mContext, R.xml.qwerty));
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(true);
        mKeyboardView.setOnKeyboardActionListener(new KeyboardActionListener());
        // 对数字布局添加监听
        LinearLayout numberLinerLayout = (LinearLayout) mBodyView
                .findViewById(R.id.login_cardate_checknumber_linelayout);

        numberLinerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果里程可以初始化，切换键盘的显示与隐藏
                if (mIsMileInitEnable) {
                    int visibility = mKeyboardView.getVisibility();
                    // Both GONE and INVISIBLE count as hidden. hideKeyboard uses INVISIBLE, while
                    // the layout's initial state may be either.
                    if (visibility == View.GONE || visibility == View.INVISIBLE) {
                        showKeyboard();
                    } else {
                        hideKeyboard();
                    }
                }
            }
        });
        nextBtn = (Button) mBodyView.findViewById(R.id.login_cardata_next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Editable mode submits the typed value; read-only mode only reports the bind
                // step, since the server already has a readable mileage.
                if (mIsMileInitEnable) {// 里程可以初始化
                    if (mKeyboardView != null) {
                        hideKeyboard();
                    }
                    // An empty entry is rejected with a toast and no request is sent; "0" or "000"
                    // still passes.
                    if (checkMileData(mStrBuilder)) {
                        String vehicleId = SpManager.getInstance()
                                .getVehicleId();
                        // The digits are sent as typed, without leading zero padding, for example
                        // "123".
                        getInitMileageRequest(vehicleId, mStrBuilder.toString());
                    }
                } else {// 不可以进行里程的初始化
                    // 调用设置绑定步骤方法
                    setBindStepRequest();
                }
            }
        });
    }

    /**
     * 判断输入是否可以提交
     *
     * @param sb
     *            数字输入字串
     * @return true，可以提交请求，false，不可以提交请求
     */
    private boolean checkMileData(StringBuilder sb) {
        // Only emptiness is checked. Length is already capped at six by the keyboard listener.
        boolean isValid = true;
        if (sb.length() == 0) {
            isValid = false;
            ToastManager.show(mContext, "里程初始化不能为0");
        }
        return isValid;
    }

    /**
     * 请求初始化里程
     *
     * @param vehicleId
     * @param param
     *            输入的里程
     */
    void getInitMileageRequest(String vehicleId, String param) {
        InitMileageRequest req = new InitMileageRequest();
        LoadingDialog dialog = new LoadingDialog(mContext,
                R.style.my_dialog_style);
        // Sends the vehicle id from SpManager with the "init" action; a LoadingDialog is shown
        // while the request runs.
        req.startRequest(mInitMileCallback, dialog, vehicleId, param, "init");
    }

    /**
     * 请求获得里程,判断是否能进行里程初始化
     *
     * @param vehicleId
     */
    void getMileageRequest(String vehicleId) {
        GetMileageRequest req = new GetMileageRequest();
        LoadingDialog dialog = new LoadingDialog(mContext,
                R.style.my_dialog_style);
        // The reply decides the mode in mGetMileCallBack and fills the description text.
        req.startRequest(mGetMileCallBack, dialog, vehicleId);
    }

    /**
     * 用来设置绑定车辆的步骤阶段（验证里程）
     */
    void setBindStepRequest() {
        BindStepRequest req = new BindStepRequest();
        LoadingDialog dialog = new LoadingDialog(mContext,
                R.style.my_dialog_style);
        // Identifies the user by the user id stored in SpManager, not the vehicle id, and marks
        // the step "verifyMileage".
        req.startRequest(mSetBindStepCallback, dialog, SpManager.getInstance()
                .getUserId(), "verifyMileage");
    }

    /**
     * 自定义键盘点击事件
     */
    private class KeyboardActionListener implements
            android.inputmethodservice.KeyboardView.OnKeyboardActionListener {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Primary codes -3 and -5 are the hide and delete keys. Every other code is treated as
            // a character to append.
            if (primaryCode == -3) {
                // 收起按钮
                hideKeyboard();
            } else if (primaryCode == -5) {
                // 删除按钮
                if (mStrBuilder.length() > 0) {
                    // Removes only the last character and redraws the boxes; with an empty builder
                    // delete does nothing.
                    mStrBuilder.delete(mStrBuilder.length() - 1,
                            mStrBuilder.length());
                    setCarMileData(mStrBuilder);
                }

            } else {
                // Caps input at six characters, matching the six digit boxes; further keys are
                // ignored.
                if (mStrBuilder.length() < 6) {
                    // The key's primary code is used directly as the character, so each key's code
                    // in the layout must equal the digit's character code.
                    char value = (char) primaryCode;
                    mStrBuilder.append(value);
                    setCarMileData(mStrBuilder);
                }
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        mKeyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // INVISIBLE keeps the keyboard's space in the layout, so the content does not jump when it
        // is hidden.
        mKeyboardView.setVisibility(View.INVISIBLE);
    }
}

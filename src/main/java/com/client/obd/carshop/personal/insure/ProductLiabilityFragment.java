/*
 * Shows and drives a product-insurance application screen whose four rows (contact name, phone,
 * VIN, engine number) mirror static fields in InsureUtils. On the first resume it asks the server
 * for the insurance status by IMEI. The status callback reveals the page and, through setShow,
 * either fills the rows for editing (status 0) or fetches the stored application and locks the
 * rows (statuses 1 to 4). Later resumes redraw from mState with setLockScreenShow and send no
 * status request. Submitting checks the row texts and confirms in InsureInfoDialog; the message
 * that reaches mHandler then sends the application, and the screen switches to status 1.
 */
package com.client.obd.carshop.personal.insure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.IActivityCallback;
import com.client.obd.carshop.personal.privateinfo.GetPrivateInfoRequest;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;

public class ProductLiabilityFragment extends FatherFragment implements View.OnClickListener {
    
    private static final String TAG = "ProductLiabilityFragment";
    
    /**
     * Tappable row containers. Each opens an edit fragment in onClick until setNoEditItemLayout,
     * or the VIN merge for mVinLayout, turns its clicks off.
     */
    private RelativeLayout mContactNameLayout;
    private RelativeLayout mContactPhoneLayout;
    private RelativeLayout mVinLayout;
    private RelativeLayout mEnginLayout;
    /**
     * Row value texts. Besides showing values, they are the source read when submit is pressed, so
     * what they display is what gets sent.
     */
    private TextView mContactNameText;
    private TextView mContactPhoneText;
    private TextView mVinText;
    private TextView mEnginText;
    private Button mSubmitBtn;
    
    private RelativeLayout mTotalLayout;
    
    /**
     * Built once per onStart by initRequstCallBack. Each callback reads only the first wrapper
     * element: as a typed bean on code 200, or for its error message otherwise.
     */
    private AsynRequestCallback mInsureStateCallback;
    private AsynRequestCallback mApplyInsureCallback;
    private AsynRequestCallback mInsureDetailCallback;
    private AsynRequestCallback mPrivateInfoCallback;
    
    private TextView mInsureStateText;
    private TextView mInsureDeclareText;
    private ImageView mStateImageView;
    private RelativeLayout mStateBgLayout;
    
    private Button mResultPhoneBtn;
    private LinearLayout mResultPhoneLayout;
        
    /**
     * Limits the status request to the first onResume; later resumes only redraw from mState.
     */
    private boolean mIsFirstRequestState = true;
    
    /**
     * Snapshot of the four row texts taken when submit is pressed; getApplyInsureRequest sends
     * these, not the live shared fields.
     */
    private String mName;
    private String mPhone;
    private String mVin;
    private String mEngin;
    
    /**
     * Message code that mHandler acts on; InsureInfoDialog is handed mHandler, and any other code
     * is ignored.
     */
    public static final int INSURE_SUBMIT_APPLY = 1;
    private Dialog mDialog;

    /**
     * Server status, -1 until the first status reply. -1 matches no case in setShow or
     * setLockScreenShow, so the first onResume draws nothing until the reply arrives.
     */
    private int mState = -1;
    
    /**
     * Values last taken from SpManager or the private-info reply. Starting at "" keeps the equals
     * checks in setGetRequestInfoValue away from null.
     */
    private String mGetPhone = "";
    private String mGetVin = "";
    private String mGetEngin = "";
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IActivityCallback or this cast throws
        // ClassCastException; onClick pushes every follow-up fragment through it.
        mCallBack = (IActivityCallback) activity;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // initWight must run before initData, which writes into the text views it binds; the
        // callbacks touch those views only when a reply arrives.
        super.setLayout(R.layout.product_liability_layout);
        mTitle.setText(R.string.product_liability);
        mRightTitle.setVisibility(View.GONE);
        initWight();
        initRequstCallBack();
        initData();
    }
    
    private void initRequstCallBack() {
        mInsureStateCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                Logger.i(TAG, "request state:" + ackCode);
                
                // On success the status string becomes mState, and only then is the container made
                // visible, so rows are never shown before the state is known.
                if (ackCode == 200) {                    
                    GetInsureStateRequest.InsureStatusBean stateBean = (GetInsureStateRequest.InsureStatusBean) wrapper.get(0);
                    mState = Integer.valueOf(stateBean.getStatus());
                    Logger.i(TAG, "request insure state:" + mState);
                    mTotalLayout.setVisibility(View.VISIBLE);
                    setShow(mState);
                    
                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };
        
        // On success the state is set to 1 locally without asking the server again, and
        // setLockScreenShow is used instead of setShow, so no detail request follows.
        mApplyInsureCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    ToastManager.show(mContext, "提交保险成功！");
                    mSubmitBtn.setVisibility(View.GONE);
                    mState = 1;
                    setLockScreenShow(mState);
                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };
        
        // Detail replies for statuses 1 to 4 overwrite both the row texts and the shared fields
        // with the server's stored copy.
        mInsureDetailCallback = new AsynRequestCallback() {
            
            @Override
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    setDetailShow((GetInsureDetailRequest.InsureDetailBean) wrapper.get(0));
                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };
        
        mPrivateInfoCallback = new AsynRequestCallback() {
            
            @Override
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    GetPrivateInfoRequest.PrivateInfoBean infoBean = (GetPrivateInfoRequest.PrivateInfoBean) wrapper.get(0);
                    // Nulls become "" and only empty shared InsureUtils fields take the fetched
                    // values, so they never hold null and values entered before stay for the
                    // merge. setGetRequestInfoValue calls equals on them directly.
                    mGetPhone = (infoBean.user.mobile == null)?"":infoBean.user.mobile;
                    mGetVin = (infoBean.vehicle.vin == null)? "":infoBean.vehicle.vin;
                    mGetEngin = (infoBean.vehicle.ein == null)? "":infoBean.vehicle.ein;
                    InsureUtils.INSURE_CONTACT_PHONE = TextUtils.isEmpty(InsureUtils.INSURE_CONTACT_PHONE)? mGetPhone:InsureUtils.INSURE_CONTACT_PHONE;
                    InsureUtils.INSURE_VIN = TextUtils.isEmpty(InsureUtils.INSURE_VIN)? mGetVin:InsureUtils.INSURE_VIN;
                    InsureUtils.INSURE_ENGINE = TextUtils.isEmpty(InsureUtils.INSURE_ENGINE)? mGetEngin:InsureUtils.INSURE_ENGINE;
                    setGetRequestInfoValue();
                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };
    }
    
    /**
     * Merges the fetched values with the shared InsureUtils fields and shows the result; the name
     * comes only from the shared field, with the placeholder string when it is empty.
     */
    private void setGetRequestInfoValue() {
        if (InsureUtils.INSURE_CONTACT_NAME.equals("")) {
            mContactNameText.setText(mContext.getString(R.string.insure_item_no_edit));
        } else {
            mContactNameText.setText(InsureUtils.INSURE_CONTACT_NAME);
        }
        
        // Phone: a non-empty shared value wins over the fetched one and is copied into mGetPhone
        // so both agree; an empty shared value takes the fetched phone if there is one. Example:
        // shared "X" and fetched "Y" shows X.
        if (InsureUtils.INSURE_CONTACT_PHONE.equals("")) {
            if (mGetPhone != null && !mGetPhone.equals("")) {
                InsureUtils.INSURE_CONTACT_PHONE = mGetPhone;
                mContactPhoneText.setText(mGetPhone);
            } else {
                mContactPhoneText.setText(mContext.getString(R.string.insure_item_no_edit));
            }
        } else {
            if (! InsureUtils.INSURE_CONTACT_PHONE.equals(mGetPhone)) {
                mGetPhone = InsureUtils.INSURE_CONTACT_PHONE;
                mContactPhoneText.setText(mGetPhone);
            } else {
                mContactPhoneText.setText(InsureUtils.INSURE_CONTACT_PHONE);
            }
        }
        
        // The VIN goes the other way: a non-empty fetched VIN replaces the shared one, and the row
        // is locked and greyed. Example: shared "A" and fetched "B" shows B and stores B.
        if (mGetVin != null && !mGetVin.equals("")) {
            InsureUtils.INSURE_VIN = mGetVin;
            mVinText.setText(mGetVin);
            mVinLayout.setClickable(false);
            mVinText.setTextColor(mContext.getResources().getColor(R.color.driver_behavior_layout_updatetime_color));
        } else {
            if (!InsureUtils.INSURE_VIN.equals("")) {
                mVinText.setText(InsureUtils.INSURE_VIN);
            } else {
                mVinText.setText(mContext.getString(R.string.insure_item_no_edit));
            }
        }
        
        // Engine number follows the same rule as the phone: a non-empty shared value wins.
        if (InsureUtils.INSURE_ENGINE.equals("")) {
            if (mGetEngin != null && !mGetEngin.equals("")) {
                InsureUtils.INSURE_ENGINE = mGetEngin;
                mEnginText.setText(mGetEngin);
            } else {
                mEnginText.setText(mContext.getString(R.string.insure_item_no_edit));
            }
        } else {
            if (! InsureUtils.INSURE_ENGINE.equals(mGetEngin)) {
                mGetEngin = InsureUtils.INSURE_ENGINE;
                mEnginText.setText(mGetEngin);
            } else {
                mEnginText.setText(InsureUtils.INSURE_ENGINE);
            }
        }
    }
    
    /**
     * Copies the server's stored application into the rows and the shared fields, so a later
     * setEditState or initData shows the same values.
     */
    private void setDetailShow(GetInsureDetailRequest.InsureDetailBean bean) {
        
        mContactNameText.setText(bean.getName());
        mContactPhoneText.setText(bean.getPhone());
        mVinText.setText(bean.getVin());
        mEnginText.setText(bean.getEin());
        
        InsureUtils.INSURE_CONTACT_NAME = bean.getName();
        InsureUtils.INSURE_CONTACT_PHONE = bean.getPhone();
        InsureUtils.INSURE_VIN = bean.getVin();
        InsureUtils.INSURE_ENGINE = bean.getEin();
    }
    
    /**
     * Draws the page for a freshly fetched status and starts the follow-up request that status
     * needs. Values outside 0 to 4 change nothing. Status 0 is editable; 1 to 4 lock the rows and
     * load the submitted details.
     */
    private void setShow(int state) {
        switch (state) {
        case 0:
            mSubmitBtn.setVisibility(View.VISIBLE);
            
            mInsureDeclareText.setVisibility(View.VISIBLE);
            mResultPhoneLayout.setVisibility(View.GONE);
            
            setEditState();

            // Cached profile values are tried first. Only when all three are non-empty are they
            // copied over the shared fields, overwriting what was there, and merged without a
            // network call. If any one is missing, the private-info request is sent instead.
            mGetPhone = SpManager.getInstance().getMobile();
            mGetVin = SpManager.getInstance().getVin();
            mGetEngin = SpManager.getInstance().getEin();
            
            if (mGetPhone != null && !mGetPhone.equals("") && mGetVin != null && !mGetVin.equals("") && mGetEngin != null && !mGetEngin.equals("")) {
                InsureUtils.INSURE_CONTACT_PHONE = mGetPhone;
                InsureUtils.INSURE_VIN = mGetVin;
                InsureUtils.INSURE_ENGINE = mGetEngin;
                setGetRequestInfoValue();   
            } else {
                // isAdded keeps a request from starting when the fragment is no longer attached by
                // the time the status reply arrives.
                if (isAdded()) {
                    getPrivateInfoRequest(SpManager.getInstance().getUserId());
                }
            }
            
            break;
            
        case 1:
            mSubmitBtn.setVisibility(View.GONE);
            mStateBgLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.insure_state_time_bg_color));
            mStateImageView.setBackgroundResource((R.drawable.insurance_time));
            mInsureStateText.setText("信息审核中，大约需要五个工作日");
            mInsureDeclareText.setVisibility(View.GONE);
            
            mResultPhoneLayout.setVisibility(View.GONE);
            
            // The detail request is asynchronous. The rows are locked straight away below, and
            // their texts are filled later by mInsureDetailCallback.
            if (isAdded()) {
                getApplyDetailRequest();
            }
            setNoEditItemLayout();
            
            break;

        case 2:
            mSubmitBtn.setVisibility(View.GONE);
            
            mStateBgLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.insure_state_result_bg_color));
            mStateImageView.setBackgroundResource((R.drawable.insurance_result));
            mInsureStateText.setText("产品险已生效");
            mInsureDeclareText.setVisibility(View.GONE);
            if (isAdded()) {
                getApplyDetailRequest();
            }
            setNoEditItemLayout();
            
            // Only status 2 shows the row with the call button.
            mResultPhoneLayout.setVisibility(View.VISIBLE);
            break;
            
        // Statuses 3 and 4 draw the same grey style and icon and differ only in the status text.
        case 3:
            mStateBgLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.driver_behavior_layout_updatetime_color));
            mStateImageView.setBackgroundResource((R.drawable.insurance_time));
            mInsureStateText.setText("产品险已过期");
            mInsureDeclareText.setVisibility(View.GONE);
            
            mResultPhoneLayout.setVisibility(View.GONE);
            
            mSubmitBtn.setVisibility(View.GONE);
            if (isAdded()) {
                getApplyDetailRequest();
            }
            
            setNoEditItemLayout();
            break;
            
        case 4:
            mStateBgLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.driver_behavior_layout_updatetime_color));
            mStateImageView.setBackgroundResource((R.drawable.insurance_time));
            mInsureStateText.setText("产品险已失效");
            mInsureDeclareText.setVisibility(View.GONE);
            
            mResultPhoneLayout.setVisibility(View.GONE);
            
            mSubmitBtn.setVisibility(View.GONE);
            if (isAdded()) {
                getApplyDetailRequest();
            }
            
            setNoEditItemLayout();
            break;
        }
    }
    
    private void setShowAllNone() {
        mContactNameText.setText(mContext.getString(R.string.insure_item_no_edit));
        mContactPhoneText.setText(mContext.getString(R.string.insure_item_no_edit));
        mVinText.setText(mContext.getString(R.string.insure_item_no_edit));
        mEnginText.setText(mContext.getString(R.string.insure_item_no_edit));
    }
    
    /**
     * Shows each shared value or, when it is empty, the placeholder string. checkValue treats that
     * placeholder as a missing entry, so both must use the same resource.
     */
    private void setEditState() {
                
        if (!TextUtils.isEmpty(InsureUtils.INSURE_CONTACT_NAME)) {
            mContactNameText.setText(InsureUtils.INSURE_CONTACT_NAME);
        } else {
            mContactNameText.setText(mContext.getString(R.string.insure_item_no_edit));
        }
        
        
        if (!TextUtils.isEmpty(InsureUtils.INSURE_CONTACT_PHONE)) {
            mContactPhoneText.setText(InsureUtils.INSURE_CONTACT_PHONE);
        } else {
            mContactPhoneText.setText(mContext.getString(R.string.insure_item_no_edit));
        }
        
        if (!TextUtils.isEmpty(InsureUtils.INSURE_VIN)) {
            mVinText.setText(InsureUtils.INSURE_VIN);
        } else {
            mVinText.setText(mContext.getString(R.string.insure_item_no_edit));
        }
        
        if (!TextUtils.isEmpty(InsureUtils.INSURE_ENGINE)) {
            mEnginText.setText(InsureUtils.INSURE_ENGINE);
        } else {
            mEnginText.setText(mContext.getString(R.string.insure_item_no_edit));
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Hiding the container until the status reply makes it visible avoids briefly showing an
        // editable form for an application that may be locked.
        if (mIsFirstRequestState) {
            mTotalLayout.setVisibility(View.INVISIBLE);
            getInsureStateRequest(SpManager.getInstance().getImei());
            
            mIsFirstRequestState = false;
        }
        
        if (mState == 0) {
            mSubmitBtn.setVisibility(View.VISIBLE);
        }
        
        // Redraws from the cached state on every resume, so values now held in the shared fields
        // show after returning from another fragment. On the first resume mState is still -1 and
        // this does nothing.
        setLockScreenShow(mState);

    }
    
    /**
     * Same drawing as setShow but without network requests, for redraws where the status is
     * already known. Status 0 reapplies setEditState and then the merge with the last fetched
     * values.
     */
    private void setLockScreenShow(int state) {
        switch (state) {
        case 0:
            mSubmitBtn.setVisibility(View.VISIBLE);

            mInsureDeclareText.setVisibility(View.VISIBLE);
            
            setEditState();
            setGetRequestInfoValue();
            
            break;

        case 1:
            mSubmitBtn.setVisibility(View.GONE);
            mStateBgLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.insure_state_time_bg_color));
            mStateImageView.setBackgroundResource((R.drawable.insurance_time));
            mInsureStateText.setText("信息审核中，大约需要五个工作日");
            mInsureDeclareText.setVisibility(View.GONE);
            setNoEditItemLayout();
            
            mResultPhoneLayout.setVisibility(View.GONE);
            break;

        case 2:
            mSubmitBtn.setVisibility(View.GONE);
            
            mStateBgLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.insure_state_result_bg_color));
            mStateImageView.setBackgroundResource((R.drawable.insurance_result));
            mInsureStateText.setText("产品险已生效");
            mInsureDeclareText.setVisibility(View.GONE);
            setNoEditItemLayout();
            
            mResultPhoneLayout.setVisibility(View.VISIBLE);
            break;
            
        case 3:
            mStateBgLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.driver_behavior_layout_updatetime_color));
            mStateImageView.setBackgroundResource((R.drawable.insurance_time));
            mInsureStateText.setText("产品险已过期");
            mInsureDeclareText.setVisibility(View.GONE);
            
            mResultPhoneLayout.setVisibility(View.GONE);
            
            mSubmitBtn.setVisibility(View.GONE);
            setNoEditItemLayout();
            break;
            
        case 4:
            mStateBgLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.driver_behavior_layout_updatetime_color));
            mStateImageView.setBackgroundResource((R.drawable.insurance_time));
            mInsureStateText.setText("产品险已失效");
            mInsureDeclareText.setVisibility(View.GONE);

            mResultPhoneLayout.setVisibility(View.GONE);
            
            mSubmitBtn.setVisibility(View.GONE);
            setNoEditItemLayout();
            break;
        }
    }
    
    /**
     * Each request gets its own LoadingDialog, and its reply goes to the matching callback from
     * initRequstCallBack, which therefore must have run first or a null callback is passed.
     */
    void getPrivateInfoRequest(String userId) {
        new GetPrivateInfoRequest().startRequest(mPrivateInfoCallback,
                new LoadingDialog(mContext, R.style.my_dialog_style), userId);
    }
    
    void getInsureStateRequest(String imei) {
        new GetInsureStateRequest().startRequest(mInsureStateCallback,
                new LoadingDialog(mContext, R.style.my_dialog_style), imei);
    }

    /**
     * Sends the snapshot taken in onClick, keyed by the device IMEI from SpManager.
     */
    void getApplyInsureRequest() {
        new GetApplyInsureRequest().startRequest(mApplyInsureCallback,
                new LoadingDialog(mContext, R.style.my_dialog_style),
                SpManager.getInstance().getImei(),
                mName,
                mPhone,
                mVin,
                mEngin);
    }
    
    void getApplyDetailRequest() {
        new GetInsureDetailRequest().startRequest(mInsureDetailCallback,
                new LoadingDialog(mContext, R.style.my_dialog_style),
                SpManager.getInstance().getImei());
    }
    
    /**
     * init the item data
     */
    private void initData() {
        // An empty shared field leaves that row with whatever text it already holds.
        if (!TextUtils.isEmpty(InsureUtils.INSURE_CONTACT_NAME)) {
            mContactNameText.setText(InsureUtils.INSURE_CONTACT_NAME);
        }
        
        if (!TextUtils.isEmpty(InsureUtils.INSURE_CONTACT_PHONE)) {
            mContactPhoneText.setText(InsureUtils.INSURE_CONTACT_PHONE);
        }
        
        if (!TextUtils.isEmpty(InsureUtils.INSURE_VIN)) {
            mVinText.setText(InsureUtils.INSURE_VIN);
        }
        
        if (!TextUtils.isEmpty(InsureUtils.INSURE_ENGINE)) {
            mEnginText.setText(InsureUtils.INSURE_ENGINE);
        }
    }
    
    /**
     * make the item layouts non-clickable and grey out their text
     */
    private void setNoEditItemLayout() {
        // Locking the rows stops onClick from opening the edit fragments for an application that
        // has already been submitted.
        mContactNameLayout.setClickable(false);
        mContactPhoneLayout.setClickable(false);
        mVinLayout.setClickable(false);
        mEnginLayout.setClickable(false);
        
        int showColor = mContext.getResources().getColor(R.color.driver_behavior_layout_updatetime_color);
        mContactNameText.setTextColor(showColor);
        mContactPhoneText.setTextColor(showColor);
        mVinText.setTextColor(showColor);
        mEnginText.setTextColor(showColor);
    }
    
    /**
     * init ui widget
     */
    private void initWight() {
        mTotalLayout = (RelativeLayout) mBodyView.findViewById(R.id.insure_all_contailer_layout);
        mContactNameLayout = (RelativeLayout) mBodyView.findViewById(R.id.contact_name_layout);
        mContactNameLayout.setOnClickListener(this);
        mContactPhoneLayout = (RelativeLayout) mBodyView.findViewById(R.id.contact_phone_layout);
        mContactPhoneLayout.setOnClickListener(this);
        mVinLayout = (RelativeLayout) mBodyView.findViewById(R.id.vin_number_layout);
        mVinLayout.setOnClickListener(this);
        mEnginLayout = (RelativeLayout) mBodyView.findViewById(R.id.engine_number_layout);
        mEnginLayout.setOnClickListener(this);
        
        mContactNameText = (TextView) mBodyView.findViewById(R.id.contact_name_text);
        mContactPhoneText = (TextView) mBodyView.findViewById(R.id.contact_phone_text);
        mVinText = (TextView) mBodyView.findViewById(R.id.vin_number_text);
        mEnginText = (TextView) mBodyView.findViewById(R.id.engine_number_text);
        
        mSubmitBtn = (Button) mBodyView.findViewById(R.id.insure_edit_submit_btn);
        mSubmitBtn.setOnClickListener(this);
        
        mInsureStateText = (TextView) mBodyView.findViewById(R.id.insure_state_description_text);
        mInsureDeclareText = (TextView) mBodyView.findViewById(R.id.insure_declare_linked_text);
        mInsureDeclareText.setOnClickListener(this);
        mStateImageView = (ImageView) mBodyView.findViewById(R.id.insure_state_img);
        mStateBgLayout = (RelativeLayout) mBodyView.findViewById(R.id.insure_state_bg_relayout);
        
        mResultPhoneLayout = (LinearLayout) mBodyView.findViewById(R.id.insure_result_phone_linerlayout);
        mResultPhoneBtn = (Button) mBodyView.findViewById(R.id.insure_result_phone_btn);
        mResultPhoneBtn.setOnClickListener(this);
    }
    
    /**
     * Returns true only when none of the four texts equals the placeholder. Checks run in row
     * order and stop at the first missing field, so each toast names one field. An empty string
     * passes, because only the placeholder counts as missing.
     */
    private boolean checkValue(String name, String phone, String vin, String engin) {
        String equalStr = mContext.getString(R.string.insure_item_no_edit);
        boolean isValid = false;
        
        if (equalStr.equals(name)) {
            ToastManager.show(mContext, "联系人不能为空");
            
        } else if (equalStr.equals(phone)) {
            ToastManager.show(mContext, "联系电话不能为空");
            
        } else if (equalStr.equals(vin)) {
            ToastManager.show(mContext, "车辆识别代号不能为空");
            
        } else if (equalStr.equals(engin)) {
            ToastManager.show(mContext, "发动机号码不能为空");
            
        } else {
            isValid = true;
        }
       
        return isValid;
    }
    
    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that created the fragment.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INSURE_SUBMIT_APPLY:
                // The request is sent only while the dialog is still showing, so a message
                // arriving after the dialog was closed sends nothing.
                if (mDialog != null && mDialog.isShowing()) {
                    getApplyInsureRequest();
                    mDialog.dismiss();
                }
                break;
            }
        }
        
    };
    
    @Override
    public void onClick(View v) {
        // Each row opens EditInsureInfoFragment with its field kind under "Information_Type" and
        // adds it through mCallBack.
        switch (v.getId()) {
        case R.id.vin_number_layout:
            Bundle bd2 = new Bundle();
            bd2.putInt("Information_Type", EditInsureInfoFragment.VIN);
            FatherFragment f2 = new EditInsureInfoFragment();
            f2.setArguments(bd2);
            
            mCallBack.addFragmentToActivity(f2, true, true);
            break;
            
        case R.id.engine_number_layout:
            Bundle bd3 = new Bundle();
            bd3.putInt("Information_Type", EditInsureInfoFragment.ENGINE);
            FatherFragment f3 = new EditInsureInfoFragment();
            f3.setArguments(bd3);

            mCallBack.addFragmentToActivity(f3, true, true);
            break;
            
        case R.id.contact_name_layout:
            Bundle bd = new Bundle();
            bd.putInt("Information_Type", EditInsureInfoFragment.CONTACT_NAME);
            FatherFragment f = new EditInsureInfoFragment();
            f.setArguments(bd);

            mCallBack.addFragmentToActivity(f, true, true);
            break;
            
        case R.id.contact_phone_layout:
            Bundle bd1 = new Bundle();
            bd1.putInt("Information_Type", EditInsureInfoFragment.CONTACT_PHONE);
            FatherFragment f1 = new EditInsureInfoFragment();
            f1.setArguments(bd1);

            mCallBack.addFragmentToActivity(f1, true, true);
            break;
            
        case R.id.insure_declare_linked_text:
            FatherFragment declareFragment = new InsureDeclareFragment();
            mCallBack.addFragmentToActivity(declareFragment, true, true);
            break;

        case R.id.insure_edit_submit_btn:
            // The displayed text is what gets sent, so a row still showing the placeholder is
            // caught by checkValue.
            mName = mContactNameText.getText().toString();
            mPhone = mContactPhoneText.getText().toString();
            mVin = mVinText.getText().toString();
            mEngin = mEnginText.getText().toString();
            
            if(checkValue(mName, mPhone, mVin, mEngin)) {
                // The dialog receives mHandler and the four values; the apply request is sent from
                // handleMessage, not here.
                mDialog = new InsureInfoDialog(mContext, R.style.Insure_Dialog, mHandler, 
                        mName, 
                        mPhone, 
                        mVin, 
                        mEngin);
                mDialog.show();
            }
            break;

        case R.id.insure_result_phone_btn:
            // ACTION_CALL places the call directly, without showing the dialer first, and on
            // Android it needs the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, 
                    Uri.parse("tel:4001234567"));
            mContext.startActivity(intent);
            break;
       
        default:
            break;
        }
    }
   
}

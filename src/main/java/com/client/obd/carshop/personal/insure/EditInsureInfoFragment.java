/*
 * Edits one insurance field (VIN, engine number, contact name or contact phone), chosen by the
 * "Information_Type" argument. onStart builds the screen. It prefills the box from the matching
 * static InsureUtils field, or shows a hint when that field is blank, and sets the length and
 * input limits. Tapping the right title button copies non-empty text back into the same
 * InsureUtils field, hides the keyboard and returns through mCallBack. Empty text only raises a
 * toast and keeps the screen open.
 */
package com.client.obd.carshop.personal.insure;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.ToastManager;

/**
 * 编辑保险信息界面
 */
public class EditInsureInfoFragment extends FatherFragment {

    private static final String TAG = "EditInsureInfoFragment";

    /**
     * 车架号
     */
    public static final int VIN = 1;
    /**
     * 发动机号
     */
    public static final int ENGINE = 2;
    /**
     * 联系人
     */
    public static final int CONTACT_NAME = 3;
    /**
     * 联系电话
     */
    public static final int CONTACT_PHONE = 4;

    private EditText mInformationEdit;

    /**
     * Holds one of VIN, ENGINE, CONTACT_NAME or CONTACT_PHONE. Any other value falls to the
     * default branches in onStart and setSave, so no title or limits are set and saving never
     * navigates back.
     */
    private int mType;

    @Override
    public void onStart() {
        super.onStart();
        super.setLayout(R.layout.insure_edit_layout);
        mInformationEdit = (EditText) mBodyView.findViewById(R.id.insure_information_edit);
        // getArguments() must not be null here. A missing key yields 0, which matches no field
        // constant.
        mType = getArguments().getInt("Information_Type", 0);
        switch (mType) {
            case VIN:
                mTitle.setText(getString(R.string.vin_number));
                // trim() makes a whitespace-only cached value count as blank, so the hint shows
                // instead of the spaces. The InsureUtils fields must never be null, or this call
                // throws.
                if (InsureUtils.INSURE_VIN.trim().equals("")) {
                    mInformationEdit.setHint("请输入车辆识别代号");
                } else {
                    mInformationEdit.setText(InsureUtils.INSURE_VIN);
                }
                // Two independent checks apply. The TextWatcher from addFilter rejects a typed
                // character that is not a letter or digit, and the LengthFilter set next caps the
                // text at 17 characters. setFilters replaces the filter array but does not remove
                // the watcher.
                addFilter();
                mInformationEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
                break;

            case ENGINE:
                mTitle.setText(getString(R.string.engine_number));
                if (InsureUtils.INSURE_ENGINE.trim().equals("")) {
                    mInformationEdit.setHint("请输入发动机号码");
                } else {
                    mInformationEdit.setText(InsureUtils.INSURE_ENGINE);
                }
                addFilter();
                mInformationEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case CONTACT_NAME:
                mTitle.setText(getString(R.string.contact_name));
                Logger.i(TAG, "INSURE_CONTACT_NAME" + InsureUtils.INSURE_CONTACT_NAME);
                if (InsureUtils.INSURE_CONTACT_NAME.trim().equals("")) {
                    mInformationEdit.setHint("请输入联系人姓名");
                } else {
                    mInformationEdit.setText(InsureUtils.INSURE_CONTACT_NAME);
                }
                // Contact names get no character check, only a 10-character cap, so any script or
                // symbol is accepted.
                mInformationEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case CONTACT_PHONE:
                mTitle.setText(getString(R.string.contact_phone));
                if (InsureUtils.INSURE_CONTACT_PHONE.trim().equals("")) {
                    mInformationEdit.setHint("请输入联系电话");
                } else {
                    mInformationEdit.setText(InsureUtils.INSURE_CONTACT_PHONE);
                }
                // Switches to a numeric keyboard with the signed flag, and caps input at 11
                // characters.
                mInformationEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mInformationEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            default:
                break;
        }
        // The right title becomes the save button, and setSave attaches its click handler.
        mRightTitle.setText(getString(R.string.save));
        setSave();
    }

    private void setSave() {
        mRightTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is not trimmed. TextUtils.isEmpty only rejects a zero-length string, so
                // all-space input passes, is stored, and is then shown as the hint on the next
                // visit because of the trim check in onStart.
                String value = mInformationEdit.getText().toString();
                boolean flag = false;
                switch (mType) {
                    case VIN:
                        if (TextUtils.isEmpty(value)) {
                            ToastManager.show(mContext, R.string.insure_vin_not_null);
                        } else {
                            InsureUtils.INSURE_VIN = value;
                            flag = true;
                        }
                        break;
                    case ENGINE:
                        if (TextUtils.isEmpty(value)) {
                            ToastManager.show(mContext, R.string.insure_engine_not_null);
                        } else {
                            InsureUtils.INSURE_ENGINE = value;
                            flag = true;
                        }
                        break;
                    case CONTACT_NAME:
                        if (TextUtils.isEmpty(value)) {
                            ToastManager.show(mContext, R.string.contact_name_not_null);
                        } else {
                            InsureUtils.INSURE_CONTACT_NAME = value;
                            flag = true;
                        }
                        break;
                    case CONTACT_PHONE:
                        if (TextUtils.isEmpty(value)) {
                            ToastManager.show(mContext, R.string.contact_phone_not_null);
                        } else {
                            InsureUtils.INSURE_CONTACT_PHONE= value;
                            flag = true;
                        }
                        break;
                    default:
                        break;
                }
                // flag is set only when a non-empty value was stored. Validation failures and
                // unknown types leave the user on this screen.
                if (flag) {
                    // The keyboard is hidden while mInformationEdit is still attached, since its
                    // window token is needed for that call.
                    hideSystemKeyBoard(mContext);
                    mCallBack.back();
                }
            }
        });
    }

    public void hideSystemKeyBoard(Context mcontext) {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() guards the call so nothing is sent when no input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mInformationEdit.getWindowToken(), 0);
        }
    }

    /**
     * 筛选数字和英文
     */
    private void addFilter() {
        mInformationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                try {
                    String temp = edt.toString();

                    // Only the last character of the whole text is examined on each change. When
                    // the text is empty, substring(-1, 0) throws StringIndexOutOfBoundsException,
                    // and the empty catch below ignores it.
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temC = tem.toCharArray();
                    // mid is the character's code. For '7' (55), the value lies within 48–57, so
                    // it is kept. For '-' (45), the value is outside all three ranges, so the next
                    // statement deletes it.
                    int mid = temC[0];
                    // 最后输入的字符不是数字或英文字母时删除
                    if ((mid < 48 || mid > 57) && (mid < 65 || mid > 90) && (mid < 97 || mid > 122)) {
                        // Deleting from edt inside afterTextChanged fires this watcher again with
                        // the shortened text, which then has its new last character checked.
                        edt.delete(temp.length() - 1, temp.length());
                    }
                } catch (Exception ex) {
                }
            }
        });
    }
}

/*
 * Edits one profile field, chosen by the Information_Type argument as an index into the
 * LICENSE..EMAIL constants. onStart builds the body, picks the title, hint, input filters and
 * helper text for that field, and fills in the current value from the arguments. The save button
 * runs checkInput and sends the accepted value with SetCarInfoRequest or SetPersonInfoRequest; on
 * a 200 reply it stores the value through storeValue and goes back. The purchase date is never
 * typed: showDateDialog writes it into the field as yyyy-MM-dd.
 */
package com.client.obd.carshop.personal.privateinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.LoginInfoBean;
import com.client.obd.carshop.util.RegUtil;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 修改一项个人信息: 车牌号,车辆识别代号,发动机号,购车日期(车辆信息),昵称,邮箱(用户信息)
 */
public class SetPrivateInformationFragment extends FatherFragment {

	/**
	 * The type constants are array indexes into KEYS, TITLES and HINTS. save relies on 0 to 3
	 * being vehicle fields and 4 and 5 being user fields, so their order must stay in step with
	 * those arrays.
	 */
	private static final int LICENSE = 0;
	private static final int VIN = 1;
	private static final int ENGINE = 2;
	private static final int BUY_DATE = 3;
	private static final int NICKNAME = 4;
	private static final int EMAIL = 5;

	/**
	 * 各类型在请求和参数Bundle中的字段名
	 */
	private static final String[] KEYS = { "licensePlate", "vin", "ein", "boughtDate", "nickname", "email" };
	private static final int[] TITLES = { R.string.input_license, R.string.input_vin, R.string.input_engine,
			R.string.input_buytime, R.string.input_nickname, R.string.input_email };
	private static final int[] HINTS = { R.string.please_input_license, R.string.please_input_vin,
			R.string.please_input_engine, R.string.please_input_buytime, R.string.please_input_nickname,
			R.string.please_input_email };
	private static final String EMAIL_PATTERN = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
	private static final int FIRST_BUY_YEAR = 1990;

	/**
	 * Both the parser for stored dates and the formatter for dialog output, so the date field
	 * always goes through yyyy-MM-dd.
	 */
	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private int mType;
	private EditText mInformationEdit;
	private Spinner mProvinceSpinner;
	/**
	 * Entries of the license_province array, set only for LICENSE; checkInput reads the selected
	 * one back.
	 */
	private List<String> mProvinces;

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the body is inflated again and the field refilled from the
		// arguments; text typed before the fragment stopped is dropped.
		super.setLayout(R.layout.set_information_layout);
		mType = getArguments().getInt("Information_Type", LICENSE);
		mTitle.setText(TITLES[mType]);
		mRightTitle.setVisibility(View.GONE);

		mInformationEdit = (EditText) mBodyView.findViewById(R.id.information_edit);
		mProvinceSpinner = (Spinner) mBodyView.findViewById(R.id.information_spinner);
		TextView informationText = (TextView) mBodyView.findViewById(R.id.information_text);
		mInformationEdit.setHint(HINTS[mType]);
		String value = getArguments().getString(KEYS[mType]);

		switch (mType) {
		case LICENSE:
			// 省份简称在下拉框中选,输入框只填其后的字母和数字
			mProvinces = Arrays.asList(getResources().getStringArray(R.array.license_province));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_text, mProvinces);
			adapter.setDropDownViewResource(R.layout.spinner_item);
			mProvinceSpinner.setAdapter(adapter);
			mProvinceSpinner.setVisibility(View.VISIBLE);
			// When the stored plate begins with one of the spinner entries, that entry is selected
			// and only the remaining characters go into the edit box. Otherwise the spinner keeps
			// its default selection and the whole value is shown.
			if (!TextUtils.isEmpty(value) && mProvinces.contains(value.substring(0, 1))) {
				mProvinceSpinner.setSelection(mProvinces.indexOf(value.substring(0, 1)));
				value = value.substring(1);
			}
			// Together with the 6-character minimum in checkInput, the part after the province
			// must be 6 or 7 characters; AllCaps upper-cases letters as they are typed.
			mInformationEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7), new InputFilter.AllCaps() });
			informationText.setText(R.string.license_info);
			informationText.setVisibility(View.VISIBLE);
			break;
		case VIN:
			// 17 is both the cap here and the minimum in checkInput, so only a full 17-character
			// VIN is accepted.
			mInformationEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17), new InputFilter.AllCaps() });
			informationText.setText(R.string.vin_info);
			informationText.setVisibility(View.VISIBLE);
			break;
		case ENGINE:
			mInformationEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), new InputFilter.AllCaps() });
			informationText.setText(R.string.engine_info);
			informationText.setVisibility(View.VISIBLE);
			break;
		case BUY_DATE:
			// 日期只从年月日选择框中选
			mInformationEdit.setFocusable(false);
			mInformationEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDateDialog();
				}
			});
			break;
		case NICKNAME:
			mInformationEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
			break;
		case EMAIL:
			mInformationEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mInformationEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(value)) {
			mInformationEdit.setText(value);
			mInformationEdit.setSelection(mInformationEdit.getText().length());
		}

		Button saveButton = (Button) mBodyView.findViewById(R.id.save_button);
		saveButton.setText(R.string.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		hideSystemKeyBoard();
	}

	/**
	 * 检查输入,通过后提交: 车辆信息用SetCarInfoRequest,用户信息用SetPersonInfoRequest
	 */
	private void save() {
		// checkInput returns null after showing its own toast, so nothing is sent for a rejected
		// value.
		final String value = checkInput(mInformationEdit.getText().toString().trim());
		if (value == null) {
			return;
		}
		AsynRequestCallback callback = new AsynRequestCallback() {
			@Override
			public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				if (ackCode == 200) {
					ToastManager.show(mContext, R.string.change_suc);
					storeValue(value);
					hideSystemKeyBoard();
					mCallBack.back();
				} else {
					// Any other ack code shows the message of the first response wrapper.
					ToastManager.show(mContext, wrapper.get(0).getMessage());
				}
			}
		};
		// KEYS[mType] names the changed field in the request, and the vehicleId or userId argument
		// identifies the record.
		if (mType <= BUY_DATE) {
			new SetCarInfoRequest().startRequest(callback, new LoadingDialog(mContext),
					getArguments().getString("vehicleId"), KEYS[mType], value);
		} else {
			new SetPersonInfoRequest().startRequest(callback, new LoadingDialog(mContext),
					getArguments().getString("userId"), KEYS[mType], value);
		}
	}

	/**
	 * 返回要提交的值,输入不合格时提示并返回null
	 */
	private String checkInput(String input) {
		// Zero means no error; any other value is the string resource shown in the toast.
		int error = 0;
		switch (mType) {
		case LICENSE:
			if (TextUtils.isEmpty(input)) {
				error = R.string.license_not_null;
			} else if (input.length() < 6) {
				error = R.string.license_short;
			} else {
				// The returned plate is the selected province entry followed by the typed part,
				// matching the way onStart splits a stored plate.
				input = mProvinceSpinner.getSelectedItem() + input;
			}
			break;
		case VIN:
			if (TextUtils.isEmpty(input)) {
				error = R.string.vin_not_null;
			} else if (input.length() < 17) {
				error = R.string.vin_short;
			}
			break;
		case ENGINE:
			if (TextUtils.isEmpty(input)) {
				error = R.string.engine_not_null;
			} else if (input.length() < 6) {
				error = R.string.engine_short;
			}
			break;
		case BUY_DATE:
			if (TextUtils.isEmpty(input)) {
				error = R.string.buydate_not_null;
			} else if (parseDate(input).after(new Date())) {
				error = R.string.date_after_now;
			}
			break;
		case NICKNAME:
			if (TextUtils.isEmpty(input)) {
				error = R.string.nickname_not_null;
			} else if (input.length() < 2) {
				error = R.string.nickname_short;
			}
			break;
		case EMAIL:
			if (TextUtils.isEmpty(input)) {
				error = R.string.email_not_null;
			} else if (input.length() < 6) {
				error = R.string.email_short;
			} else if (!RegUtil.validatePassword(input, EMAIL_PATTERN)) {
				error = R.string.email_not_allow;
			}
			break;
		default:
			break;
		}
		if (error != 0) {
			ToastManager.show(mContext, error);
			return null;
		}
		return input;
	}

	/**
	 * 修改成功后更新缓存的登录信息
	 */
	private void storeValue(String value) {
		// Updates the LoginInfoBean returned by SpManager.getInstance(), choosing the setter by
		// mType.
		LoginInfoBean info = SpManager.getInstance();
		switch (mType) {
		case LICENSE:
			info.setLicensePlate(value);
			break;
		case VIN:
			info.setVin(value);
			break;
		case ENGINE:
			info.setEin(value);
			break;
		case BUY_DATE:
			info.setBoughtDate(value);
			break;
		case NICKNAME:
			info.setNickname(value);
			break;
		case EMAIL:
			info.setEmail(value);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the current time when the text cannot be parsed, so callers always get a date;
	 * showDateDialog then opens on today.
	 */
	private Date parseDate(String text) {
		try {
			return mDateFormat.parse(text);
		} catch (ParseException e) {
			return new Date();
		}
	}

	/**
	 * 购车日期选择框,年份从1990年到今年
	 */
	private void showDateDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.set_date_dialog_layout, null);
		final NumberPicker year = (NumberPicker) view.findViewById(R.id.num_year);
		final NumberPicker month = (NumberPicker) view.findViewById(R.id.num_month);
		final NumberPicker day = (NumberPicker) view.findViewById(R.id.num_day);
		// Starts as today and is moved to the field's date when one is set, which gives the
		// pickers their initial values.
		final Calendar cal = Calendar.getInstance();
		year.setMinValue(FIRST_BUY_YEAR);
		// The year range runs from 1990 to the current year, so a future year cannot be picked.
		year.setMaxValue(cal.get(Calendar.YEAR));
		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);
		String text = mInformationEdit.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			cal.setTime(parseDate(text));
		}
		year.setValue(cal.get(Calendar.YEAR));
		// Calendar months are 0-based while the picker shows 1 to 12, hence the +1 here and the -1
		// when building dates.
		month.setValue(cal.get(Calendar.MONTH) + 1);
		// The day limit is set before the day value, since NumberPicker clamps a value to its
		// current range.
		day.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setValue(cal.get(Calendar.DAY_OF_MONTH));
		// 换年或月时,日的上限随该月天数变
		NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Uses day 1 of the chosen month, so the month length is read without rolling
				// over. For February of a leap year the limit becomes 29, and the picker pulls a
				// day above the new limit down to it.
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(year.getValue(), month.getValue() - 1, 1);
				day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(monthLength);
		month.setOnValueChangedListener(monthLength);

		new AlertDialog.Builder(mContext).setTitle(R.string.input_buytime).setView(view)
				.setPositiveButton(R.string.confirmation_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						c.clear();
						c.set(year.getValue(), month.getValue() - 1, day.getValue());
						// Only fills the field; nothing is sent until the save button is pressed.
						mInformationEdit.setText(mDateFormat.format(c.getTime()));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void hideSystemKeyBoard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Called from onPause and after a successful save, so the keyboard does not stay open
		// after leaving the screen.
		imm.hideSoftInputFromWindow(mInformationEdit.getWindowToken(), 0);
	}
}

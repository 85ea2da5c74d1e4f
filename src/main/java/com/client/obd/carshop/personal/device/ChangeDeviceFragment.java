/*
 * Form for replacing the user's bound device: it takes a new IMEI, typed or scanned, plus a code,
 * validates both and sends them with the stored old IMEI and user id. Scanning runs through the
 * host: onActivityCreated registers this fragment as QR receiver, the host's onActivityResult
 * calls setImei, and onResume then copies the value into the IMEI field. On success the new IMEI
 * is saved locally and TypeJudgmentFragment is pushed.
 */
package com.client.obd.carshop.personal.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.IActivityCallback;
import com.client.obd.carshop.personal.qrcode.QrCodeActivity;
import com.client.obd.carshop.personal.qrcode.QrCodeResponseCallBack;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;

public class ChangeDeviceFragment extends FatherFragment implements QrCodeResponseCallBack.QrCodeRequestCallBack {

	private EditText mIMEIEdit;
	private EditText mCodeEdit;
	private Button mChangeDeviceButton;
	private ImageButton mQrCodeButton;
	private QrCodeResponseCallBack mQrCodeResponseCallBack;
	/**
	 * Holds a scanned IMEI between setImei and onResume; empty means nothing was scanned.
	 */
	private String imei = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement both interfaces, or these casts throw ClassCastException.
		mCallBack = (IActivityCallback) activity;
		mQrCodeResponseCallBack = (QrCodeResponseCallBack) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		super.setLayout(R.layout.change_device_layout);

		mTitle.setText(R.string.change_device);
		// Registers before the scan button can be pressed, so the scan result has a receiver.
		mQrCodeResponseCallBack.setQrCodeRequestCallBack(this);
		mRightTitle.setVisibility(View.GONE);

		mIMEIEdit = (EditText) mBodyView.findViewById(R.id.imei_in_iobd_edit);

		mQrCodeButton = (ImageButton) mBodyView.findViewById(R.id.qr_code_button);

		mCodeEdit = (EditText) mBodyView.findViewById(R.id.code_edit);

		mChangeDeviceButton = (Button) mBodyView.findViewById(R.id.change_device_button);

		mQrCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The host's onActivityResult does not call super, so the result reaches this
				// fragment only through setImei.
				startActivityForResult(new Intent(getActivity(), QrCodeActivity.class), 100);
			}
		});

		mChangeDeviceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in this order: both empty, IMEI empty, IMEI under 15 characters, code
				// empty, code under 4 characters; a 14-character IMEI with an empty code shows
				// imei_short. Lengths are minimums only, so longer values pass.
				if (TextUtils.isEmpty(mIMEIEdit.getText().toString()) && TextUtils.isEmpty(mCodeEdit.getText().toString())) {
					ToastManager.show(mContext, getString(R.string.imei_code_not_null));
				} else if (TextUtils.isEmpty(mIMEIEdit.getText().toString())) {
					ToastManager.show(mContext, getString(R.string.imei_not_null));
				} else if (mIMEIEdit.getText().toString().length() < 15) {
					ToastManager.show(mContext, getString(R.string.imei_short));
				} else if (TextUtils.isEmpty(mCodeEdit.getText().toString())) {
					ToastManager.show(mContext, getString(R.string.code_not_null));
				} else if (mCodeEdit.getText().toString().length() < 4) {
					ToastManager.show(mContext, getString(R.string.code_short));
				} else {
					// Values go in the positional order newimei, newcode, oldimei, userId that
					// ChangeDeviceRequest.compositeParams reads.
					new ChangeDeviceRequest().startRequest(new AsynRequestCallback() {

						@Override
						public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {

							if (ackCode == 200) {

								ToastManager.show(mContext, getString(R.string.change_device_suc));
								// Saved only after success, so the next change sends this value as
								// the old IMEI.
								SpManager.getInstance().setImei(mIMEIEdit.getText().toString());
								
								mCallBack.addFragmentToActivity(new TypeJudgmentFragment(), true, true);

							} else {
								// The first wrapper carries the server's error message.
								ToastManager.show(mContext, wrapper.get(0).getMessage());
							}
						}
					}, new LoadingDialog(mContext), mIMEIEdit.getText().toString(), mCodeEdit.getText().toString(), SpManager
							.getInstance().getImei(), SpManager.getInstance().getUserId());

				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard for both fields so it does not stay open over the next screen.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mIMEIEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mCodeEdit.getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The scanned value is never cleared, so every later resume writes it into the field
		// again, replacing any typed text.
		if (!TextUtils.isEmpty(imei)) {
			mIMEIEdit.setText(imei);
		}
	}

	@Override
	public void setImei(String imei) {
		this.imei = imei;
	}

}

/*
 * Shows the bound device: the dealer name from local storage plus IMEI, device type, connection
 * status and last data time fetched for the stored IMEI. Layout, listeners and request are all
 * rebuilt in onStart, so the data is fetched again each time the fragment becomes visible,
 * including on return from the change-device screen.
 */
package com.client.obd.carshop.personal.device;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.login.requests.GetLoginRequest;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.IActivityCallback;
import com.client.obd.carshop.personal.insure.GetDeviceInfoRequest;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DeviceInformationFragment extends FatherFragment {

	private TextView mImeiTextView, mDeviceTypeTextView, mServerTextView, mConnectStatuText, mLastUpdateTimeText;
	private Button mChangeDeviceButton;
	/**
	 * Hides the inherited mCallBack; code in this class uses this copy, set in onAttach.
	 */
	private IActivityCallback mCallBack;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallBack = (IActivityCallback) activity;
	}

	@Override
	public void onStart() {
		super.onStart();

		super.setLayout(R.layout.device_information_layout);

		mTitle.setText(R.string.device_information);
		mRightTitle.setVisibility(View.GONE);

		mImeiTextView = (TextView) mBodyView.findViewById(R.id.imei_text);

		mDeviceTypeTextView = (TextView) mBodyView.findViewById(R.id.device_type_text);

		mServerTextView = (TextView) mBodyView.findViewById(R.id.server_text);

		mServerTextView.setText(SpManager.getInstance().getDealerName());

		mConnectStatuText = (TextView) mBodyView.findViewById(R.id.connect_statu_text);

		mLastUpdateTimeText = (TextView) mBodyView.findViewById(R.id.last_update_time_text);

		mChangeDeviceButton = (Button) mBodyView.findViewById(R.id.change_device_button);
		mChangeDeviceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mCallBack.addFragmentToActivity(new ChangeDeviceFragment(), true, true);

			}
		});

		// A success response is read as a TerminalInfo; null fields are shown as empty text.
		new GetDeviceInfoRequest().startRequest(new AsynRequestCallback() {

			@Override
			public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {

				if (ackCode == 200) {

					GetLoginRequest.TerminalInfo bean = (GetLoginRequest.TerminalInfo) wrapper.get(0);

					mImeiTextView.setText(bean.imei == null ? "" : bean.imei);
					mDeviceTypeTextView.setText(bean.terminalType == null ? "" : bean.terminalType);
					mConnectStatuText.setText(bean.connectionStatus == null ? "" : bean.connectionStatus);

					// The server time must match "yyyy-MM-dd HH:mm:ss" exactly; it is reshown as
					// month, day and time. Both formats use the default zone, so the clock value
					// is unchanged.
					SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日   HH点mm分ss秒");
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					String butDateString = "";

					try {
						if (bean.lastDataPackageTime != null) {
							Date date = sdf2.parse(bean.lastDataPackageTime);
							butDateString = sdf.format(date);
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}

					mLastUpdateTimeText.setText(butDateString);

				} else {
					// The first wrapper carries the server's error message.
					ToastManager.show(mContext, wrapper.get(0).getMessage());
				}
			}
		}, new LoadingDialog(mContext), SpManager.getInstance().getImei());

	}
}

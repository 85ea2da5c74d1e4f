/*
 * Login step where the user binds an OBD terminal by entering its 15-digit IMEI and 4-digit code,
 * or by scanning a QR code. The host activity must act both as ILoginCallback and as
 * QrCodeResponseCallBack. onStart registers this fragment to receive scanned IMEIs through
 * setImei, and onResume copies the stored IMEI into the input. The next button validates both
 * fields and sends BindOBDRequest. On success, the returned vehicle and terminal details are
 * copied into the shared LoginInfoBean before the host is told the bind step is complete.
 */
package com.client.obd.carshop.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.client.obd.R;
import com.client.obd.carshop.login.requests.BindOBDRequest;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.personal.qrcode.QrCodeActivity;
import com.client.obd.carshop.personal.qrcode.QrCodeResponseCallBack;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.LoginInfoBean;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class HardwareConnectFragment extends FatherFragment implements QrCodeResponseCallBack.QrCodeRequestCallBack {
	private static final String TAG = "HardwareConnectFragment";
	
	private ILoginCallback mCallback;
	private EditText mImeiEdit;
	private EditText mCodeEdit;
	private AsynRequestCallback mBindOBDCallback;
	private QrCodeResponseCallBack mQrCodeResponseCallBack;
	
	private ImageView mQrCodeImgeView;
		
	/**
	 * Last IMEI passed in through setImei. It starts empty, so nothing is pre-filled until one
	 * arrives.
	 */
	private String imei = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d(TAG, "onAttach");
		mCallback = (ILoginCallback)activity;
		// Both casts throw if the host activity lacks either interface.
		mQrCodeResponseCallBack = (QrCodeResponseCallBack) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.login_hardware_connect);
		init();
		setEvent();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mCallback.setCurrentShowFragment(this);
		
		// 二维码回传
		mQrCodeResponseCallBack.setQrCodeRequestCallBack(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fills the IMEI field whenever a value has been received, for example after returning
		// from QrCodeActivity. An empty value leaves any typed text alone.
		if (!TextUtils.isEmpty(imei)) {
			mImeiEdit.setText(imei);
		}
	}
	
	void getBindOBDRequest(String imei, String code) {
		// Uses the stored user id as the account to bind to. The response goes to
		// mBindOBDCallback.
		new BindOBDRequest().startRequest(
				mBindOBDCallback, new LoadingDialog(mContext,
						R.style.my_dialog_style),  imei, code,
						SpManager.getInstance().getUserId());
	}
	
	private void init() {
		mBackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hideSystemKeyBoard(mContext);
				// mCallBack comes from FatherFragment and is a different field from the
				// ILoginCallback held in mCallback.
				mCallBack.back();
			}
			
		});
		mTitle.setText(mContext.getResources().getString(R.string.login_title_hardware));
		mRightTitle.setText(mContext.getResources().getString(R.string.jump));
		mRightTitle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//跳转主界面
				mCallback.setJump();
			}
			
		});
		
		// 绑定终端回调
		mBindOBDCallback = new AsynRequestCallback() {

			@Override
			public void onCallback(int ackCode,
					ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				if (ackCode == HttpURLConnection.HTTP_OK) {
					ToastManager
							.show(mContext, "绑定成功");
					
					// Copies vehicle, style and terminal fields from the first wrapper into the
					// LoginInfoBean returned by SpManager. setBindStepComplete is called only
					// after every field is stored.
					BindOBDRequest.BindOBDStatusBean result = (BindOBDRequest.BindOBDStatusBean)wrapper.get(0);
					//将获取到的车辆和终端信息存储到SP中
					LoginInfoBean infoBean = SpManager.getInstance();
					infoBean.setVehicleId(result.vehicle.vehicleId);
					infoBean.setLicensePlate(result.vehicle.licensePlate);
					infoBean.setVin(result.vehicle.vin);
					infoBean.setEin(result.vehicle.ein);
					infoBean.setBoughtDate(result.vehicle.boughtDate);
					Logger.i("ObdParams", "infoBean:"+infoBean+"result.getVehicle():"+result.vehicle+"result.getVehicle().getVehicleStyle():"+result.vehicle.vehicleStyle);
					infoBean.setBrandId(result.vehicle.vehicleStyle.brandId);
					infoBean.setBrandName(result.vehicle.vehicleStyle.brandName);
					infoBean.setModelId(result.vehicle.vehicleStyle.modelId);
					infoBean.setModelName(result.vehicle.vehicleStyle.modelName);
					infoBean.setStyleId(result.vehicle.vehicleStyle.styleId);
					infoBean.setStyleName(result.vehicle.vehicleStyle.styleName);
					
					infoBean.setTerminalId(result.terminal.terminalId);
					infoBean.setImei(result.terminal.imei);
					infoBean.setCode(result.terminal.code);
					infoBean.setTerminalType(result.terminal.terminalType);
					infoBean.setConnectionStatus(result.terminal.connectionStatus);
					infoBean.setLastDataPackageTime(result.terminal.lastDataPackageTime);
					mCallback.setBindStepComplete();
				} else {
					ToastManager.show(mContext,
							wrapper.get(0).getMessage());
				}
			}
		};
		
		mQrCodeImgeView = (ImageView) mBodyView.findViewById(R.id.login_hardware_codeimg);
		mQrCodeImgeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(getActivity(), QrCodeActivity.class);
				startActivityForResult(newIntent, 100);
			}
		});
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is toasted. For example, imei "12345"
	 * with code "1234" passes the emptiness checks and fails the 15-character length check. Length
	 * is not checked for digits only.
	 */
	private boolean checkImeiCode(String imei,String code){
		boolean result = true;
		if(TextUtils.isEmpty(imei) && TextUtils.isEmpty(code)){
			ToastManager.show(mContext, "请输入IMEI和验证码");
			result = false;
		}else if(imei == null || imei.equals("")){
			ToastManager.show(mContext, "请输入IMEI号码");
			result = false;
		}else if(code == null || code.equals("")){
			ToastManager.show(mContext, "请输入验证码");
			result = false;
		}else if(imei.length()!=15){
			ToastManager.show(mContext, "IMEI必须15位");
			result = false;
		}else if(code.length()!=4){
			ToastManager.show(mContext, "验证码必须4位");
			result = false;
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Reads mImeiEdit and mCodeEdit, so it works only after setEvent has found them.
	 */
	public void hideSystemKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mImeiEdit.getWindowToken(), 0); // 隐藏键盘
		imm.hideSoftInputFromWindow(mCodeEdit.getWindowToken(), 0);
	}
	
	private void setEvent() {
		mImeiEdit = (EditText) mBodyView.findViewById(R.id.login_imei_code);
		mCodeEdit = (EditText) mBodyView.findViewById(R.id.login_hardware_fourbit_code);
		Button nextBtn = (Button) mBodyView.findViewById(R.id.login_hardware_next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String imei = mImeiEdit.getText().toString();
				String code = mCodeEdit.getText().toString();
				// Hides the keyboard and sends the bind request only when both fields pass
				// validation.
				if(checkImeiCode(imei, code)){
					hideSystemKeyBoard(mContext);
					getBindOBDRequest(imei, code);
				}
			}
		});
	}

	@Override
	public void setImei(String imei) {
		this.imei = imei;
	}
	
}

/*
 * Shows the signed-in user's vehicle and profile details, fetches them fresh on each resume, and
 * opens edit screens for single fields. onStart binds every view and click handler, so it must run
 * before the onResume request, whose callback writes into those views. The callback also copies
 * most returned values into SpManager. setDataBundle reads SpManager back when an edit screen
 * opens, so editors receive the latest loaded values. New screens are pushed through the hosting
 * activity's IActivityCallback.
 */
package com.client.obd.carshop.personal.privateinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.obd.MainApplication;
import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.SelectBrandFragment;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.IActivityCallback;
import com.client.obd.carshop.util.DensityUtils;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.util.ArrayList;

public class PrivateInformationFragment extends FatherFragment {

	/**
	 * 车辆
	 */
	private TextView mCarName;
	private ImageView mCarImage;

	/**
	 * 车牌号
	 */
	private RelativeLayout mLicensePlateNumberLayout;
	private TextView mLicensePlateNumberText;

	private RelativeLayout mVinNumberLayout;
	private TextView mVinNumberText;
	
	private RelativeLayout mEngineNumberLayout;
	private TextView mEngineNumberText;
	
	private RelativeLayout mBuyDateLayout;
	private TextView mBuyDateText;

	private RelativeLayout mNickNameLayout;
	private TextView mNickNameText;

	private RelativeLayout mMobilePhoneLayout;
	private TextView mMobilePhoneText;

	private RelativeLayout mEmailLayout;
	private TextView mEmailText;
	
	private GetPrivateInfoRequest.PrivateInfoBean mPrivateInfoBean;
	private ImageCache.OnImageLoadListener mImageLoadListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement IActivityCallback, or this cast throws
		// ClassCastException; every screen change below goes through mCallBack.
		mCallBack = (IActivityCallback) activity;
	}
	@Override
	public void onDestroy() {
		// 页面销毁时取消图片监听
		MainApplication.mCache.unregisterOnImageLoadListener(mImageLoadListener);
		super.onDestroy();
	}
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment becomes visible, so the title, the dialog listener
		// and all view lookups below are redone every time.
		super.setLayout(R.layout.private_information_layout);
		mTitle.setText(R.string.private_information);
		mRightTitle.setVisibility(View.VISIBLE);
		mRightTitle.setText(getString(R.string.change_car_style));
		mRightTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//更改车型
				final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面,change_style_dialog.xml文件中定义view内容
				window.setContentView(R.layout.change_style_dialog);
				Button okButton = (Button) window.findViewById(R.id.ok);
				Button cancelButton = (Button) window.findViewById(R.id.cancel);
				
				okButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Confirming opens the brand picker with isSet=true and pushes it through
						// mCallBack; either button dismisses the dialog.
						SelectBrandFragment selectBrandFragment = new SelectBrandFragment();
						Bundle bd = new Bundle();
						bd.putBoolean("isSet", true);
						selectBrandFragment.setArguments(bd);
						mCallBack.addFragmentToActivity(selectBrandFragment, true, true);
						dlg.dismiss();
					}
				});
				
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				
			}
		});
	
		mCarName = (TextView) mBodyView.findViewById(R.id.car_name);
		mCarImage = (ImageView) mBodyView.findViewById(R.id.car_image);
		
		mLicensePlateNumberText = (TextView) mBodyView.findViewById(R.id.license_plate_number_text);
		// 每个页面只注册一次(每次onStart都会走到这里), 页面离开后不再处理图片
		if (mImageLoadListener == null) {
			// The listener doesn't compare id or uri, so every completed load the shared cache
			// reports is applied to mCarImage. Loads that arrive after the fragment is detached
			// are dropped by the isAdded check, and a null drawable shows the no_car_style
			// placeholder.
			mImageLoadListener = new ImageCache.OnImageLoadListener() {
				
				@Override
				public void onImageLoaded(int id, Uri uri, Drawable drawable) {
					if(!isAdded()){
						return;
					}
					if(drawable != null){
						mCarImage.setImageDrawable(drawable);		
					}else{
						mCarImage.setImageDrawable(getResources().getDrawable(R.drawable.no_car_style));
					}
				}
			};
			MainApplication.mCache.registerOnImageLoadListener(mImageLoadListener);
		}
		mVinNumberText = (TextView) mBodyView.findViewById(R.id.vin_number_text);

		mEngineNumberText = (TextView) mBodyView.findViewById(R.id.engine_number_text);
		
		mBuyDateText = (TextView) mBodyView.findViewById(R.id.buy_date_text);
		
		mNickNameText = (TextView) mBodyView.findViewById(R.id.nick_name_text);

		mMobilePhoneText = (TextView) mBodyView.findViewById(R.id.mobile_phone_text);

		mEmailText = (TextView) mBodyView.findViewById(R.id.email_text);


		mLicensePlateNumberLayout = (RelativeLayout) mBodyView.findViewById(R.id.license_plate_number_layout);

		mVinNumberLayout = (RelativeLayout) mBodyView.findViewById(R.id.vin_number_layout);

		mEngineNumberLayout = (RelativeLayout) mBodyView.findViewById(R.id.engine_number_layout);
		
		mBuyDateLayout = (RelativeLayout) mBodyView.findViewById(R.id.buy_date_layout);

		mNickNameLayout = (RelativeLayout) mBodyView.findViewById(R.id.nick_name_layout);

		mMobilePhoneLayout = (RelativeLayout) mBodyView.findViewById(R.id.mobile_phone_layout);

		mEmailLayout = (RelativeLayout) mBodyView.findViewById(R.id.email_layout);

		// Each field row opens SetPrivateInformationFragment with a type code: 0 licence plate, 1
		// VIN, 2 engine number, 3 purchase date, 4 nickname, 5 email.
		mLicensePlateNumberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SetPrivateInformationFragment f = new SetPrivateInformationFragment();
				f.setArguments(setDataBundle(0));
				mCallBack.addFragmentToActivity(f, true, true);
			}
		});

		mVinNumberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The VIN row opens the editor only while the VIN text is empty, so a VIN the
				// server has already returned can't be changed from here.
				if(TextUtils.isEmpty(mVinNumberText.getText().toString())) {
					SetPrivateInformationFragment f = new SetPrivateInformationFragment();
					f.setArguments(setDataBundle(1));
					mCallBack.addFragmentToActivity(f, true, true);
				}
			}
		});
		
		mEngineNumberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SetPrivateInformationFragment f = new SetPrivateInformationFragment();
				f.setArguments(setDataBundle(2));
				mCallBack.addFragmentToActivity(f, true, true);
			}
		});
		
		mBuyDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SetPrivateInformationFragment f = new SetPrivateInformationFragment();
				f.setArguments(setDataBundle(3));
				mCallBack.addFragmentToActivity(f, true, true);
			}
		});
		
		mNickNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SetPrivateInformationFragment f = new SetPrivateInformationFragment();
				f.setArguments(setDataBundle(4));
				mCallBack.addFragmentToActivity(f, true, true);
			}
		});

		mEmailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SetPrivateInformationFragment f = new SetPrivateInformationFragment();
				f.setArguments(setDataBundle(5));
				mCallBack.addFragmentToActivity(f, true, true);
			}
		});
	}

	/**
	 * 封装数据
	 */
	private Bundle setDataBundle(int type) {
		// Builds the editor's arguments from SpManager at click time, not from mPrivateInfoBean,
		// so it uses the values the onResume callback (or earlier code) last stored.
		Bundle bd = new Bundle();
		bd.putInt("Information_Type", type);
		bd.putString("vehicleId", SpManager.getInstance().getVehicleId());
		bd.putString("licensePlate", SpManager.getInstance().getLicensePlate());
		bd.putString("ein", SpManager.getInstance().getEin());
		bd.putString("vin", SpManager.getInstance().getVin());
		bd.putString("boughtDate", SpManager.getInstance().getBoughtDate());
		bd.putString("styleId", SpManager.getInstance().getStyleId());
		bd.putString("nickname", SpManager.getInstance().getNickname());
		bd.putString("email", SpManager.getInstance().getEmail());
		bd.putString("userId", SpManager.getInstance().getUserId());
		return bd;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//数据请求
		GetPrivateInfoRequest req = new GetPrivateInfoRequest();
		req.startRequest(new AsynRequestCallback() {

			@Override
			public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
				if(ackCode == 200){//返回信息成功
					// Success depends on convertJsonToObject's single-element list. The bean's
					// vehicle, vehicleStyle and user must be non-null, or the lines below throw
					// NullPointerException.
					mPrivateInfoBean = (GetPrivateInfoRequest.PrivateInfoBean) wrapper.get(0);
					mCarName.setText(mPrivateInfoBean.vehicle.vehicleStyle.modelName);
					SpManager.getInstance().setModelName(mPrivateInfoBean.vehicle.vehicleStyle.modelName);
					// Only a non-empty image url is stored and loaded; otherwise the image view
					// keeps whatever it showed before.
					if(!TextUtils.isEmpty(mPrivateInfoBean.vehicle.vehicleStyle.mUrl)){//获取图片路径
						SpManager.getInstance().setmUrl(mPrivateInfoBean.vehicle.vehicleStyle.mUrl);
						try {		
							// Requests the image scaled to 105x70 dp. A drawable returned at once
							// is shown, and a null result shows the placeholder. Any exception is
							// logged and also falls back to the placeholder.
							Drawable d = MainApplication.mCache.loadImage(mCarImage.getId(), Uri.parse(mPrivateInfoBean.vehicle.vehicleStyle.mUrl), 
									DensityUtils.dip2px(mContext, 105), DensityUtils.dip2px(mContext, 70));
							if(d != null){
								mCarImage.setImageDrawable(d);		
							}else{
								mCarImage.setImageDrawable(getResources().getDrawable(R.drawable.no_car_style));
							}
						} catch (Exception e) {
							Logger.e("PrivateInformationFragment", e);
							mCarImage.setImageDrawable(getResources().getDrawable(R.drawable.no_car_style));
						}
					}
					
					mLicensePlateNumberText.setText(mPrivateInfoBean.vehicle.licensePlate);
					SpManager.getInstance().setLicensePlate(mPrivateInfoBean.vehicle.licensePlate);
					
					mVinNumberText.setText(mPrivateInfoBean.vehicle.vin);
					// A non-empty VIN is greyed out, in step with the VIN row refusing edits once
					// it is filled; the mobile number below is greyed the same way.
					if(!TextUtils.isEmpty(mPrivateInfoBean.vehicle.vin)) {
						mVinNumberText.setTextColor(Color.GRAY);
					}
					
					mEngineNumberText.setText(mPrivateInfoBean.vehicle.ein);
					SpManager.getInstance().setEin(mPrivateInfoBean.vehicle.ein);
					
					mBuyDateText.setText(mPrivateInfoBean.vehicle.boughtDate);
					SpManager.getInstance().setBoughtDate(mPrivateInfoBean.vehicle.boughtDate);
					
					mNickNameText.setText(mPrivateInfoBean.user.nickname);
					SpManager.getInstance().setNickname(mPrivateInfoBean.user.nickname);
					
					mMobilePhoneText.setText(mPrivateInfoBean.user.mobile);
					SpManager.getInstance().setMobile(mPrivateInfoBean.user.mobile);
					
					if(!TextUtils.isEmpty(mPrivateInfoBean.user.mobile)){
						mMobilePhoneText.setTextColor(Color.GRAY);
					}
					
					mEmailText.setText(mPrivateInfoBean.user.email);
					SpManager.getInstance().setEmail(mPrivateInfoBean.user.email);
					
				}else{
					// On failure the first wrapper's message is toasted, so the list must still
					// hold at least one element.
					ToastManager.show(mContext, wrapper.get(0).getMessage());
				}
			}
		}, new LoadingDialog(mContext), SpManager.getInstance().getUserId());
	}

}

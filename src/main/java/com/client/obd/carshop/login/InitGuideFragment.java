/*
 * First login step. It shows a guide whose install button pushes HardwareConnectFragment onto the
 * host through ILoginCallback, and whose right title skips straight to the main screen through
 * setJump. The host activity must implement ILoginCallback, because onAttach casts it without a
 * check.
 */
package com.client.obd.carshop.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.util.Logger;

public class InitGuideFragment extends FatherFragment{
	private static final String TAG = "InitGuideFragment";
	
	private ILoginCallback mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d(TAG, "onAttach");
		mCallback = (ILoginCallback)activity; 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.login_init_guide);
		init();
		setEvent();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registers this fragment as the current login step each time it starts.
		mCallback.setCurrentShowFragment(this);
	}

	private void init() {
		mTitle.setText(mContext.getResources().getString(R.string.login_init_guide));
		mRightTitle.setText(mContext.getResources().getString(R.string.jump));
		mRightTitle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mCallback.setJump();
			}
			
		});
	}
	
	private void setEvent() {
		Button installBtn = (Button) mBodyView.findViewById(R.id.login_init_guider_installbtn);
		installBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FatherFragment mCurrentShowFragment = new HardwareConnectFragment();
				// A new HardwareConnectFragment is created on every click and handed to the host
				// with both flags set to true.
				mCallback.addFragmentToActivity(mCurrentShowFragment, true, true);
			}
			
		});
	}
	
	
}

/*
 * Asks, after a device change, whether to go on to brand selection. OK pushes SelectBrandFragment
 * with "isSet" true as its argument, and Cancel reopens PersonalCenterActivity on the
 * device-information screen.
 */
package com.client.obd.carshop.personal.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.SelectBrandFragment;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.personal.PersonalCenterActivity;

public class TypeJudgmentFragment extends FatherFragment {

	private Button mOkButton, mCancelButton;

	@Override
	public void onStart() {
		super.onStart();

		super.setLayout(R.layout.judgment_layout);

		mTitle.setText(R.string.change_device);
		mRightTitle.setVisibility(View.GONE);

		mOkButton = (Button) mBodyView.findViewById(R.id.ok);
		mCancelButton = (Button) mBodyView.findViewById(R.id.cancel);

		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SelectBrandFragment f = new SelectBrandFragment();
				Bundle data = new Bundle();
				data.putBoolean("isSet", true);
				f.setArguments(data);
				mCallBack.addFragmentToActivity(f, true, true);
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A fresh instance replaces the current activity and the stacked change-device
				// fragments; finishing this one keeps Back from returning here.
				Intent i = new Intent(TypeJudgmentFragment.this.getActivity(), PersonalCenterActivity.class);
				i.putExtra("type", PersonalCenterActivity.DEVICE_INFORMATION);
				TypeJudgmentFragment.this.startActivity(i);
				TypeJudgmentFragment.this.getActivity().finish();
			}
		});

	}
}

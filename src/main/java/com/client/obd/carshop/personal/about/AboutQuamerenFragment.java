/*
 * Fills the about screen with the installed app version and makes the website and phone lines open
 * a browser or place a call. The back button returns through the host's back callback.
 */
package com.client.obd.carshop.personal.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;

public class AboutQuamerenFragment extends FatherFragment {

	private TextView mWebsiteText, mAppVersionText, mPhoneText, mEmailText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout is set before any lookup on mBodyView below.
		super.setLayout(R.layout.about);

		PackageManager manager = mContext.getPackageManager();
		PackageInfo info = null;

		try {
			// Flag 0 asks only for basic package data; if the lookup fails, info stays null and
			// the version text keeps its layout value.
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mAppVersionText = (TextView) mBodyView.findViewById(R.id.appversion);

		mWebsiteText = (TextView) mBodyView.findViewById(R.id.website_text);

		mPhoneText = (TextView) mBodyView.findViewById(R.id.phone_text);

		if (info != null) {
			mAppVersionText.setText("V" + info.versionName);
		}

		mTitle.setText(getString(R.string.about));
		mRightTitle.setVisibility(View.GONE);

		mWebsiteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Builds an http URI from the website string and hands it to whatever app handles
				// ACTION_VIEW.
				Uri netUri = Uri.parse("http://"
						+ getString(R.string.quameren_website));

				startActivity(new Intent(Intent.ACTION_VIEW, netUri));

			}
		});

		mPhoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Uri callUri = Uri.parse("tel:"
						+ getString(R.string.quameren_phone));

				// ACTION_CALL dials at once without the dialer's confirmation and needs the
				// CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, callUri));
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallBack.back();
			}
		});

	}
}

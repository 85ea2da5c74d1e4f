/*
 * Screen for a car not in the list. It offers a phone-help link, a path to the brand picker for
 * supplying the car, and a button that sets the standard style through the base class's
 * mSetCallback. The "isSet" argument picks set mode, which decides the request's last parameter
 * and what the base class does with a success.
 */
package com.client.obd.carshop.login.bindcar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.requests.SetCarStyleRequest;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.Util;

/**
 * 
 * 没车页面
 *
 */
public class NoCarFragment extends BindCarFatherFragment implements View.OnClickListener
{

    private Button mPrivideButton;
    
    private Button mSelectStandardButton;
    
    /**
     * 标准车型Id
     */
    private String mStandardStyleId = "0";

    @Override
    public void onStart()
    {
        super.onStart();
        
        // The layout must be in place before the buttons are looked up in mBodyView.
        super.setLayout(R.layout.no_car);
        
        mPrivideButton = (Button)mBodyView.findViewById(R.id.privide_car_button);
        mSelectStandardButton = (Button)mBodyView.findViewById(R.id.select_standard_button);
        mPrivideButton.setOnClickListener(this);
        mSelectStandardButton.setOnClickListener(this);
        mTitle.setText(R.string.no_car_title);
        mRightTitle.setText(R.string.tel_help);
        mRightTitle.setOnClickListener(this);
        
        Bundle data = getArguments();
        if(data != null)
        {
            // Without arguments the mode keeps the base default, false.
            mIsSetMode = data.getBoolean("isSet", false);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        switch(id)
        {
            case R.id.right_button:
                // ACTION_CALL dials at once instead of opening the dialer, and it needs the
                // CALL_PHONE permission.
                Uri callUri = Uri.parse("tel:" + Util.SUPPORT_TEL);
                startActivity(new Intent(Intent.ACTION_CALL, callUri));
                break;
            case R.id.privide_car_button:
                SelectBrandFragment f = new SelectBrandFragment();
                Bundle data = new Bundle();
                // The brand picker gets showNoCar false and the current mode. It goes on the back
                // stack with animation, so back returns here.
                data.putBoolean("showNoCar", false);
                data.putBoolean("isSet", mIsSetMode);
                f.setArguments(data);
                mCallBack.addFragmentToActivity(f, true, true);
                break;
            case R.id.select_standard_button:
                // The last parameter is "" in set mode and "init" otherwise; the base class's
                // mSetCallback handles the reply.
                new SetCarStyleRequest().startRequest(mSetCallback, new LoadingDialog(mContext), mStandardStyleId
                        , SpManager.getInstance().getVehicleId(), mIsSetMode ? "" : "init");
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the product-liability declaration page with the right title button hidden. Tapping the
 * agree button only returns through mCallBack and records nothing about the agreement.
 */
package com.client.obd.carshop.personal.insure;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.IActivityCallback;

public class InsureDeclareFragment extends FatherFragment {
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IActivityCallback, or this cast throws
        // ClassCastException during attach.
        mCallBack = (IActivityCallback) activity;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        super.setLayout(R.layout.insure_declare_layout);
        mTitle.setText(R.string.product_liability_declare);
        mRightTitle.setVisibility(View.GONE);
        init();
    }

    private void init() {
        final Button nextBtn = (Button) mBodyView.findViewById(R.id.insure_declare_agree_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mCallBack.back();
            }
        });
        
    }

}

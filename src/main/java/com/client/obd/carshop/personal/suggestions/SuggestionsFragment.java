/*
 * Collects a suggestion and an optional contact from a form and submits them, with the stored user
 * id, through SuggestionsRequest. A 200 acknowledgement shows a success toast and returns through
 * the host's back callback; any other code shows the message of the first response wrapper. Layout
 * inflation and view lookups happen in onStart, so they repeat every time the fragment starts.
 */
package com.client.obd.carshop.personal.suggestions;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.IActivityCallback;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;

public class SuggestionsFragment extends FatherFragment {
    private EditText mYourSuggestionsEdit;
    private EditText mYourContactEdit;
    private Button mNextButton;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IActivityCallback or this cast throws
        // ClassCastException; mCallBack is used later to leave the screen after a successful
        // submit.
        mCallBack = (IActivityCallback) activity;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // The layout must be set before the lookups below, since they search mBodyView.
        super.setLayout(R.layout.suggestions_layout);
        mTitle.setText(R.string.suggestions_to_us);
        mRightTitle.setVisibility(View.GONE);
        
        mYourSuggestionsEdit = (EditText) mBodyView
                .findViewById(R.id.your_suggestions_edit);
        mYourContactEdit = (EditText) mBodyView
                .findViewById(R.id.your_contact_edit);
        mNextButton = (Button) mBodyView.findViewById(R.id.next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only the suggestion text is required; an empty contact field is still sent, as
                // an empty string.
                if (TextUtils.isEmpty(mYourSuggestionsEdit.getText().toString())) {
                    ToastManager.show(mContext,
                            getString(R.string.your_suggestions_not_null));
                } else {
                    // The three strings after the dialog must stay in this order (user id,
                    // suggestion, contact), because SuggestionsRequest.compositeParams reads them
                    // as args[0], args[1] and args[2].
                    new SuggestionsRequest().startRequest(
                            new AsynRequestCallback() {
                                
                                @Override
                                public void onCallback(int ackCode,
                                        ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                                    // Only an ack code of exactly 200 counts as success; every
                                    // other code takes the error branch.
                                    if (ackCode == 200) {
                                        ToastManager.show(mContext,
                                                getString(R.string.suggest_suc));
                                        mCallBack.back();
                                    } else {
                                        ToastManager.show(mContext, wrapper
                                                .get(0).getMessage());
                                    }
                                }
                            }, new LoadingDialog(mContext), SpManager
                                    .getInstance().getUserId(),
                            mYourSuggestionsEdit.getText().toString(),
                            mYourContactEdit.getText().toString());
                }
            }
        });
    }

}

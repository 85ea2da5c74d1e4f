/*
 * A modal confirmation dialog that shows the four insurance values it was given and offers submit
 * or cancel. Submit neither closes the dialog nor sends data itself. It posts INSURE_SUBMIT_APPLY
 * to the supplied Handler, and the Handler's owner handles the follow-up and the dismissal.
 */
package com.client.obd.carshop.personal.insure;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.client.obd.R;

public class InsureInfoDialog extends Dialog {

    Context context;
    LayoutInflater inflater;
    Handler mHandler;
    String[] params;
    Button mCancelBtn;
    Button mSubmitBtn;

    private TextView mContactNameText;
    private TextView mContactPhoneText;
    private TextView mVinText;
    private TextView mEnginText;

    public InsureInfoDialog(Context context, int theme, Handler handler, String... parm) {
        super(context, theme);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.mHandler = handler;
        // onCreate reads params[0] to params[3] as contact name, contact phone, VIN and engine
        // number. Fewer than four values throws when the dialog is first created.
        this.params = parm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.insure_dialog_layout, null);
        setContentView(view);

        // Both settings together mean neither an outside touch nor the back key closes the dialog.
        // It closes only through the cancel button or an explicit dismiss call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mContactNameText = (TextView) view.findViewById(R.id.insure_dialog_contact_name);
        mContactNameText.setText(params[0]);

        mContactPhoneText = (TextView) view.findViewById(R.id.insure_dialog_contact_phone);
        mContactPhoneText.setText(params[1]);

        mVinText = (TextView) view.findViewById(R.id.insure_dialog_vin);
        mVinText.setText(params[2]);

        mEnginText = (TextView) view.findViewById(R.id.insure_dialog_engin);
        mEnginText.setText(params[3]);

        mSubmitBtn = (Button) view.findViewById(R.id.insure_dialog_submit_btn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message carries no values, only its what code, and the dialog stays open
                // after sending it.
                mHandler.sendEmptyMessage(ProductLiabilityFragment.INSURE_SUBMIT_APPLY);
            }
        });

        mCancelBtn = (Button) view.findViewById(R.id.insure_dialog_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}

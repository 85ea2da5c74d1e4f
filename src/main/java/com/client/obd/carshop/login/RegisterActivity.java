/*
 * Hosts the registration flow in one frame layout. It starts with RegisterFragment and swaps in
 * further fragments when they call the ILoginCallback methods. The back key goes through back(),
 * so each step pops with a right-slide animation. A QR scan result goes to the
 * QrCodeRequestCallBack registered last. Completing the bind step ends this activity with result
 * 39.
 */
package com.client.obd.carshop.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherActivity;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.personal.qrcode.QrCodeResponseCallBack;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends FatherActivity implements ILoginCallback, QrCodeResponseCallBack {

    protected static final String TAG = "RegisterActivity";

    private Context mContext = this;

    private FatherFragment mCurrentShowFragment;
    //默认显示的fragment layoutid
    private int mFragmentLayoutId;
    private QrCodeResponseCallBack.QrCodeRequestCallBack mQrCodeRequestCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        mFragmentLayoutId = R.id.login_framelayout;
        FatherFragment mShowFragment = new RegisterFragment();
        // The first fragment is neither added to the back stack nor animated. Pressing back on it
        // therefore finds nothing to pop, and onBackPressed leaves the activity.
        addFragmentToActivity(mShowFragment, false, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.setDebugMode(true);
        MobclickAgent.updateOnlineConfig(mContext);
    }

    @Override
    public void addFragmentToActivity(Fragment f, boolean addToStack, boolean isUseAmin) {
        mCurrentShowFragment = ((FatherFragment) f);
        String fragmentTag = mCurrentShowFragment.getCurrentFragmentTag();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isUseAmin) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in,
                    R.anim.slide_right_out);
        }
        ft.replace(mFragmentLayoutId, f, fragmentTag);
        if (addToStack) {
            ft.addToBackStack(fragmentTag);
        }
        // Commit the transaction
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void back() {
        onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /*监听主页面返回事件*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key is handled, so auto-repeat cannot pop several
        // fragments at once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setCarResult(int result) {
        CarDataCheckFragment careCheckFragment = new CarDataCheckFragment();
        addFragmentToActivity(careCheckFragment, true, true);
    }

    @Override
    public void setBack() {
        back();
    }

    @Override
    public void setJump() {

    }

    @Override
    public void checkComplete() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    @Override
    public void setBindStepComplete() {
        setResult(39);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 with non-null data is used. The "result" extra goes to
        // mQrCodeRequestCallBack, so setQrCodeRequestCallBack must have been called before the
        // scan returns.
        if (resultCode == 100) {
            if (data != null) {
                String code = data.getStringExtra("result");
                mQrCodeRequestCallBack.setImei(code);
            }
        }

    }

    @Override
    public void setQrCodeRequestCallBack(QrCodeRequestCallBack method) {
        mQrCodeRequestCallBack = method;

    }

    @Override
    public void setCurrentShowFragment(FatherFragment fragment) {
        mCurrentShowFragment = fragment;

    }
}

/*
 * Runs a guided device-binding flow inside one frame layout, starting with InitGuideFragment and
 * swapping fragments as each step reports back through the ILoginCallback and
 * QrCodeResponseCallBack methods. setCarResult moves forward to the mileage check. setJump and
 * checkComplete open MainActivity. setBindStepComplete either opens SelectCarActivity or finishes
 * with a result, depending on the "lauchFrom" launch extra. QR scan results come back through
 * onActivityResult and are passed to whichever QrCodeRequestCallBack was last registered.
 */
package com.client.obd.carshop.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.client.obd.R;
import com.client.obd.carshop.main.FatherActivity;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.personal.qrcode.QrCodeResponseCallBack;
import com.umeng.analytics.MobclickAgent;

public class BindGuideActivity extends FatherActivity implements ILoginCallback,
        QrCodeResponseCallBack {
    private Context mContext = this;

    protected static final String TAG = "BindGuideActivity";

    /**
     * Updated both by addFragmentToActivity and by fragments calling setCurrentShowFragment from
     * their own onStart, so it follows whichever fragment became visible last.
     */
    private FatherFragment mCurrentShowFragment;
    private QrCodeRequestCallBack mQrCodeRequestCallBack;// 二维码回调
    private int mFragmentLayoutId;
    /**
     * Null when the launching intent has no "lauchFrom" extra. Null and unrecognised values take
     * the same path as "animotion" in setJump and setBindStepComplete.
     */
    private String mLauchFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mFragmentLayoutId = R.id.login_framelayout;
        Intent intent = getIntent();
        mLauchFrom = intent.getStringExtra("lauchFrom");
        FatherFragment mShowFragment = new InitGuideFragment();
        addFragmentToActivity(mShowFragment, false, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so analytics debug mode is re-enabled and the online configuration
        // is refreshed each time the screen returns.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.updateOnlineConfig(mContext);
    }

    /**
     * 将某个fragment加入到当前的activity中
     *
     * @param f
     *            将要加入的fragment
     * @param addToStack
     *            是否加入到回退堆栈
     * @param isUseAmin
     *            是否使用切换动画
     */
    @Override
    public void addFragmentToActivity(Fragment f, boolean addToStack,
            boolean isUseAmin) {
        mCurrentShowFragment = (FatherFragment) f;
        String fragmentTag = mCurrentShowFragment.getCurrentFragmentTag();
        // Add the fragment
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // The four animations cover entering and exiting on a forward move, then entering and
        // exiting when the back stack is popped.
        if (isUseAmin) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
                    R.anim.slide_right_in, R.anim.slide_right_out);
        }
        // replace rather than add, so the container holds a single fragment; the tag also names
        // the back-stack entry below.
        ft.replace(mFragmentLayoutId, f, fragmentTag);
        if (addToStack) {
            ft.addToBackStack(fragmentTag);
        }
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void back() {
        // Pops the fragment back stack, or finishes the activity when the stack is empty, then
        // plays the right-slide transition.
        onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is routed to back() and consumed; auto-repeat events fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /******************** 接口回调 *********************/
    /**
     * 初始引导 去车辆初始化界面
     */
    @Override
    public void setCarResult(int res) {
        // The result code is ignored; any call pushes CarDataCheckFragment onto the back stack
        // with animation.
        addFragmentToActivity(new CarDataCheckFragment(), true, true);
    }

    /**
     * 返回键监听
     */
    @Override
    public void setBack() {
        back();
    }

    /**
     * 引导完成去往Main Activity
     */
    @Override
    public void checkComplete() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    /**
     * 扫描二维码
     *
     * @param requestCode
     *            启动Intent的请求码，和回调的请求码对应
     * @param resultCode
     *            回调的结果代码
     * @param data
     *            回调的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 with non-null data is forwarded; the "result" extra is passed to
        // the registered callback as the IMEI.
        if (resultCode == 100) {
            if (data != null) {
                mQrCodeRequestCallBack.setImei(data.getStringExtra("result"));
            }
        }
    }

    /**
     * 设置二维码请求回调
     *
     * @param requestCallBack
     *            二维码请求回调
     */
    @Override
    public void setQrCodeRequestCallBack(QrCodeRequestCallBack requestCallBack) {
        mQrCodeRequestCallBack = requestCallBack;
    }

    @Override
    public void setCurrentShowFragment(FatherFragment f) {
        mCurrentShowFragment = f;
    }

    @Override
    public void setJump() {
        // Every branch ends in checkComplete; only a "login" launch first sets result code 20 for
        // the caller.
        if (mLauchFrom != null) {
            if (mLauchFrom.equals("animotion")) {
                checkComplete();
            } else if (mLauchFrom.equals("login")) {
                setResult(20);
                checkComplete();
            } else checkComplete();
        } else {
            checkComplete();
        }
    }

    private void startSelectCar() {
        Intent intent = new Intent(mContext, SelectCarActivity.class);
        intent.putExtra("bindStep", "bindedTerminal");
        mContext.startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    @Override
    public void setBindStepComplete() {
        // A "login" launch returns result code 90 to its caller and finishes; every other launch,
        // including null, continues to car selection.
        if (mLauchFrom != null) {
            if (mLauchFrom.equals("animotion")) {
                startSelectCar();
            } else if (mLauchFrom.equals("login")) {
                setResult(90);
                finish();
            } else {
                startSelectCar();
            }
        } else {
            startSelectCar();
        }
    }
}

/*
 * Hosts the GPS coordinate check flow in one frame layout, starting with GPSPositionCheckFragment
 * and swapping fragments through addFragmentToActivity. As ILoginCallback and
 * QrCodeResponseCallBack it receives calls from its fragments. setCarResult pushes
 * CarDataCheckFragment, checkComplete opens the main screen, and a QR scan result arriving in
 * onActivityResult goes to the callback a fragment registered earlier. Back navigation, whether
 * from the key or from a fragment, passes through back so that the reverse slide animation plays.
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

/**
 * GPS坐标系检测
 */
public class GPSPositionCheckActivity extends FatherActivity implements ILoginCallback, QrCodeResponseCallBack{
    protected static final String TAG = "SelectCarActivity";
    private Context mContext=GPSPositionCheckActivity.this;
    private int mFragmentLayoutId;
    private QrCodeRequestCallBack mQrCodeRequestCallBack;
    private FatherFragment mCurrentShowFragment;// 当前显示的fragment

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏页面标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set only after the title feature is requested, because requesting a window
        // feature after content has been added throws.
        setContentView(R.layout.login);  
        mFragmentLayoutId = R.id.login_framelayout;
        mCurrentShowFragment = new GPSPositionCheckFragment();
        // The first fragment is not put on the back stack, so pressing back on it finishes the
        // activity.
        addFragmentToActivity(mCurrentShowFragment, false, false);
	}

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Turns on analytics debug mode and refreshes its online settings on every resume.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.updateOnlineConfig(mContext);
    }
    
    @Override
    public void addFragmentToActivity(Fragment f, boolean addToStack, boolean isUseAmin) {
        // Kept as the current fragment; the tag it reports names both the transaction and the back
        // stack entry.
        mCurrentShowFragment = (FatherFragment)f;
        String fragmentTag =mCurrentShowFragment.getCurrentFragmentTag();
        FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
        if(isUseAmin){
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,R.anim.slide_right_in, R.anim.slide_right_out);
        }
        // replace removes whatever fragment is in the frame, so only one is shown at a time.
        ft.replace(mFragmentLayoutId, f, fragmentTag);
        if (addToStack) { //若加入返回栈，添加tag 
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
        onBackPressed();
        // Overrides the transition after the back press so that the pop slides to the right.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    // 跳转下一个界面
    @Override
    public void setCarResult(int result) {
        FatherFragment f = new CarDataCheckFragment();
        addFragmentToActivity(f, true, true);
    }
    
    // 跳转到首页
    @Override
    public void checkComplete() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press is handled here; repeats from a held key fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on resultCode, not requestCode; code 100 carries the scanned text under
        // "result", which is passed to the callback set through setQrCodeRequestCallBack.
        switch (resultCode) {
        case 100:
            if (data != null) {
                mQrCodeRequestCallBack.setImei(data.getStringExtra("result"));
            }
            break;

        default:
            break;
        }
    }
    
    @Override
    public void setQrCodeRequestCallBack(QrCodeRequestCallBack callback) {
       this.mQrCodeRequestCallBack = callback;
    }
    
    @Override
    public void setJump() {
       // Returns result code 20 to the activity that started this one before closing.
       setResult(20);
       finish();
    }

    @Override
    public void setCurrentShowFragment(FatherFragment f) {
        this.mCurrentShowFragment = f;
    }

    @Override
    public void setBack() {
        back();
    }

	@Override
	public void setBindStepComplete() {	
	}
}

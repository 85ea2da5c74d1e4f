/*
 * Hosts the car-binding steps after login. onCreate reads the "bindStep" extra and either shows a
 * fragment, opens the position check or goes straight to MainActivity. Fragments drive the
 * activity through the ILoginCallback methods: addFragmentToActivity swaps screens inside the
 * login_framelayout container, and setCarResult, checkComplete or setJump leave the activity.
 * Leaving either starts MainActivity or returns result 20, so the login screen that launched this
 * one also closes. QR scans come back through onActivityResult and are passed to the
 * QrCodeRequestCallBack registered last.
 */
package com.client.obd.carshop.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.client.obd.R;
import com.client.obd.carshop.login.bindcar.SelectBrandFragment;
import com.client.obd.carshop.main.FatherActivity;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.personal.qrcode.QrCodeResponseCallBack;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 选择车系型号页面
 *
 */
public class SelectCarActivity extends FatherActivity implements ILoginCallback, QrCodeResponseCallBack
{
    protected static final String TAG = "SelectCarActivity";
    private Context mContext = this;
    private int mFragmentLayoutId;
    /**
     * Fragment last placed by addFragmentToActivity or set by setCurrentShowFragment.
     */
    private FatherFragment mCurrentShowFragment;
    /**
     * Receives scanned QR text and must be registered through setQrCodeRequestCallBack before a
     * scan returns with result 100.
     */
    private QrCodeRequestCallBack mQrCodeRequestCallBack;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mFragmentLayoutId = R.id.login_framelayout;
        // Null when the extra is absent; setJump treats null like any value other than "login".
        mLauchFrom = getIntent().getStringExtra("lauchFrom");
        String step = getIntent().getStringExtra("bindStep");
        Logger.i(TAG, "step:" + step);
        // The bindStep extra picks the first screen. "bindedTerminal" shows the brand picker with
        // no back-stack entry and no animation. "setStyle" goes straight to the main screen.
        // "verifyMileage" shows the mileage check, "verifyLocation" opens the position check.
        if(step.equals("bindedTerminal"))
        {
            FatherFragment mCurrentShowFragment = new SelectBrandFragment();
            addFragmentToActivity(mCurrentShowFragment, false, false);
        }
        else if(step.equals("setStyle"))
        {
            startActivity(new Intent(mContext, MainActivity.class));
            SpManager.getInstance().setStatus("true");
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            finish();
        }
        else if(step.equals("verifyMileage"))
        {
            addFragmentToActivity(new CarDataCheckFragment(), false, false);
        }
        else if(step.equals("verifyLocation"))
        {
            // Request code 700 is not checked on return; onActivityResult looks only at the result
            // code.
            startActivityForResult(new Intent(mContext, GPSPositionCheckActivity.class), 700);
        }
        
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Turns on debug logging in the Umeng analytics SDK and refreshes its online parameters on
        // each resume.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.updateOnlineConfig(mContext);
    }
    
    /**
     * 
     * 将Fragment加入Activity
     * 
     */
    @Override
    public void addFragmentToActivity(Fragment f, boolean addToStack, boolean isUseAmin)
    {
        // The cast requires every fragment passed here to be a FatherFragment. Its tag names both
        // the replaced view and the back-stack entry.
        mCurrentShowFragment = (FatherFragment)f;
        String fragmentTag = mCurrentShowFragment.getCurrentFragmentTag();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(isUseAmin)
        {
            // The first two animations play for this change; the last two play when the back stack
            // later pops it.
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        }
        ft.replace(mFragmentLayoutId, f, fragmentTag);
        if(addToStack)
        {
            // With a back-stack entry, back() restores the previous fragment; without one, back()
            // finishes the activity from this screen.
            ft.addToBackStack(fragmentTag);
        }
        // Unlike commit(), this does not throw once the activity state is saved, but the change
        // can then be lost on restore.
        ft.commitAllowingStateLoss();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void back()
    {
        // onBackPressed pops the fragment back stack if it has entries and otherwise finishes the
        // activity; the right-slide transition applies in both cases.
        onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret;
        // Only the first event of a press is handled here. Auto-repeats from a held key go to the
        // default handling, so holding back does not pop several screens.
        if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            back();
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    @Override
    public void setCarResult(int result)
    {
        // This stores status "true" before leaving, as the "setStyle" step does. checkComplete
        // leaves the status unchanged. Result 20 closes the login screen that started this one.
        startActivity(new Intent(mContext, MainActivity.class));
        SpManager.getInstance().setStatus("true");
        setResult(20);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }
    
    @Override
    public void setBindStepComplete()
    {
        
    }
    
    @Override
    public void setBack()
    {
        back();
    }
    
    @Override
    public void checkComplete()
    {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
       // Result 100 carries the scanned QR text in the "result" extra. It goes to the callback
       // registered through setQrCodeRequestCallBack. Result 20 comes from the position check,
       // which has opened MainActivity already: it is handed on to the caller and this one closes.
       if(resultCode == 100)
       {
           //扫描二维码返回
           if (data != null)
           {
               //回调设置二维码返回数据 
               mQrCodeRequestCallBack.setImei(data.getStringExtra("result"));
           }
       }
       else if(resultCode == 20 )
       {
           
           setResult(20);
           finish();
           
       }
    }

    private String mLauchFrom;
    @Override
    public void setQrCodeRequestCallBack(QrCodeRequestCallBack callBack)
    {
        this.mQrCodeRequestCallBack = callBack;
    }

    @Override
    public void setCurrentShowFragment(FatherFragment f)
    {
        // Replaces the tracked fragment without running any transaction.
        this.mCurrentShowFragment = f;
    }

    @Override
    public void setJump()
    {
        // "login" returns result 20 and closes, leaving the launching screen to react, and
        // MainActivity is not opened here. "animotion", any other value or a missing extra go
        // through checkComplete to MainActivity without setting the status.
        if(mLauchFrom != null)
        {
            if(mLauchFrom.equals("animotion"))
            {
                checkComplete();
            }
            else if(mLauchFrom.equals("login"))
            {
                setResult(20);
                finish();
            }
            else
            {
                checkComplete();
            }
        }
        else
        {
            checkComplete();
        }
        
    }
}

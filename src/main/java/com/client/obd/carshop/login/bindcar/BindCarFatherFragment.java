/*
 * Base for the bind-car screens. A subclass sends a set-style request with mSetCallback, and this
 * class turns a successful reply into either a progress dialog with server polling or a refresh of
 * the stored car. In set mode, success opens an update dialog and starts two chains on mHandler.
 * UPDATE_MESSAGE moves the bar one percent per mUpdateDelay, and RESULT_MESSAGE sends
 * GetResultRequest, whose reply arrives in mResultCallback. Status "1" stores the returned style
 * in SpManager and speeds the ticks up, and reaching 100 queues UPDATE_COMPLETE_MESSAGE, which
 * closes the dialog and calls setCarResult on the host. The callbacks and the handler share
 * progress, mMaxPercent, mUpdateDelay and the dialog views.
 */
package com.client.obd.carshop.login.bindcar;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.login.ILoginCallback;
import com.client.obd.carshop.login.bindcar.requests.GetResultRequest;
import com.client.obd.carshop.login.bindcar.utils.CarStyle;
import com.client.obd.carshop.main.FatherFragment;
import com.client.obd.carshop.personal.privateinfo.GetPrivateInfoRequest;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.LoginInfoBean;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;

/**
 * 
 * 绑定车型的FatherFragment
 *
 */
public class BindCarFatherFragment extends FatherFragment
{

    /**
     * Style picked by a subclass. When it is set and mShowNoCarBar is true, its name titles the
     * update dialog.
     */
    protected CarStyle mCarStyle;
    
    protected TextView mTitleView;
    
    protected TextView mPercentView;
    
    protected ProgressBar mProgress;
    
    protected TextView mUpdateStatusView;
    
    /**
     * Percent shown in the update dialog, from 0 to 100; it is reset to 0 each time a dialog
     * opens.
     */
    protected int progress;
    
    /**
     * Starts at 1 when the dialog opens. RESULT_MESSAGE sends a request only while this is below
     * MAX_REQUEST_TIMES, so at most 29 polls go out.
     */
    protected int mRequestTimes;
    
    protected ILoginCallback mILoginCallback;
    
    protected static final int RESULT_MESSAGE = 1;
    
    protected static final int UPDATE_MESSAGE = 0;
    
    protected static final int UPDATE_COMPLETE_MESSAGE = 2;
    
    /**
     * Wait between polls while the server reports status "0". The first poll comes at 1 s and the
     * next 28 come 10 s apart, so waiting ends after about 281 s plus network time.
     */
    protected static final int RESULT_DELAY = 10000;
    
    protected static final int MAX_REQUEST_TIMES = 30;
    
    protected static final int QUICK_UPDATE_DELAY = 100;
    
    /**
     * Tick interval for the bar. It starts at UPDATE_DELAY and becomes QUICK_UPDATE_DELAY on
     * status "1"; the completion handler also reads that value as the success flag.
     */
    protected int mUpdateDelay = 1000;
    
    protected static final int UPDATE_DELAY = 1000;
    
    protected static final int UPDATE_COMPLETE_DELAY = 1000;
    
    /**
     * Ceiling for the slow ticks: the bar holds at 99 until status "1" raises the cap to 100.
     */
    protected int mMaxPercent = 99;
    
    /**
     * When true, a successful set request opens the update dialog and polling; when false, it runs
     * the private-info refresh instead.
     */
    protected boolean mIsSetMode;
    
    protected AlertDialog mUpdatingDialog = null;
    
    protected boolean mShowNoCarBar = true;
    
    /**
     * One-shot flag for the supply-car title, cleared as soon as a dialog uses it.
     */
    protected boolean mProvideCar = false;
    
    /**
     * 获取个人信息回调
     */
    protected AsynRequestCallback mPrivateInfoCallback;

    /** 设置车型回调 */
    protected AsynRequestCallback mSetCallback;

    /** 获取刷车状态回调 **/
    protected AsynRequestCallback mResultCallback;
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // The host activity must implement ILoginCallback, or this cast throws ClassCastException.
        // All three callbacks are rebuilt on every start.
        mILoginCallback = (ILoginCallback)getActivity();
        
        mPrivateInfoCallback = new AsynRequestCallback()
        {

            @Override
            public void onCallback(int ackCode,
                    ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper)
            {
                if(ackCode == 200)
                {
                    GetPrivateInfoRequest.PrivateInfoBean info = (GetPrivateInfoRequest.PrivateInfoBean)wrapper.get(0);
                    LoginInfoBean infoBean = SpManager.getInstance();
                    infoBean.setBrandId(info.vehicle.vehicleStyle.brandId);
                    infoBean.setBrandName(info.vehicle.vehicleStyle.brandName);
                    infoBean.setModelId(info.vehicle.vehicleStyle.modelId);
                    infoBean.setModelName(info.vehicle.vehicleStyle.modelName);
                    infoBean.setStyleId(info.vehicle.vehicleStyle.styleId);
                    infoBean.setStyleName(info.vehicle.vehicleStyle.styleName);

                    // The host leaves the screen only after the six style fields are saved.
                    mILoginCallback.setCarResult(1);
                }
                else
                {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
                
            }
        };
        
        mSetCallback = new AsynRequestCallback()
        {

            @Override
            public void onCallback(int ackCode,
                    ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper)
            {
                if(ackCode == 200)
                {
                    if(mIsSetMode)
                    {
                        // 显示更新框
                        if(mUpdatingDialog == null
                                || !mUpdatingDialog.isShowing())
                        {
                            mUpdatingDialog = new AlertDialog.Builder(
                                    mContext).create();
                            // show() comes before setContentView on the window because AlertDialog
                            // builds its own content when first shown and would replace a layout
                            // set earlier.
                            mUpdatingDialog.show();

                            mUpdatingDialog.setCancelable(false);
                            mUpdatingDialog.getWindow().setContentView(
                                    R.layout.update_dialog);
                            mTitleView = (TextView)mUpdatingDialog.getWindow()
                                    .findViewById(R.id.update_title);
                            if(mProvideCar)
                            {
                                mTitleView.setText(R.string.supply_style_update_title);
                                mProvideCar = false;
                            }
                            mPercentView = (TextView)mUpdatingDialog
                                    .getWindow()
                                    .findViewById(R.id.update_percent);
                            mProgress = (ProgressBar)mUpdatingDialog
                                    .getWindow()
                                    .findViewById(R.id.update_progress);
                            mUpdateStatusView = (TextView)mUpdatingDialog
                                    .getWindow()
                                    .findViewById(R.id.update_status);

                            progress = 0;

                            // This can overwrite the supply-car title set above, so that title
                            // appears only when there is no style or mShowNoCarBar is false.
                            if(mCarStyle != null && mShowNoCarBar)
                            {
                                mTitleView.setText(mCarStyle.mStyleName);
                            }
                            mRequestTimes = 1;

                            // Clearing pending ticks first keeps a single tick chain running.
                            mHandler.removeMessages(UPDATE_MESSAGE);
                            mHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE,
                                    mUpdateDelay);
                            // The first poll waits only UPDATE_DELAY; later polls are spaced by
                            // RESULT_DELAY from mResultCallback.
                            mHandler.sendEmptyMessageDelayed(RESULT_MESSAGE,
                                    UPDATE_DELAY);
                        }
                    }
                    else
                    {
                        // 获取车辆信息
                        getPrivateInfoRequest(SpManager.getInstance()
                                .getUserId());
                    }
                }
                else
                {
                    ObdHttpRequestProxy.ObdResponseWrapper result = wrapper.get(0);
                    ToastManager.show(mContext, result.getMessage());
                }
            }
        };

        mResultCallback = new AsynRequestCallback()
        {

            @Override
            public void onCallback(int ackCode,
                    ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper)
            {
                Logger.d(TAG, "brand back");
                // Returning here schedules no further poll, which ends the chain.
                if(!isAdded())
                {
                    // 页面已销毁, 不再查询
                    return;
                }
                if(ackCode == 200)
                {
                    GetResultRequest.ResultBean result = (GetResultRequest.ResultBean)wrapper.get(0);
                    String status = result.status;
                    Logger.d(TAG, "status:" + status);
                    if("0".equals(status))
                    {
                        // Status "0" means the update is still running, so the next poll is
                        // queued.
                        mHandler.sendEmptyMessageDelayed(RESULT_MESSAGE,
                                RESULT_DELAY);
                    }
                    else if("1".equals(status))
                    {
                        // The bar now runs out quickly: from 40, 60 ticks of 100 ms reach 100 in
                        // about 6 s, and completion follows 1 s later. No further poll is
                        // scheduled on this path.
                        mMaxPercent = 100;
                        mUpdateDelay = QUICK_UPDATE_DELAY;
                        
                        // 将返回的车型信息存入共享参数
                        LoginInfoBean infoBean = SpManager.getInstance();
                        infoBean.setBrandId(result.vehicleStyle.brandId);
                        infoBean.setBrandName(result.vehicleStyle.brandName);
                        infoBean.setModelId(result.vehicleStyle.modelId);
                        infoBean.setModelName(result.vehicleStyle.modelName);
                        infoBean.setStyleId(result.vehicleStyle.styleId);
                        infoBean.setStyleName(result.vehicleStyle.styleName);
                    }
                    else if("2".equals(status))
                    {                      
                        // 刷车失败
                        mHandler.removeMessages(UPDATE_MESSAGE);
                        // Status "2" schedules nothing more, so both chains stop here.
                        mUpdatingDialog.dismiss();
                        ToastManager.show(mContext,
                                R.string.select_brand_failed);
                    }
                }
                else
                {
                    // A failed poll stops the ticks and schedules no further poll.
                    mHandler.removeMessages(UPDATE_MESSAGE);
                    ObdHttpRequestProxy.ObdResponseWrapper result = wrapper.get(0);
                    ToastManager.show(mContext, result.getMessage());
                    mUpdatingDialog.dismiss();
                }
            }
        };

    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case UPDATE_MESSAGE:
                    // 进度更新消息
                    mProgress.setProgress(progress);
                    mPercentView.setText(progress + "%");
                    if(progress < 100)
                    {
                        // At the cap, progress stays put but the tick keeps rescheduling, which
                        // holds the bar at 99 until status "1" arrives or the poll limit is
                        // reached.
                        if(progress < mMaxPercent)
                        {
                            progress++;
                        }
                        mHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE,
                                mUpdateDelay);
                        // This check runs after the increment, so the text changes on the tick
                        // that shows 9, about 10 s after opening at the slow rate.
                        if(progress == 10)
                        {
                            mUpdateStatusView
                                    .setText(R.string.update_date);
                        }
                    }
                    else
                    {
                        mHandler.sendEmptyMessageDelayed(
                                UPDATE_COMPLETE_MESSAGE, UPDATE_COMPLETE_DELAY);
                        // At 100 the user may dismiss the dialog; the completion message still
                        // runs a second later.
                        mUpdatingDialog.setCancelable(true);
                        mUpdatingDialog.setCanceledOnTouchOutside(true);
                        if(mUpdateDelay == QUICK_UPDATE_DELAY)
                        {
                            mUpdateStatusView
                                    .setText(R.string.update_complete);
                        }
                    }
                    break;
                case RESULT_MESSAGE:
                    // 查询刷车结果消息
                    if(mRequestTimes < MAX_REQUEST_TIMES)
                    {
                        mRequestTimes++;
                        new GetResultRequest().startRequest(
                                mResultCallback, null, SpManager.getInstance()
                                        .getVehicleId());
                    }
                    else
                    {
                        // Poll limit reached: ticks stop and completion follows in 1 s. Because
                        // mUpdateDelay is still UPDATE_DELAY, that completion shows the failure
                        // toast.
                        mHandler.removeMessages(UPDATE_MESSAGE);
                        mHandler.sendEmptyMessageDelayed(
                                UPDATE_COMPLETE_MESSAGE, UPDATE_COMPLETE_DELAY);
                    }
                    break;
                case UPDATE_COMPLETE_MESSAGE:
                    if(mUpdatingDialog.isShowing())
                    {
                        mUpdatingDialog.dismiss();
                    }
                    // Only status "1" sets QUICK_UPDATE_DELAY, so this test tells success from
                    // timeout.
                    if(mUpdateDelay == QUICK_UPDATE_DELAY)
                    {
                        mUpdateStatusView.setText(R.string.update_complete);
                        mILoginCallback.setCarResult(1);
                    }
                    else
                    {
                        ToastManager.show(mContext, R.string.select_brand_failed);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onDestroy()
    {
        // 页面销毁时停止进度和查询, 关闭更新框
        mHandler.removeCallbacksAndMessages(null);
        if(mUpdatingDialog != null && mUpdatingDialog.isShowing())
        {
            mUpdatingDialog.dismiss();
        }
        super.onDestroy();
    }
    
    void getPrivateInfoRequest(String userId)
    {
        // The reply goes to mPrivateInfoCallback, which stores the style fields and calls
        // setCarResult. A LoadingDialog is passed along with the request.
        new GetPrivateInfoRequest().startRequest(
                mPrivateInfoCallback, new LoadingDialog(
                        mContext), userId);
    }
}

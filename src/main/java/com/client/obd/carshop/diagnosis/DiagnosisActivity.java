/*
 * Drives a vehicle diagnosis screen. On opening it loads and shows the last diagnosis result.
 * Confirming the start dialog sends a start-scan request, and success begins a run in which
 * mHandler polls the scan result every 10 s while a separate 600 ms tick raises a percentage up to
 * a cap taken from the server's remaining-device count. Error codes found during polling build up
 * in a list. Status 1 finishes the run through the tick. Error statuses, failed responses or 30
 * polls end it through stopRequest, which reloads the last result. initCallBacks must assign the
 * callbacks before its delayed INIT message calls initData.
 */
package com.client.obd.carshop.diagnosis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.diagnosis.request.GetScanRequest;
import com.client.obd.carshop.diagnosis.request.GetScanRequest.ScanBean;
import com.client.obd.carshop.diagnosis.request.GetScanRequest.ScanItems;
import com.client.obd.carshop.diagnosis.request.StartScanRequest;
import com.client.obd.carshop.diagnosis.request.StartScanRequest.StartScanBean;
import com.client.obd.carshop.main.FatherActivity;
import com.client.obd.carshop.main.refresh.requests.GetLastDiagnosisRequest;
import com.client.obd.carshop.main.refresh.requests.GetLastDiagnosisRequest.DiagnosisBean;
import com.client.obd.carshop.main.refresh.requests.GetLastDiagnosisRequest.DiagnosisItems;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.Util;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy.ObdResponseWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: DiagnosisActivity
 * 
 * @Description:检测界面
 * 
 */
public class DiagnosisActivity extends FatherActivity implements OnClickListener {
    private static final String TAG = "DiagnosisActivity";
    protected Button mBackButton;
    protected TextView mTitle;
    protected TextView mRightTitle;
    protected ViewGroup mBodyView;
    protected Context mContext;

    /**
     * Timing is derived from a five-minute budget of 300000 ms, which the two divisions below
     * split into tick and poll intervals.
     */
    private int TOTAL_TIME = 5 * 60 * 1000;
    private static int UPDATE_DENOMINATOR = 500;
    /**
     * 300000 / 500 gives 600 ms between percent ticks, so going from 0 to 100 takes at least 60 s.
     */
    private int UPDATE_DELAY = TOTAL_TIME / UPDATE_DENOMINATOR;
    private int REQUEST_RESULT_DELAY = 10 * 1000;
    /**
     * 300000 / 10000 gives 30, the most result polls one run may send before it is ended as timed
     * out.
     */
    private int REQUEST_TIMES = TOTAL_TIME / REQUEST_RESULT_DELAY;
    /**
     * The three message codes are the only ones handled by mHandler: the percent tick, a result
     * poll, and the delayed first load.
     */
    private static final int UPDATE_MESSAGE = 0;
    private static final int REQUEST_RESULT_MESSAGE = 1;
    private static final int INIT = 2;

    /**
     * mProgress is the shown percent and only moves by one per tick. mRequestTimes counts the
     * polls sent in the current run.
     */
    private int mProgress;
    private int mRequestTimes;
    /**
     * Both counts come from the remainDevices field. The first non-empty value sets the total and
     * later values only change the remaining count.
     */
    private int mTotalPartsNumber;
    private int mRemainingPartsNumber;
    /**
     * The tick interval is copied from UPDATE_DELAY at the start of each run.
     */
    private int mUpdatePercentDelay;
    /**
     * The ceiling the tick may raise mProgress to. The run only completes once this is 100 and
     * mProgress reaches it.
     */
    private int mMaxPercent;
    private ImageView mImg;
    private ImageButton mStartButton;
    private View mPercentLayout;
    private TextView mPercentText;
    private TextView mDiagnosisConditionText;
    private TextView mDiagnosisiTimeText;
    private TextView mNotStartText;
    private ListView mListView;
    private TextView mDiagnosisPartText;
    private View mNoticeLayout;
    private View mNoErrorLayout;
    /**
     * mPartsIndex is the next part name to show. mUpdateParts is the number of percent steps
     * between name changes.
     */
    private int mPartsIndex;
    private int mUpdateParts;
    private TypedArray mFilterColors;
    /**
     * SimpleAdapter binds each row map's "code" value to the first TO view and "desc" to the
     * second, so every row map built here uses exactly these keys.
     */
    private static String[] FROM = {"code","desc"};
    private static int[] TO = {R.id.error_tittle,R.id.error_reason};
    private ArrayList<String> mDiagnosisParts = new ArrayList<String>();
    private AsynRequestCallback mLastCallback;
    private AsynRequestCallback mStartScanCallback;
    private AsynRequestCallback mScanResultCallback;
    /**
     * Kept so that a failed reload can still label the earlier error list with its time.
     */
    private String mLastDiagnosisTime;
    private AlertDialog mWarningDialog = null;
    private AlertDialog mConditionDialog = null;
    private AlertDialog mErrorDialog = null;
    private AlertDialog mResultDialog = null;
    /**
     * mScaningList is the live list shown during a run. mAddedList holds the codes already in it,
     * so that repeated polls add each code once.
     */
    private ArrayList<Map<String,String>> mScaningList = new ArrayList<Map<String,String>>();
    /**
     * Rows of the last finished diagnosis. They are reused when a later reload fails.
     */
    private ArrayList<Map<String,String>> mErrorList = new ArrayList<Map<String,String>>();
    private ArrayList<String> mAddedList = new ArrayList<String>();
    /**
     * Shared by every path that fills the list. startCycleRequest points it at mScaningList, and
     * the status 0 branch depends on that when it calls notifyDataSetChanged.
     */
    private DiagnosisAdapter mAdapter;
    /**
     * Set in onPause and cleared in onResume and at run start. While it is set, the error and
     * completion dialogs are not shown.
     */
    private boolean mPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Three layouts are nested: the shared frame goes into login_framelayout, and the
        // diagnosis body goes into that frame's body container.
        setContentView(R.layout.login);
        ViewGroup parent = (ViewGroup) this.findViewById(R.id.login_framelayout);
        View view = LayoutInflater.from(this).inflate(R.layout.father_layout, parent);
        mBodyView = (ViewGroup) view.findViewById(R.id.body);
        LayoutInflater.from(this).inflate(R.layout.dignosis_layout, mBodyView);

        this.mBackButton = (Button) view.findViewById(R.id.back_button);
        this.mBackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.mRightTitle = (TextView) view.findViewById(R.id.right_button);
        this.mTitle = (TextView) view.findViewById(R.id.title);
        // Held for the whole activity and recycled in onDestroy, because the tick reads colors
        // from it on every tenth percent.
        mFilterColors = getResources().obtainTypedArray(R.array.dignosisi_filter_colors);
        mTitle.setText(this.mContext.getString(R.string.diagnosis));

        this.mRightTitle.setText(this.mContext.getString(R.string.service_4s));
        this.mRightTitle.setOnClickListener(this);
        mRightTitle.setVisibility(View.GONE);

        mImg = (ImageView) mBodyView.findViewById(R.id.diagnosis_progress);
        // The spinning image starts tinted with the first color. The tick moves the tint along the
        // array as progress grows.
        int color = mFilterColors.getColor(0, 0);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mImg.setColorFilter(colorFilter);
        mStartButton = (ImageButton) mBodyView.findViewById(R.id.diagnosis_button);
        mStartButton.setOnClickListener(this);
        mPercentLayout = mBodyView.findViewById(R.id.diagnosis_percent_layout);
        mPercentText = (TextView) mBodyView.findViewById(R.id.diagnosis_percent_text);        
        mDiagnosisiTimeText = (TextView) mBodyView.findViewById(R.id.diagnosis_time);
        mDiagnosisConditionText = (TextView) mBodyView.findViewById(R.id.diagnosis_conditions);
        mDiagnosisConditionText.setOnClickListener(this);
        mNotStartText = (TextView) mBodyView.findViewById(R.id.diagnosis_not_start);
        mDiagnosisPartText = (TextView) mBodyView.findViewById(R.id.diagnosis_part);
        mListView = (ListView) mBodyView.findViewById(R.id.diagnosis_list);
        mNoticeLayout = mBodyView.findViewById(R.id.not_start_layout);
        mNoErrorLayout = mBodyView.findViewById(R.id.not_error_layout);
        
        // The animation starts at creation and runs whether or not a scan is active.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.diagnosis_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mImg.startAnimation(operatingAnim);
        String[] parts = mContext.getResources().getStringArray(R.array.diagnosis_parts);
        // Integer division sets the spacing of part names. With 7 parts, for example, this gives
        // 14, so a new name shows at 0, 14, 28 and so on, up to the seventh name at 84.
        mUpdateParts = 100 / parts.length;
        
        for (String part : parts) {
            mDiagnosisParts.add(part);
        }
        // Also schedules the first load, so it must come after all views are found.
        initCallBacks();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Cleared so that dialogs can appear again once the screen is in front.
        mPaused = false;
        SpManager.addMessageCount(getApplicationContext(),true,5,0);
    }
    
    @Override
    public void onPause(){
        super.onPause();
        mPaused = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    private void initCallBacks() {        
        //上次检测结果
        mLastCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdResponseWrapper> wrapper) {
                // Only 200 is treated as success. Any other code shows the first wrapper's
                // message.
                if (ackCode == 200) {
                    DiagnosisBean bean = (DiagnosisBean)wrapper.get(0);
                    if(bean != null){                
                        mDiagnosisiTimeText.setText(R.string.diagnosis_time);
                        // An empty status, "0" and "1" all show the not-started notice and hide
                        // the time and part lines. Any status other than these and "2" leaves
                        // visibility unchanged.
                        if(TextUtils.isEmpty(bean.status)){
                            mNoticeLayout.setVisibility(View.VISIBLE);
                            mNotStartText.setVisibility(View.VISIBLE);
                            mDiagnosisiTimeText.setVisibility(View.GONE);
                            mDiagnosisPartText.setVisibility(View.GONE);
                        }else if("0".equals(bean.status)){
                            mNoticeLayout.setVisibility(View.VISIBLE);
                            mNotStartText.setVisibility(View.VISIBLE);
                            mDiagnosisiTimeText.setVisibility(View.GONE);
                            mDiagnosisPartText.setVisibility(View.GONE);
                        }else if("1".equals(bean.status)){
                            mNoticeLayout.setVisibility(View.VISIBLE);
                            mNotStartText.setVisibility(View.VISIBLE);
                            mDiagnosisiTimeText.setVisibility(View.GONE);
                            mDiagnosisPartText.setVisibility(View.GONE);
                        }else if("2".equals(bean.status)){
                            mNoticeLayout.setVisibility(View.GONE);
                            mDiagnosisiTimeText.setVisibility(View.VISIBLE);
                            mNotStartText.setVisibility(View.GONE);
                            mLastDiagnosisTime = bean.time;  
                            mDiagnosisPartText.setText(Util.getDateString(mContext,bean.time));
                            mDiagnosisPartText.setVisibility(View.VISIBLE);
                            mErrorList = new ArrayList<Map<String,String>>(bean.items.size());
                            Map<String,String> map;
                            for(DiagnosisItems item : bean.items){
                                map = new HashMap<String,String>();
                                // Each code is wrapped in parentheses for display. The same format
                                // is used during a run and for the final list.
                                map.put(FROM[0],"("+item.code+")");
                                map.put(FROM[1], item.desc);
                                mErrorList.add(map);
                            }                          
                            // With no items, the no-error layout takes the list's place.
                            if(mErrorList.size() > 0){
                                mAdapter = new DiagnosisAdapter(mContext, mErrorList, R.layout.diagnosis_item, FROM, TO);
                                mListView.setAdapter(mAdapter);
                                mListView.setVisibility(View.VISIBLE);
                            }else{
                                mNoErrorLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);  
                            }
                        }
                    }
                } else {
                    ObdResponseWrapper bean = wrapper.get(0);
                    ToastManager.show(mContext, bean.getMessage());
                    // A failed reload keeps the earlier rows and the saved time when rows exist.
                    // Otherwise it falls back to the not-started notice.
                    if(mErrorList.size() > 0){
                        mAdapter = new DiagnosisAdapter(mContext, mErrorList, R.layout.diagnosis_item, FROM, TO);
                        mListView.setAdapter(mAdapter);
                        mListView.setVisibility(View.VISIBLE);
                        mNoticeLayout.setVisibility(View.GONE);
                        mDiagnosisiTimeText.setVisibility(View.VISIBLE);  
                        mDiagnosisPartText.setText(Util.getDateString(mContext,mLastDiagnosisTime));
                        mDiagnosisiTimeText.setText(R.string.diagnosis_time);
                        mDiagnosisPartText.setVisibility(View.VISIBLE);
                    }else{
                        mNoticeLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        mNotStartText.setVisibility(View.VISIBLE);
                        mDiagnosisiTimeText.setVisibility(View.GONE);
                        mDiagnosisPartText.setVisibility(View.GONE);
                    }
                }
            }
        };
        
        //发送开始检测
        mStartScanCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdResponseWrapper> wrapper) {
                // The button is re-enabled on both outcomes. onClick disabled it when the request
                // was sent.
                mStartButton.setEnabled(true);
                if (ackCode == 200) {
                    StartScanBean bean = (StartScanBean)wrapper.get(0);
                    if(bean != null){
                        // The counts are zeroed so that the first status 0 poll of the new run
                        // sets the total afresh.
                        mTotalPartsNumber = 0;
                        mRemainingPartsNumber = 0;                        
                   }
                    mDiagnosisiTimeText.setVisibility(View.GONE);
                    mNotStartText.setVisibility(View.GONE);
                    mDiagnosisPartText.setVisibility(View.VISIBLE);
                    mDiagnosisPartText.setText(R.string.diagnosis_send_command);
                    // Starting the run here means it begins only after the server has accepted the
                    // start request.
                    startCycleRequest();
                } else {
                    ObdResponseWrapper result = wrapper.get(0);
                    // A message containing the not-logged-in text gets a dialog. Other failures
                    // get only a toast.
                    if(result.getMessage().contains("未登陆")){
                        showErrorDialog(mContext.getString(R.string.diagnosis_unlogin));
                    }else{
                        ToastManager.show(mContext, result.getMessage());
                    }
                }
            }
        };
        
        //获取检测结果
        mScanResultCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdResponseWrapper> wrapper) {
                if (ackCode == 200) {
                    ScanBean bean = (ScanBean)wrapper.get(0);             
                    if(bean != null){
                        // Status 0 means the scan is in progress and -1 means it should be polled
                        // again. 1 means it is finished, 2 through 7 end the run with an error,
                        // and any other value schedules no further poll.
                        int status = Integer.valueOf(bean.status);
                        switch(status){
                            case 0:
                                if(!TextUtils.isEmpty(bean.remainDevices)){
                                    if(mTotalPartsNumber <= 0){
                                        mTotalPartsNumber = Integer.valueOf(bean.remainDevices);
                                        mRemainingPartsNumber = mTotalPartsNumber;                                        
                                    }else{
                                        mRemainingPartsNumber = Integer.valueOf(bean.remainDevices);
                                    }                                    
                                }
                                Logger.d(TAG,"mTotalPartsNumber::"+mTotalPartsNumber);
                                if(mTotalPartsNumber > 0){
                                    // The cap is the share of finished parts, with one extra step
                                    // added on both sides. Example: total 4 and remaining 4 gives
                                    // 1*100/5 = 20, remaining 1 gives 80, and remaining 0 gives
                                    // 100. While no total is known the cap stays at 99, so only
                                    // status 1 completes the run.
                                    int mount = mTotalPartsNumber - mRemainingPartsNumber + 1; 
                                    mMaxPercent = mount * 100 / (mTotalPartsNumber + 1);
                                    Logger.d(TAG,"mMaxPercent:"+mMaxPercent);
                                }else{
                                    mMaxPercent = 99;
                                }
                                // New items are read only when count is non-empty.
                                if(!TextUtils.isEmpty(bean.count)){
                                    Map<String,String> map;
                                    for(ScanItems item : bean.items){
                                        // Codes already listed are skipped. For example, a code
                                        // returned by three polls appears in one row.
                                        if(!mAddedList.contains(item.code)){
                                            mAddedList.add(item.code);
                                            map = new HashMap<String,String>();
                                            map.put(FROM[0],"("+item.code+")");
                                            map.put(FROM[1], item.desc);
                                            mScaningList.add(map);
                                        }
                                    }
                                    if(mScaningList.size() > 0){
                                        // mAdapter wraps mScaningList at this point, so notifying
                                        // it shows the rows just appended. The list then scrolls
                                        // to its last row.
                                        mAdapter.notifyDataSetChanged();
                                        mListView.setVisibility(View.VISIBLE);
                                        mListView.setSelection(mListView.getCount() - 1);  
                                    }
                                }
                                // Each status 0 response queues the next poll. Polling therefore
                                // continues only while responses keep arriving.
                                mHandler.sendEmptyMessageDelayed(REQUEST_RESULT_MESSAGE, REQUEST_RESULT_DELAY);
                                // The check keeps a tick that is already running from being
                                // started a second time, which would double its rate.
                                if(!mHandler.hasMessages(UPDATE_MESSAGE)){
                                    mHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE, mUpdatePercentDelay);
                                }
                                break;
                            // No new poll is queued here. The tick, started here when no status 0
                            // poll started it, carries the percent up to 100, and the completion
                            // branch then finishes the run using this final list.
                            case 1:
                                mMaxPercent = 100;
                                if(!mHandler.hasMessages(UPDATE_MESSAGE)){
                                    mHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE, mUpdatePercentDelay);
                                }
                                // The final items replace the live list with a new adapter. The
                                // completion branch then counts this adapter to choose between the
                                // list and the no-error layout.
                                if(bean.items != null){
                                    ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>(bean.items.size());
                                    Map<String,String> map;
                                    for(ScanItems item : bean.items){
                                        map = new HashMap<String,String>();
                                        map.put(FROM[0],"("+item.code+")");
                                        map.put(FROM[1], item.desc);
                                        list.add(map);
                                    }                   
                                    mAdapter = new DiagnosisAdapter(mContext, list, R.layout.diagnosis_item, FROM, TO);
                                    mListView.setAdapter(mAdapter);
                                }   
                                break;
                            // Only the poll is requeued. A run that sees just -1 never starts the
                            // tick, so it ends only through later statuses or the poll limit.
                            case -1: 
                                mHandler.sendEmptyMessageDelayed(REQUEST_RESULT_MESSAGE, REQUEST_RESULT_DELAY);
                                break;
                            // Each of these statuses, like 7 below, ends the run and shows the
                            // generic diagnosis error.
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                stopRequest();
                                showErrorDialog(mContext.getString(R.string.diagnosis_error));
                                break;
                            case 7:
                                stopRequest();
                                showErrorDialog(mContext.getString(R.string.diagnosis_error));
                                break;
                        }
                    }
                } else {
                    // A failed poll ends the run immediately, without further retries.
                    stopRequest();
                    ObdResponseWrapper result = wrapper.get(0);
                    ToastManager.show(mContext, result.getMessage());
                }
            }
        };
        
        // Posting INIT delayed lets onCreate finish and makes sure mLastCallback is assigned
        // before initData uses it.
        mHandler.sendEmptyMessageDelayed(INIT,300);
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG,"ondestory");
        // Pending tick and poll messages are dropped, so neither runs against the destroyed
        // screen.
        mHandler.removeMessages(UPDATE_MESSAGE);
        mHandler.removeMessages(REQUEST_RESULT_MESSAGE);
        mFilterColors.recycle();
        super.onDestroy();
    }
    
    /**
     * 初始化界面（获取上次检测结果）
     */
    private void initData(){
        // The last result is requested by IMEI, with a loading dialog. The response is handled by
        // mLastCallback.
        new GetLastDiagnosisRequest().startRequest(mLastCallback, new LoadingDialog(mContext), SpManager.getInstance().getImei());
    }
    
    /**
     * 开始请求检测结果数据
     */
    private void startCycleRequest() {
        // Everything that might remain from an earlier run is reset here. The tick itself does not
        // start until the first status 0 or 1 result, so the cap of 100 set here is set again
        // before it is read.
        mPaused = false;
        mScaningList.clear();
        mAddedList.clear();        
        // The part names are reordered by DiagnosisComparator before each run, so the tick shows
        // them in that order.
        Collections.sort(mDiagnosisParts, new DiagnosisComparator());
        mProgress = 0;
        mPartsIndex = 0;
        mRequestTimes = 0;
        mMaxPercent = 100;
        // Resetting the delay here gives every run the same 600 ms pace.
        mUpdatePercentDelay = UPDATE_DELAY;      
        mPercentText.setText(mProgress+"%");
        mStartButton.setVisibility(View.GONE);
        mPercentLayout.setVisibility(View.VISIBLE);
        mNotStartText.setVisibility(View.GONE); 
        mListView.setVisibility(View.GONE);
        mNoErrorLayout.setVisibility(View.GONE);
        mDiagnosisiTimeText.setText(R.string.diagnosis_inprogress);
        // The first poll goes out 10 s after the run starts, and mRequestTimes counts it as the
        // first of 30.
        mHandler.sendEmptyMessageDelayed(REQUEST_RESULT_MESSAGE, REQUEST_RESULT_DELAY); 
        mNoticeLayout.setVisibility(View.GONE);
        // The list adapter is bound to the live list, so the status 0 branch can refresh it in
        // place.
        mAdapter = new DiagnosisAdapter(mContext, mScaningList, R.layout.diagnosis_item, FROM, TO);
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * 定义Handler用于处理接收到的Message
     */
    Handler mHandler = new Handler() { 
        @Override 
        public void handleMessage(Message msg) {   
            switch (msg.what) {
            case INIT:
                initData();
                break;
            case UPDATE_MESSAGE:
                // Rescheduling happens first. The tick therefore keeps running while progress
                // waits at mMaxPercent, and it only ends once 100 is reached or stopRequest
                // removes it.
                mHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE, mUpdatePercentDelay);
                mDiagnosisiTimeText.setVisibility(View.VISIBLE);  
                if(mProgress < mMaxPercent){
                    // Progress values 1, 11, 21 and so on up to 91 change the tint. Index is 0 to
                    // 9, and % 9 wraps 91 back to the first color.
                    if(mProgress % 10 == 1){
                        int index = mProgress / 10;
                        int color = mFilterColors.getColor(index % 9, 0);
                        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        mImg.setColorFilter(colorFilter);    
                    }
                    // A new part name shows when progress is a multiple of mUpdateParts. The index
                    // check stops at the last name even when more multiples remain below 100.
                    if((mProgress % mUpdateParts) == 0 && mPartsIndex < mDiagnosisParts.size()){
                        mDiagnosisPartText.setText(mDiagnosisParts.get(mPartsIndex));
                        mPartsIndex++;
                    }
                    mProgress++;
                    mPercentText.setText(mProgress+"%");
                }else{
                    // Progress that has caught up with a cap below 100 does nothing here. The tick
                    // just keeps waiting for a higher cap.
                    if(mProgress >= 100){
                        Logger.d(TAG,"progress:100");
                        mHandler.removeMessages(UPDATE_MESSAGE);
                        mHandler.removeMessages(REQUEST_RESULT_MESSAGE);
                        mDiagnosisPartText.setText(R.string.diagnosis_current);
                        mDiagnosisPartText.setVisibility(View.VISIBLE);
                        // The adapter counted is whichever one is bound now: the live list, or the
                        // final list from status 1.
                        if(mListView.getAdapter().getCount() == 0){
                            mListView.setVisibility(View.GONE);
                            mNoErrorLayout.setVisibility(View.VISIBLE);
                        }else{
                            mListView.setVisibility(View.VISIBLE);
                        }
                        mDiagnosisiTimeText.setText(R.string.diagnosis_time);
                        mStartButton.setVisibility(View.VISIBLE);
                        mPercentLayout.setVisibility(View.GONE);
                        // The result dialog appears only after the list and buttons are restored.
                        showCompleteDialog();
                    }
                }    
                break;
            case REQUEST_RESULT_MESSAGE:
                Logger.d(TAG,"mRequestTimes:"+mRequestTimes+"=====totalTime:"+REQUEST_TIMES);
                // Polls below the limit send a request and count it. Once 30 have been sent, the
                // next message ends the run with the timeout dialog.
                if(mRequestTimes < REQUEST_TIMES){
                    // Polls use the vehicle id and pass no loading dialog, so the screen stays
                    // usable while they run.
                    new GetScanRequest().startRequest(mScanResultCallback, null, SpManager.getInstance().getVehicleId());
                    mRequestTimes++;
                }else{
                    stopRequest();
                    showErrorDialog(mContext.getString(R.string.diagnosis_outtime));
                }
                break;
            }
        }   
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.diagnosis_button:
            //弹出检测提示对话框，确认后发送检测开始请求
            mWarningDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogStyle)).create();
            mWarningDialog.show();
            mWarningDialog.getWindow().setContentView(R.layout.diagnosis_warning_dialog);
            Button cancel = (Button) mWarningDialog.getWindow().findViewById(R.id.diagnosis_cancel);
            Button next = (Button) mWarningDialog.getWindow().findViewById(R.id.diagnosis_confirm);
            cancel.setOnClickListener(this);
            next.setOnClickListener(this);
            break;
        case R.id.diagnosis_conditions:
            // The condition dialog's only button has its click handled here and dismisses it.
            mConditionDialog = new AlertDialog.Builder(mContext).create();
            mConditionDialog.show();
            mConditionDialog.getWindow().setContentView(R.layout.diagnosis_condition_dialog);
            Button know = (Button) mConditionDialog.getWindow().findViewById(R.id.diagnosis_know);
            know.setOnClickListener(this);
            break;
        // Case diagnosis_confirm has no break, so it falls through to diagnosis_cancel. Confirming
        // sends the start request and then also dismisses the warning dialog.
        case R.id.diagnosis_confirm:            
            mStartButton.setEnabled(false);
            new StartScanRequest().startRequest(mStartScanCallback, null, SpManager.getInstance().getImei());
        case R.id.diagnosis_cancel:
            mWarningDialog.dismiss();
            break;
        case R.id.diagnosis_know:
            mConditionDialog.dismiss();
            break;
        }
    }
    
    
    /**
     * Ends a run by removing both pending messages and reloading the last result through initData,
     * which resets the list and notice views. The start button then returns in place of the
     * percent.
     */
    void stopRequest() {
        Logger.d(TAG,"stopRequest");
        mHandler.removeMessages(REQUEST_RESULT_MESSAGE);
        mHandler.removeMessages(UPDATE_MESSAGE); 
        initData();
        mStartButton.setVisibility(View.VISIBLE);
        mPercentLayout.setVisibility(View.GONE);
    }
    
    void showErrorDialog(String error){        
        // Nothing is shown while the screen is paused, and the dialog is not queued for later.
        if(!mPaused){
            mErrorDialog = new AlertDialog.Builder(mContext).create();
            mErrorDialog.show();
            mErrorDialog.getWindow().setContentView(R.layout.diagnosis_condition_dialog);
             TextView text = (TextView) mErrorDialog.getWindow().findViewById(R.id.update_title);
            text.setText(error);
            // Messages shorter than 10 characters are centered. Longer ones keep the layout's
            // gravity.
            if(error.length() < 10){
                text.setGravity(Gravity.CENTER);
            }
            Button know = (Button) mErrorDialog.getWindow().findViewById(R.id.diagnosis_know);
            know.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorDialog.dismiss();
                }
            });
        }
    }
    
    /**
     * Reuses the condition dialog layout with larger, centered completion text. Like the error
     * dialog, it is skipped while the screen is paused.
     */
    void showCompleteDialog(){  
        Logger.d(TAG,"showCompleteDialog:"+mPaused);
        if(!mPaused){
            mResultDialog = new AlertDialog.Builder(mContext).create();
            mResultDialog.show();
            mResultDialog.getWindow().setContentView(R.layout.diagnosis_condition_dialog);
            TextView text = (TextView) mResultDialog.getWindow().findViewById(R.id.update_title);
            text.setText(R.string.diagnosis_complete);
            text.setTextSize(25);
            text.setGravity(Gravity.CENTER);
            Button know = (Button) mResultDialog.getWindow().findViewById(R.id.diagnosis_know);
            know.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mResultDialog.dismiss();
                }
            });
        }
    }
    
    /**
     * Adds alternating colors to SimpleAdapter's rows by tinting each row's left bar.
     */
    class DiagnosisAdapter extends SimpleAdapter{

        public DiagnosisAdapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            View leftView = v.findViewById(R.id.left_bar);
            // Rows 0, 2, 4 and so on get the first color resource, and rows 1, 3, 5 and so on get
            // the second. The view is tinted on every bind, so recycled rows never keep a stale
            // color.
            if (position % 2 == 0) {  
                leftView.setBackgroundColor(getResources().getColor(R.color.dignosis_odd_color));
            } else {
                leftView.setBackgroundColor(getResources().getColor(R.color.dignosis_even_color));
            }  
            
            return v;
        }
    }
}

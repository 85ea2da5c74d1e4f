/*
 * Runs the main screen: a map showing the car, a weekly driving-statistics page flipper, a
 * diagnosis summary and a dealer message badge. The screen has two modes chosen by isSafe, main
 * and anti-theft. startOutAnimation and startInAnimation slide the panels and then post
 * ANIMATION_OUT or ANIMATION_IN, and mMapViewHandler then switches layouts, map gestures and
 * overlay visibility. Data comes from async callbacks: polling through the host's refresh service,
 * started in onResume and stopped in onPause, plus on-demand requests. The safe-info callback
 * clears and redraws every map overlay from one SafeBean. isPause makes late callbacks return
 * without touching views.
 */
package com.client.obd.carshop.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.client.obd.R;
import com.client.obd.carshop.diagnosis.DiagnosisActivity;
import com.client.obd.carshop.main.MyViewFlipper.OnViewFlipperListener;
import com.client.obd.carshop.main.QueryBeanTask.AddViewDataInterface;
import com.client.obd.carshop.main.dealer.DealerActivity;
import com.client.obd.carshop.main.refresh.IRefreshCallBack;
import com.client.obd.carshop.main.refresh.RefreshService;
import com.client.obd.carshop.main.refresh.requests.GetLastDiagnosisRequest.DiagnosisBean;
import com.client.obd.carshop.main.refresh.requests.GetSafeInfoRequest;
import com.client.obd.carshop.main.refresh.requests.GetSafeInfoRequest.AlarmTrack;
import com.client.obd.carshop.main.refresh.requests.GetSafeInfoRequest.SafeBean;
import com.client.obd.carshop.safe.GetSafeStatuRequest;
import com.client.obd.carshop.safe.RouteSearchActivity;
import com.client.obd.carshop.safe.SetSafeStatuRequest;
import com.client.obd.carshop.statistic.DriverStatisticActivity;
import com.client.obd.carshop.util.CalendarManager;
import com.client.obd.carshop.util.DensityUtils;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.NetAndGPSManager;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.Util;
import com.client.obd.carshop.util.database.OnDataBaseChangeListener;
import com.client.obd.carshop.util.database.StatisticBean;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy.ObdResponseWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 主界面Fragment
 */
public class MainFragment extends FatherFragment implements
        OnDataBaseChangeListener, OnSharedPreferenceChangeListener, AddViewDataInterface {
    /**
     * Posted with a 500 ms delay by startInAnimation so the layout switch happens when the 500 ms
     * translate animations finish.
     */
    private static final int ANIMATION_IN = 100;    // 切换回主界面
    private static final int ANIMATION_OUT = 101;   // 切换到安全防盗界面
    /**
     * Posted from onSharedPreferenceChanged so the badge recount runs on the handler's thread
     * rather than inside the preference callback.
     */
    private static final int SP_CHAGE = 200;

    /**
     * Set true in onPause and false in onResume; the network callbacks, addDataToView and
     * showGPSInfo return early while it is true.
     */
    private boolean isPause = false;
    /**
     * Both callback fields point to the same host activity, cast in onAttach.
     */
    private IMainActivityCallBack mCallBack;
    private IRefreshCallBack mRefreshCallBack;
    /**
     * Recreated on each successful safe response and removed by clearMap; AlermAdapter compares
     * markers against it to choose the car layout over the alarm layout.
     */
    private Marker mCarMarker;          // 小车Marker
    /**
     * User's own position from mLocation, replaced on each showGPSInfo call with a fix and visible
     * only in anti-theft mode.
     */
    private Marker mPeopleMarker;       // 小人Marker
    /**
     * Accuracy circle around the car: hidden for locateType "gps", otherwise sized from radii or
     * 1000 when radii is empty.
     */
    private Circle mCircle;             // 圆圈Polygon
    /**
     * Polyline through the valid points of SafeBean.track; hidden in main mode by
     * showSafeInfo(false).
     */
    private Polyline mTrack;            // 行车轨迹Polyline
    /**
     * Replaced by a new list on each successful safe response; it holds one marker per valid alarm
     * of a recognised category, each with snippet "address&time".
     */
    private ArrayList<Marker> mAlarmMarker; // 报警Marker
    /**
     * Mirrors the server's fence status; the toggle sends its negation and flips it only after an
     * ackCode of 200.
     */
    private boolean isSafeOpen = false; // 是否开通围栏报警
    /**
     * Last page built by getFlipperView.
     */
    View flipperView;                   // 行车轨迹周报表
    /**
     * mYear and position name the week on screen; the flipper listener moves them, and onResume
     * and onActivityCreated reset them to the current week.
     */
    private int mYear;                  // 年份
    private int position = 0;           // 周数
    /**
     * True from the start to the end of the statistics slide; click handlers check it and ignore
     * taps while a slide runs.
     */
    public boolean isAnimationRunning = false;   //动画是否正在运行
    /**
     * Debounces the week buttons: a press within 500 ms of the last accepted one is ignored.
     */
    private long mFlipperViewLastClickTime = 0;  // 上次翻页点击时间
    private RelativeLayout mMainLocationLayout;
    private RelativeLayout mSafeLocationLayout;

    /**
     * Root view kept across onCreateView calls so it can be detached from its old parent before a
     * new one is inflated.
     */
    View v = null;

    // 地图控件
    private View mMainTitleView;             // 地图顶部标题
    private ImageButton mMainRefresh;    // 地图 刷新
    private ImageButton mSafeRefresh;    // 安全 刷新
    private RelativeLayout mSafeGPSIsOpenImage;
    private LinearLayout mMapLayout;         
    private AMap mSecurityMap;                // 安全地图
    private TextView mMainLoctionText;       // 显示小车状态
    private TextView mSafeLoctionText;       // 显示小车状态
    private Button mSafeCheckBox;            // 是否开通围栏
    private Button mSafeBackButton;          // 回到主界面
    private ImageButton mMainSafeRefreshButton; // 安全刷新
    private ImageButton mSafeLoction;            // 跳转导航
    private View mMainStatisticLayout;    // 行车轨迹
    private View mStatisticLayout;
    private View mMainSafeLayout;         // 安全防盗
    private View mDiagnosisLayout;        // 故障诊断
    private TextView mDiagnosisNumberText;
    private TextView mDiagnosisDateText;

    // 行车轨迹控件
    private ImageView mPreWeekButton;
    private ImageView mNextWeekButton;
    private MyViewFlipper mDrivingBehaviorViewFlipper;
    private TextView mDrivingBehaviorDateText;
    private OnViewFlipperListener mOnViewFlipperListener;
    private SafeBean mSafeBean;
    private AsynRequestCallback mSafeCallback;
    private AsynRequestCallback mIsSafeOpenCallBack;
    private AsynRequestCallback mDiagnosisCallback;
    private AsynRequestCallback mDrivingBehaviorsCallback;

    /**
     * True in anti-theft mode; read by setMapSettings, showSafeInfo, showGPSInfo, the marker click
     * listener and the camera zoom in mSafeCallback.
     */
    public boolean isSafe;
    /**
     * Zoom recorded by the anti-theft camera listener, so a refresh in that mode re-centres on the
     * car without resetting the user's zoom; main mode uses 14.
     */
    private float mZoomLevel = 14;

    // 处理界面切换和消息数变化
    private Handler mMapViewHandler = new Handler() {
        // The Handler is created with the no-argument constructor, so it runs on the looper of the
        // thread that built the fragment.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // isSafe is cleared before the calls below because showGPSInfo, showSafeInfo and
                // setMapSettings all read it to decide visibility and gestures.
                case ANIMATION_IN:
                    mMainStatisticLayout.setVisibility(View.VISIBLE);
                    mDiagnosisLayout.setVisibility(View.VISIBLE);
                    mMainLocationLayout.setVisibility(View.VISIBLE);
                    mSafeLocationLayout.setVisibility(View.GONE);
                    isSafe = false;
                    showGPSInfo();
                    showSafeInfo(isSafe);
                    setMapSettings(isSafe);
                    // Back in main mode the map re-centres on the car at zoom 14, flat and
                    // north-up, with its info window closed.
                    if (mCarMarker != null) {
                        if (mCarMarker.isInfoWindowShown()) {
                            mCarMarker.hideInfoWindow();
                        }
                        mSecurityMap.moveCamera(CameraUpdateFactory
                                .newCameraPosition(new CameraPosition.Builder()
                                        .target(mCarMarker.getPosition())
                                        .zoom(14f).bearing(0).tilt(0).build()));
                    }
                    // Alarm markers stay on the map but were hidden by showSafeInfo(false); their
                    // open info windows are closed here too.
                    if (mAlarmMarker != null && !mAlarmMarker.isEmpty()) {
                        for (Marker m : mAlarmMarker) {
                            if (m.isInfoWindowShown()) {
                                m.hideInfoWindow();
                            }
                        }
                    }
                    // The sliding menu is enabled only in main mode; the same expression is used
                    // on every mode change and in onResume.
                    mCallBack.setSlidingMenuShow(isSafe ? false : true);
                    break;
                case ANIMATION_OUT:
                    // Mirrors ANIMATION_IN: main panels hidden, anti-theft bar shown, then the GPS
                    // prompt may appear once.
                    mMainStatisticLayout.setVisibility(View.GONE);
                    mDiagnosisLayout.setVisibility(View.GONE);
                    mMainLocationLayout.setVisibility(View.GONE);
                    mSafeLocationLayout.setVisibility(View.VISIBLE);
                    isSafe = true;
                    showGPSInfo();
                    showSafeInfo(isSafe);
                    setMapSettings(isSafe);
                    mCallBack.setSlidingMenuShow(isSafe ? false : true);
                    showGPSSettingDialog();
                    break;
                // Sums the message counts for types 1, 2 and 3; counts 2, 0 and 5 show "7", while
                // 0 hides the badge. It runs only when the badge exists and the dealer area is
                // visible.
                case SP_CHAGE:
                    if(mMessageNumberText!=null){
                        if (mMy4sLayout.getVisibility() == View.VISIBLE) {
                            int messageCount = 0;
                            for (int i = 1; i < 4; i++) {
                                messageCount += SpManager.getMessageCount(
                                        mContext, i);
                            }
                            Logger.v("messageCount",
                                    String.valueOf(messageCount));
                            if (messageCount > 0) {
                                mMessageNumberText.setText(String
                                        .valueOf(messageCount));
                                mMessageNumberText.setVisibility(View.VISIBLE);
                            } else {
                                mMessageNumberText.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Visible only when logged in with dealer status "true" and both dealer URL and dealer name
     * set; otherwise INVISIBLE.
     */
    private RelativeLayout mMy4sLayout;
    private TextView mMessageNumberText;
    /**
     * Latest fix written by the AMap location listener; null until the first fix arrives and read
     * by showGPSInfo and the route-search fallback.
     */
    private Location mLocation;
    private AMapLocationListener aMapLocationListener;
    private GpsStatus.Listener mGpsStatusListener;
    private LocationManagerProxy mAMapLocationManager;

    /**
     * The casts throw ClassCastException if the host activity does not implement both
     * IMainActivityCallBack and IRefreshCallBack.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallBack = (IMainActivityCallBack) activity;
        mRefreshCallBack = (IRefreshCallBack) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isAnimationRunning = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        stopRefreshServer();
        SpManager.removeOnMessageCountChangeListener(this);
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(aMapLocationListener);
            mAMapLocationManager.destory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        SpManager.setOnMessageCountChangeListener(this);
        // The proxy is fetched again only when the field is null; getLoction, reached through
        // showGPSInfo, also replaces it.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
        }
        // Polling starts before mYear and position are reset further down, so the behaviour
        // request carries the week held before this call.
        startRefreshServer();
        mCallBack.setSlidingMenuShow(isSafe ? false : true);
        mCallBack.setAddViewDataInterface(this);
        
        showGPSInfo();
        // Layout visibility is restored here because returning to the fragment does not replay the
        // ANIMATION_OUT message.
        if (isSafe) {
            mMainStatisticLayout.setVisibility(View.GONE);
            mDiagnosisLayout.setVisibility(View.GONE);
            mMainLocationLayout.setVisibility(View.GONE);
            mSafeLocationLayout.setVisibility(View.VISIBLE);
            showGPSInfo();
            showSafeInfo(isSafe);
        }
        setMapSettings(isSafe);
        // 每次返回后更新标题
        if (SpManager.getIsLogin(mContext)
                && SpManager.getInstance().getModelName() != null
                && !SpManager.getInstance().getModelName().equals("")) {
            mTitle.setText(SpManager.getInstance().getModelName());
        } else {
            mTitle.setText(getString(R.string.app_name));
        }
        // Same badge recount as SP_CHAGE, run directly because counts may have changed while
        // paused.
        if(mMessageNumberText!=null){
            if (mMy4sLayout.getVisibility() == View.VISIBLE) {
                int messageCount = 0;
                for (int i = 1; i < 4; i++) {
                    messageCount += SpManager.getMessageCount(mContext, i);
                }
                Logger.v("messageCount", String.valueOf(messageCount));
                if (messageCount > 0) {
                    mMessageNumberText.setText(String.valueOf(messageCount));
                    mMessageNumberText.setVisibility(View.VISIBLE);
                } else {
                    mMessageNumberText.setVisibility(View.GONE);
                }
            }
        }
        // Rebuilds the flipper with one page for today's week; addDataToView later fills the
        // flipper's first child.
        Date date = new Date();
        mYear = CalendarManager.getYear(date);
        position = CalendarManager.getWeekCountInYear(date);
        mDrivingBehaviorViewFlipper.removeAllViews();
        mDrivingBehaviorViewFlipper.addView(getFlipperView(mYear, position));
    }

    /**
     * 开启Refresh服务
     */
    public void startRefreshServer() {
        // Polling starts only when logged in and bound. The request types started here must match
        // the types stopped in stopRefreshServer.
        if (mCallBack.isLoginAndBind()) {
            // 行车轨迹
            mRefreshCallBack.startRequest(RefreshService.TYPE_BEHAVOR,
                    mDrivingBehaviorsCallback,
                    String.valueOf(mYear) + "/" + String.valueOf(position)
                            + "/" + String.valueOf(1));
            // 安全防盗
            mRefreshCallBack.startRequest(RefreshService.TYPE_SAFE,
                    mSafeCallback, null);
            // 故障诊断
            mRefreshCallBack.startRequest(RefreshService.TYPE_DIAGNOSIS,
                    mDiagnosisCallback, null);
        }
    }

    /**
     * 停止Refresh服务
     */
    public void stopRefreshServer() {
        // mRefreshCallBack is null before onAttach; the three types stopped match those started in
        // startRefreshServer.
        if (mRefreshCallBack != null) {
            mRefreshCallBack
                    .stopRequest(RefreshService.TYPE_BEHAVOR);
            mRefreshCallBack.stopRequest(RefreshService.TYPE_SAFE);
            mRefreshCallBack.stopRequest(RefreshService.TYPE_DIAGNOSIS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setLayout(int id) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(id, mBodyView, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Detaches the view kept from an earlier call from its parent before a new root is
        // inflated.
        if (v != null) {
            ViewParent vp = v.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) v.getParent();
                if (parent != null) {
                    parent.removeView(v);
                }
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.main_fragment_title_layout, container,
                false);

        // GPS状态变化时刷新位置显示
        LocationManager locationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        // The GPS status listener is kept in a field so onDestroyView can remove it; start and
        // stop events refresh the position display.
        locationManager.addGpsStatusListener(mGpsStatusListener = new GpsStatus.Listener() {

            @Override
            public void onGpsStatusChanged(int arg0) {
                switch (arg0) {
                    case GpsStatus.GPS_EVENT_STARTED:
                        // 定位启动
                        showGPSInfo();
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        // 定位停止
                        showGPSInfo();
                        break;
                }
            }
        });
        // mBodyView is the container that setLayout fills in onActivityCreated.
        mBodyView = (ViewGroup) v.findViewById(R.id.body);
        return v;
    }

    /**
     * 显示行车轨迹、故障诊断
     */
    public void startInAnimation() {

        // The statistics panel must be visible for its slide-in to show; its listener drives
        // isAnimationRunning for the whole switch.
        if (mMainStatisticLayout.getVisibility() == View.GONE) {
            mMainStatisticLayout.setVisibility(View.VISIBLE);
        }
        // Any running animation is cleared first so a new one replaces it cleanly.
        mMainStatisticLayout.clearAnimation();
        Animation animation_top_in = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_top_in);
        // Only this animation updates isAnimationRunning; the diagnosis and location animations
        // run alongside it unchecked.
        animation_top_in.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // 点击行车轨迹启动动画
                isAnimationRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 点击行车轨迹结束动画
                isAnimationRunning = false;
            }
        });
        mMainStatisticLayout.setAnimation(animation_top_in);
        mMainStatisticLayout.startAnimation(animation_top_in);

        if (mDiagnosisLayout.getVisibility() == View.GONE) {
            mDiagnosisLayout.setVisibility(View.VISIBLE);
        }
        mDiagnosisLayout.clearAnimation();
        Animation animation_buttom_in = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_buttom_in);
        mDiagnosisLayout.setAnimation(animation_buttom_in);
        mDiagnosisLayout.startAnimation(animation_buttom_in);
        
        // The anti-theft location bar slides up by 143 dp, converted to pixels by DensityUtils,
        // over 500 ms to match the handler delay below.
        mSafeLocationLayout.clearAnimation();
        Animation animation_location_in = new TranslateAnimation(0, 0, 0, 
                -DensityUtils.dip2px(mContext, 143));
        animation_location_in.setDuration(500);
        mSafeLocationLayout.setAnimation(animation_location_in);
        mSafeLocationLayout.startAnimation(animation_location_in);
        
        // 动画结束后切换回主界面
        mMapViewHandler.sendEmptyMessageDelayed(ANIMATION_IN, 500);
    }

    /**
     * 隐藏行车轨迹、故障诊断
     */
    public void startOutAnimation() {

        // Reverse of startInAnimation: panels slide out, the main location bar slides down, and
        // ANIMATION_OUT follows after 500 ms.
        mMainStatisticLayout.clearAnimation();
        Animation animation_top_out = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_top_out);
        animation_top_out.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // 点击行车轨迹启动动画
                isAnimationRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 点击行车轨迹结束动画
                isAnimationRunning = false;
            }
        });
        mMainStatisticLayout.setAnimation(animation_top_out);
        mMainStatisticLayout.startAnimation(animation_top_out);

        mDiagnosisLayout.clearAnimation();
        Animation animation_buttom_out = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_bottom_out);
        mDiagnosisLayout.setAnimation(animation_buttom_out);
        mDiagnosisLayout.startAnimation(animation_buttom_out);
        
        mMainLocationLayout.clearAnimation();
        // Downward translate of 143 dp over 500 ms; the visibility change itself happens only when
        // the handler message arrives.
        Animation animation_location_out = new TranslateAnimation(0, 0, 0, 
                DensityUtils.dip2px(mContext, 143));
        animation_location_out.setDuration(500);
        mMainLocationLayout.setAnimation(animation_location_out);
        mMainLocationLayout.startAnimation(animation_location_out);

        // The delay equals the translate duration so the layouts switch once the bars have moved.
        mMapViewHandler.sendEmptyMessageDelayed(ANIMATION_OUT, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 设置Map相应参数
     * @param isSafe 是否是安全地图
     */
    private void setMapSettings(boolean isSafe) {
        // Both modes turn off scale, zoom buttons, location button, tilt and rotation and keep
        // scrolling; only anti-theft mode enables pinch zoom and tracks the zoom level.
        if (isSafe) {
            mSecurityMap.getUiSettings().setScaleControlsEnabled(false); // 设置比例尺 
            mSecurityMap.getUiSettings().setZoomControlsEnabled(false); // 设置缩放按钮
            mSecurityMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮
            mSecurityMap.getUiSettings().setTiltGesturesEnabled(false); // 是否倾斜
            mSecurityMap.getUiSettings().setRotateGesturesEnabled(false); // 是否旋转
            mSecurityMap.getUiSettings().setScrollGesturesEnabled(true); // 是否移动
            mSecurityMap.getUiSettings().setZoomGesturesEnabled(true); // 是否缩放
            // Records the finished zoom so the next safe refresh keeps it; the main branch sets no
            // listener, so this one stays registered after leaving anti-theft mode.
            mSecurityMap.setOnCameraChangeListener(new OnCameraChangeListener() {

                    @Override
                    public void onCameraChangeFinish(CameraPosition arg0) {
                        mZoomLevel = arg0.zoom;
                    }

                    @Override
                    public void onCameraChange(CameraPosition arg0) {
                       
                    }
                    
                });
        } else {
            // Main mode disables zoom gestures, so the map stays at the zoom set when re-centring
            // on the car.
            mSecurityMap.getUiSettings().setScaleControlsEnabled(false); // 设置比例尺 
            mSecurityMap.getUiSettings().setZoomControlsEnabled(false); // 设置缩放按钮
            mSecurityMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮
            mSecurityMap.getUiSettings().setTiltGesturesEnabled(false); // 是否倾斜
            mSecurityMap.getUiSettings().setRotateGesturesEnabled(false); // 是否旋转
            mSecurityMap.getUiSettings().setScrollGesturesEnabled(true); // 是否移动
            mSecurityMap.getUiSettings().setZoomGesturesEnabled(false); // 是否缩放
        }
    }

    /**
     * 是否展示围栏信息
     * @param isShow   是否展示
     */
    private void showSafeInfo(boolean isShow) {
        // The car marker is not touched, so it stays visible in both modes while circle, track,
        // people and alarm overlays follow isShow.
        if (mCircle != null) {
            mCircle.setVisible(isShow);
        }
        if (mTrack != null) {
            mTrack.setVisible(isShow);
        }
        if (mPeopleMarker != null) {
            mPeopleMarker.setVisible(isShow);
        }
        if (mAlarmMarker != null && !mAlarmMarker.isEmpty()) {
            for (Marker m : mAlarmMarker) {
                m.setVisible(isShow);
            }
        }
    }
    /**
     * 获取当前位置
     */
    private void getLoction() {
        LocationSource.OnLocationChangedListener onLocationChangedListener = new LocationSource.OnLocationChangedListener() {

            @Override
            public void onLocationChanged(Location location) {
                mLocation = location;
            }
        };
        // getLoction runs on every showGPSInfo call while GPS is on, so removing the earlier
        // listener first keeps a single registration.
        if (mAMapLocationManager != null && aMapLocationListener != null) {
            // The listener of the call before is removed, so only one stays registered.
            mAMapLocationManager.removeUpdates(aMapLocationListener);
        }
        // A fresh proxy instance replaces the field each call, including the one destroyed in
        // onPause.
        mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
        // Both onLocationChanged overloads store the fix in mLocation; provider callbacks are
        // ignored.
        aMapLocationListener = new AMapLocationListener() {

            @Override
            public void onProviderDisabled(String arg0) {
            }

            @Override
            public void onProviderEnabled(String arg0) {
            }

            @Override
            public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
            }

            @Override
            public void onLocationChanged(AMapLocation location) {
                mLocation = location;
            }
            @Override
            public void onLocationChanged(Location arg0) {
                
                mLocation = arg0;
            }
        };
      
        // Requests updates with a minimum interval of 30 * 1000 = 30000 ms and a minimum distance
        // of 1000.
        mAMapLocationManager.requestLocationUpdates(
                "lbs", 30 * 1000, 1000,
                aMapLocationListener);
    }

    /**
     * 清除地图上所有Marker
     */
    private void clearMap() {
        // Removes the overlays built from a safe response; the people marker is handled separately
        // by showGPSInfo.
        if (mCarMarker != null) {
            mCarMarker.remove();
        }
        if (mCircle != null) {
            mCircle.remove();
        }
        if (mTrack != null) {
            mTrack.remove();
        }
        if (mAlarmMarker != null && !mAlarmMarker.isEmpty()) {
            for (Marker m : mAlarmMarker) {
                m.remove();
            }
            // The list is emptied after removal so later hide or remove loops skip the removed
            // markers.
            mAlarmMarker.clear();
        }
    }

    /**
     * Changes only the button background; isSafeOpen is updated separately by the callers.
     */
    private void setChecked(boolean isChecked) {
        if (isChecked) {
            mSafeCheckBox.setBackgroundResource(R.drawable.safe_on);
        } else {
            mSafeCheckBox.setBackgroundResource(R.drawable.safe_off);
        }
    }

    /**
     * Builds the whole screen: inflates the body, creates the map, wires every click handler and
     * creates the async callbacks that onResume's polling and the buttons use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before any findViewById on mBodyView, since it inflates the body content.
        setLayout(R.layout.main_fragment);
        mMapLayout = (LinearLayout) mBodyView.findViewById(R.id.map);
        try {
            // Initialises the AMap SDK before a map fragment is created; a RemoteException is only
            // printed.
            MapsInitializer.initialize(mContext);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        // The map fragment is added through the child fragment manager into the R.id.map
        // container; mSecurityMap is used by all map code below.
        SupportMapFragment map_fragmet = SupportMapFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        transaction.add(R.id.map, map_fragmet).commit();
        mSecurityMap = map_fragmet.getMap();
        // Reset so a fresh view starts with clicks enabled.
        isAnimationRunning = false;

        // 控制行程轨迹的标题
        mMainTitleView = mBodyView.findViewById(R.id.title_bar);
        // An empty listener makes the title bar clickable, so its taps are consumed rather than
        // passed to views beneath it.
        mMainTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Menu toggling is ignored during a slide.
        mBackButton = (Button) mBodyView.findViewById(R.id.main_back_button);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAnimationRunning) {
                    mCallBack.toggleSlidingMenu();
                }
            }
        });

        mMy4sLayout = (RelativeLayout) mBodyView.findViewById(R.id.my_4s_text);
        mMessageNumberText = (TextView) mBodyView.findViewById(R.id.message_number_text);
        // The dealer area needs login, status exactly "true", a non-empty URL and a non-empty
        // dealer name; any missing item hides it and the badge.
        if (!SpManager.getIsLogin(mContext) || TextUtils.isEmpty(SpManager.getInstance().getStatus()) ||
                !SpManager.getInstance().getStatus().equals("true") || 
                TextUtils.isEmpty(SpManager.getInstance().getUrl()) ||
                TextUtils.isEmpty(SpManager.getInstance().getDealerName())) {
            
            mMy4sLayout.setVisibility(View.INVISIBLE);
            mMessageNumberText.setVisibility(View.GONE);
        } else {
            mMy4sLayout.setVisibility(View.VISIBLE);
            int messageCount = 0;
            for (int i = 1; i < 4; i++) {
                messageCount += SpManager.getMessageCount(mContext, i);
            }
            if (messageCount == 0) {
                mMessageNumberText.setVisibility(View.GONE);
            } else {
                mMessageNumberText.setVisibility(View.VISIBLE);
                mMessageNumberText.setText(String.valueOf(messageCount));
            }
        }
        // Opens the dealer screen when logged in and bound, otherwise the login flow; ignored
        // during a slide.
        mMy4sLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isAnimationRunning) {
                    if (mCallBack.isLoginAndBind()) {
                        getActivity().startActivity(
                                new Intent(mContext, DealerActivity.class));
                    } else {
                        mCallBack.goToLogin();
                    }
                }
            }
        });
        
        
        mTitle = (TextView) mBodyView.findViewById(R.id.main_title_text);
        // 显示标题
        if (SpManager.getIsLogin(mContext)
                && SpManager.getInstance().getModelName() != null
                && !SpManager.getInstance().getModelName().equals("")) {
            mTitle.setText(SpManager.getInstance().getModelName());
        } else {
            mTitle.setText(getString(R.string.app_name));
        }

        // 行车轨迹
        mMainStatisticLayout = mBodyView.findViewById(R.id.main_title);
        mStatisticLayout = mBodyView.findViewById(R.id.main_statistic_layout);
        // Empty listener so taps on the statistics panel are consumed here.
        mStatisticLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Success is ignored here; the flipper page is filled through addDataToView. A non-200
        // result shows the first wrapper's message.
        mDrivingBehaviorsCallback = new AsynRequestCallback() {

            @Override
            public void onCallback(int ackCode,
                    ArrayList<ObdResponseWrapper> wrapper) {

                if (ackCode != 200) {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };
        mPreWeekButton = (ImageView) mBodyView
                .findViewById(R.id.statistic_pre_date);
        mNextWeekButton = (ImageView) mBodyView
                .findViewById(R.id.statistic_next_date);
        mDrivingBehaviorViewFlipper = (MyViewFlipper) mBodyView
                .findViewById(R.id.statistic_viewflipper);
        mDrivingBehaviorDateText = (TextView) mBodyView
                .findViewById(R.id.statistic_date);
        // Supplies pages as the user flips; it moves mYear and position before building the page.
        mOnViewFlipperListener = new OnViewFlipperListener() {

            @Override
            public View getPreviousView() {
                // Stepping back from week 1 gives 0, so the year drops by one and position becomes
                // the last week number CalendarManager gives for that year.
                position--;
                if (position <= 0) {
                    mYear--;
                    position = CalendarManager.getWeekNumberInYear(mYear);
                }
                return getFlipperView(mYear, position);
            }

            @Override
            public View getNextView() {
                // Stepping past the last week of the year moves to week 1 of the next year.
                position++;
                if (position > CalendarManager.getWeekNumberInYear(mYear)) {
                    mYear++;
                    position = 1;
                }
                return getFlipperView(mYear, position);
            }
        };
        // Starts on the current week; the listener above moves from here.
        Date date = new Date();
        mYear = CalendarManager.getYear(date);
        position = CalendarManager.getWeekCountInYear(date);
        mDrivingBehaviorViewFlipper.removeAllViews();
        mDrivingBehaviorViewFlipper.addView(getFlipperView(mYear, position));
        mDrivingBehaviorViewFlipper
                .setOnViewFlipperListener(mOnViewFlipperListener);

        // Requires login and bind, and accepts a press only if more than 500 ms passed since the
        // last accepted one.
        mPreWeekButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAnimationRunning) {
                    if (mCallBack.isLoginAndBind()) {
                        if ((System.currentTimeMillis() - mFlipperViewLastClickTime) > 500) {
                            mDrivingBehaviorViewFlipper.showPrevious();
                            mFlipperViewLastClickTime = System.currentTimeMillis();
                        }
                    } else {
                        mCallBack.goToLogin();
                    }
                }
            }
        });

        mNextWeekButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAnimationRunning) {
                    if (mCallBack.isLoginAndBind()) {
                        if ((System.currentTimeMillis() - mFlipperViewLastClickTime) > 500) {

                            // getYear() + 1900 is the current year; at or past the current week it
                            // toasts instead of flipping, and the timestamp is still updated.
                            if (mYear == (new Date().getYear() + 1900)
                                    && position >= CalendarManager
                                            .getWeekCountInYear(new Date())) {
                                ToastManager.show(mContext,
                                        R.string.nextweek_no_data);
                            } else {
                                mDrivingBehaviorViewFlipper.showNext();
                            }

                            mFlipperViewLastClickTime = System
                                    .currentTimeMillis();
                        }

                    } else {
                        mCallBack.goToLogin();
                    }
                }
            }
        });

        // Database changes call onDataBaseChanged, which re-queries the week on screen.
        mCallBack.getHelper(mContext).setOnDataBaseChangeListener(this);

        // 安全防盗
        // 跳转GPS
        mSafeLoction = (ImageButton) mBodyView.findViewById(R.id.safe_gps);
        // With GPS on it tries the external navigation app named in setPackage; when startActivity
        // throws, for example when that app is absent, the catch falls back to the in-app route
        // search.
        mSafeLoction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAnimationRunning) {
                    if (NetAndGPSManager.isOpenGPS(mContext)) {
                        try {

                            // No navigation without a car position; mSafeBean is null before the
                            // first successful safe response and after a failed one.
                            if (mSafeBean == null || mSafeBean.car == null
                                    || TextUtils.isEmpty(mSafeBean.car.lat)
                                    || TextUtils.isEmpty(mSafeBean.car.lng)) {
                                ToastManager.show(mContext, getString(R.string.no_car_position));
                            } else {
                                Intent intent = new Intent(
                                        "android.intent.action.VIEW",
                                        Uri
                                                .parse("androidamap://navi?sourceApplication="
                                                        + getActivity()
                                                                .getPackageName()
                                                        + "&lat="
                                                        + mSafeBean.car.lat
                                                        + "&lon="
                                                        + mSafeBean.car.lng
                                                        + "&dev=1&style=2"));
                                intent.setPackage("com.autonavi.minimap");
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            // The fallback needs both the user's fix and the car's coordinates.
                            if (mLocation == null) {
                                ToastManager.show(mContext,
                                        getString(R.string.no_person_position));
                            } else if (mSafeBean == null
                                    || mSafeBean.car == null
                                    || TextUtils.isEmpty(mSafeBean.car.lat)
                                    || TextUtils.isEmpty(mSafeBean.car.lng)) {
                                ToastManager.show(mContext, getString(R.string.no_car_position));
                            } else {
                                // The user's position is passed as doubles and the car's as the
                                // strings received from the server, all inside a bundle under
                                // "location".
                                Bundle bd = new Bundle();
                                bd.putDouble("location_lat", mLocation.getLatitude());
                                bd.putDouble("location_lng", mLocation.getLongitude());
                                bd.putString("car_lng", mSafeBean.car.lng);
                                bd.putString("car_lat", mSafeBean.car.lat);
                                Intent i = new Intent(getActivity(),
                                        RouteSearchActivity.class);
                                i.putExtra("location", bd);
                                startActivity(i);
                                getActivity().overridePendingTransition(
                                        R.anim.slide_left_in,
                                        R.anim.slide_left_out);
                            }
                        }
                    } else {
                        ToastManager.show(mContext, getResources().getString(R.string.not_open_gps));
                    }
                }
            }
        });

        // 回到主界面
        mSafeBackButton = (Button) mBodyView.findViewById(R.id.safe_back_button);
        // Returns to main mode unless a slide is already running.
        mSafeBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isAnimationRunning) {
                    startInAnimation();
                }
            }
        });
        
        // These two bars are the ones swapped by the mode change: one for main mode, one for
        // anti-theft mode.
        mMainLocationLayout = (RelativeLayout) mBodyView.findViewById(R.id.main_location_layout);
        mSafeLocationLayout = (RelativeLayout) mBodyView.findViewById(R.id.safe_location_layout);

        // 获取小车位置、小车行车轨迹、圆圈
        mSafeCallback = new AsynRequestCallback() {

            // Rebuilds all anti-theft overlays from the latest SafeBean, used by polling and by
            // the refresh buttons alike.
            @Override
            public void onCallback(int ackCode,
                    ArrayList<ObdResponseWrapper> wrapper) {
                if (isPause) {
                    return;
                }
                if (ackCode == 200) {
                    mSafeBean = (SafeBean) wrapper.get(0);
                    if (mSafeBean != null) {
                        // Old overlays are removed first so repeated refreshes do not stack
                        // markers, circles and tracks.
                        clearMap();
                        showGPSInfo();
                        // The car is drawn only for coordinates Util accepts that are not the
                        // string "0"; otherwise both status lines read no location.
                        if (mSafeBean.car != null
                                && Util.isLngLatAllow(mSafeBean.car.lat,
                                        mSafeBean.car.lng)
                                && !mSafeBean.car.lat.equals("0")
                                && !mSafeBean.car.lng.equals("0")) {
                            mCarMarker = mSecurityMap
                                    .addMarker(new MarkerOptions()
                                            .title(mSafeBean.car.address)
                                            .snippet(mSafeBean.car.time)
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.gps_car))
                                            .position(
                                                    new LatLng(
                                                            Double.parseDouble(mSafeBean.car.lat),
                                                            Double.parseDouble(mSafeBean.car.lng))));
                            // Zoom keeps the user's level in anti-theft mode and is 14 in main
                            // mode; bearing and tilt are reset.
                            mSecurityMap.moveCamera(CameraUpdateFactory
                                            .newCameraPosition(new CameraPosition.Builder()
                                                    .target(
                                                            new LatLng(
                                                                    Double.parseDouble(mSafeBean.car.lat),
                                                                    Double.parseDouble(mSafeBean.car.lng)))
                                                    .zoom(isSafe?mZoomLevel:14)
                                                    .bearing(0).tilt(0)
                                                    .build()));

                            mCircle = mSecurityMap.addCircle(new CircleOptions()
                                            .center(new LatLng(
                                                            Double.parseDouble(mSafeBean.car.lat),
                                                            Double.parseDouble(mSafeBean.car.lng)))
                                            .fillColor(getResources().getColor(R.color.circle_fill_color))
                                            .strokeWidth(0.1f)
                                            .strokeColor(getResources().getColor(R.color.circle_strock_color)));
                            // A "gps" fix hides the circle; other types show it with radii metres,
                            // for example "350" gives 350 and an empty value gives 1000.
                            if (mSafeBean.car.locateType.equals("gps")) {
                                mCircle.setVisible(false);
                            } else {
                                double d = TextUtils
                                        .isEmpty(mSafeBean.car.radii) ? 1000
                                        : Double.parseDouble(mSafeBean.car.radii);
                                mCircle.setRadius(d);
                                mCircle.setVisible(true);
                            }
                            mMainLoctionText.setText(Util.getLocationString(mContext, mSafeBean.car.address,
                                mSafeBean.car.time));
                            mSafeLoctionText.setText(Util.getLocationString(mContext, mSafeBean.car.address,
                                mSafeBean.car.time));
                        } else {
                            mMainLoctionText.setText(getString(R.string.no_location));
                            mSafeLoctionText.setText(getString(R.string.no_location));
                        }
                        // Only points Util accepts are kept; the polyline is added whenever track
                        // is non-empty, even if no point passed.
                        ArrayList<LatLng> trackList = new ArrayList<LatLng>();
                        if (mSafeBean.track != null
                                && mSafeBean.track != null
                                && mSafeBean.track.size() > 0) {
                            for (int j = 0; j < mSafeBean.track.size(); j++) {
                                if (mSafeBean.track.get(j) != null
                                        && Util.isLngLatAllow(mSafeBean.track
                                                .get(j).lat,
                                                mSafeBean.track.get(j).lng)) {
                                    LatLng ll = new LatLng(
                                            Double.parseDouble(mSafeBean.track
                                                    .get(j).lat),
                                            Double.parseDouble(mSafeBean.track
                                                    .get(j).lng));
                                    trackList.add(ll);
                                }
                            }

                            mTrack = mSecurityMap.addPolyline(new PolylineOptions()
                                    .addAll(trackList)
                                    .color(getResources().getColor(R.color.pathcolor)));
                        }

                        // A new list is made each time; alarms whose category matches none of the
                        // three strings add no marker.
                        mAlarmMarker = new ArrayList<Marker>();
                        for(AlarmTrack alarm : mSafeBean.alarmTrack){
                            if (Util.isLngLatAllow(alarm.lat, alarm.lng)) {
                                // Category is matched against string resources, so server text
                                // must equal the localised resource text.
                                if (alarm.category.equals(getString(R.string.alarm_move))) {
                                    mAlarmMarker.add(mSecurityMap
                                            .addMarker(new MarkerOptions()
                                                    .title(alarm.category)
                                                    .snippet(alarm.address+"&"+alarm.time)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromResource(R.drawable.gps_alert_move))
                                                    .position(
                                                            new LatLng(
                                                                    Double.parseDouble(alarm.lat),
                                                                    Double.parseDouble(alarm.lng)))));
                                } else if (alarm.category.equals(getString(R.string.alarm_shake))) {
                                    mAlarmMarker.add(mSecurityMap
                                            .addMarker(new MarkerOptions()
                                                    .title(alarm.category)
                                                    .snippet(alarm.address+"&"+alarm.time)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromResource(R.drawable.gps_alert_shake))
                                                    .position(
                                                            new LatLng(
                                                                    Double.parseDouble(alarm.lat),
                                                                    Double.parseDouble(alarm.lng)))));
                                } else if (alarm.category.equals(getString(R.string.alarm_fire))) {
                                    mAlarmMarker.add(mSecurityMap
                                            .addMarker(new MarkerOptions()
                                                    .title(alarm.category)
                                                    .snippet(alarm.address+"&"+alarm.time)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromResource(R.drawable.gps_alert_fire))
                                                    .position(
                                                            new LatLng(
                                                                    Double.parseDouble(alarm.lat),
                                                                    Double.parseDouble(alarm.lng)))));
                                }
                            }
                        }
                        // Adapter and marker listener are set again on every response; each
                        // replaces the previous one.
                        mSecurityMap.setInfoWindowAdapter(new AlermAdapter());
                        mSecurityMap.setOnMarkerClickListener(new OnMarkerClickListener() {
                            
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                // Info windows toggle only in anti-theft mode; returning true
                                // consumes the click in both modes.
                                if(isSafe){
                                    if(marker.isInfoWindowShown()){
                                        marker.hideInfoWindow();
                                    }else{
                                        marker.showInfoWindow();
                                    }
                                }
                                return true;
                            }
                        });
                        // Applies the current mode's visibility to the new overlays, hiding them
                        // in main mode.
                        showSafeInfo(isSafe);

                    }
                } else {
                    // On failure the camera moves to a fixed coordinate at zoom 14 and mSafeBean
                    // is cleared, so navigation reports no car position.
                    mSecurityMap
                            .moveCamera(CameraUpdateFactory
                                    .newCameraPosition(new CameraPosition.Builder()
                                            .target(
                                                    new LatLng(39.915198,
                                                            116.403838))
                                            .zoom(14).bearing(0).tilt(0)
                                            .build()));
                    mMainLoctionText.setText(getString(R.string.no_location));
                    mSafeLoctionText.setText(getString(R.string.no_location));
                    mSafeBean = null;
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };

        // 获取围栏状态,是否开通围栏
        mIsSafeOpenCallBack = new AsynRequestCallback() {

            // Sets the toggle from the server status: "true" turns it on, any other value or a
            // null bean turns it off.
            @Override
            public void onCallback(int ackCode,
                    ArrayList<ObdResponseWrapper> wrapper) {
                if (isPause) {
                    return;
                }
                if (ackCode == 200) {

                    GetSafeStatuRequest.SafeStatuBean mSafeStatuBean = (GetSafeStatuRequest.SafeStatuBean) wrapper
                            .get(0);
                    if (mSafeStatuBean != null
                            && mSafeStatuBean.status.equals("true")) {
                        setChecked(true);
                        isSafeOpen = true;
                    } else {
                        setChecked(false);
                        isSafeOpen = false;
                    }
                } else {
                    
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                }
            }
        };

        // The fence status is queried once when the screen is built, only when logged in and
        // bound.
        if (mCallBack.isLoginAndBind()) {
            new GetSafeStatuRequest().startRequest(mIsSafeOpenCallBack, null,
                    SpManager.getInstance().getImei());
        }

        // 是否开通安全防盗
        mSafeCheckBox = (Button) mBodyView.findViewById(R.id.safe_checkbox);
        // Sends the inverted status, for example "true" while off; isSafeOpen flips only after
        // ackCode 200, with a loading dialog during the request.
        mSafeCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAnimationRunning) {
                    new SetSafeStatuRequest().startRequest(
                            new AsynRequestCallback() {

                                @Override
                                public void onCallback(int ackCode,
                                        ArrayList<ObdResponseWrapper> wrapper) {
                                    if (isPause) {
                                        return;
                                    }
                                    if (ackCode == 200) {
                                        isSafeOpen = !isSafeOpen;
                                        if (isSafeOpen) {
                                            ToastManager.show(mContext,
                                                    getString(R.string.safe_open));
                                            setChecked(true);

                                        } else {
                                            ToastManager.show(mContext,
                                                    getString(R.string.safe_close));
                                            // Turning the fence off removes circle, track and
                                            // alarm markers; car and people markers stay.
                                            if (mCircle != null) {
                                                mCircle.remove();
                                            }
                                            if (mTrack != null) {
                                                mTrack.remove();
                                            }
                                            if (mAlarmMarker != null
                                                    && !mAlarmMarker.isEmpty()) {
                                                for (Marker m : mAlarmMarker) {
                                                    m.remove();
                                                }
                                                mAlarmMarker.clear();
                                            }
                                            setChecked(false);

                                        }
                                    } else {
                                        ToastManager.show(mContext, wrapper
                                                .get(0).getMessage());
                                    }
                                }
                            }, new LoadingDialog(mContext), SpManager
                                    .getInstance().getImei(),
                            String.valueOf(!isSafeOpen));
                }
            }
        });

        // 安全防盗刷新
        mMainRefresh = (ImageButton) mBodyView
                .findViewById(R.id.main_safe_refresh_button);
        // Manual safe refresh with a loading dialog; it goes to login when not bound.
        mMainRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAnimationRunning) {
                    if (mCallBack.isLoginAndBind()) {
                        new GetSafeInfoRequest().startRequest(mSafeCallback,
                                new LoadingDialog(mContext), SpManager
                                        .getInstance().getImei());
                    } else {
                        mCallBack.goToLogin();
                    }
                }
            }
        });
        mSafeRefresh = (ImageButton) mBodyView
                .findViewById(R.id.safe_refresh_button);
        // No login check here: anti-theft mode is entered only after isLoginAndBind passes.
        mSafeRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAnimationRunning) {
                    new GetSafeInfoRequest().startRequest(mSafeCallback,
                            new LoadingDialog(mContext), SpManager
                                    .getInstance().getImei());
                }
            }
        });

        // Shown only in anti-theft mode while GPS is off, as decided in showGPSInfo.
        mSafeGPSIsOpenImage = (RelativeLayout) mBodyView.findViewById(R.id.safe_gps_isopen);
        
        // 点击安全防盗
        mMainSafeLayout = mBodyView.findViewById(R.id.main_serurity_layout);
        // Enters anti-theft mode when logged in, not sliding and not already in that mode.
        mMainSafeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallBack.isLoginAndBind()) {
                    if (!isAnimationRunning && !isSafe) {
                        //显示底部动画
                        startOutAnimation();
                    }
                } else {
                    mCallBack.goToLogin();
                }
            }
        });

        // Applies the gestures for the current mode once the map exists.
        setMapSettings(isSafe);
        // A map tap in main mode also enters anti-theft mode, with the same checks as the safe
        // area.
        mSecurityMap.setOnMapClickListener(new OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                if (mCallBack.isLoginAndBind()) {
                    if (!isAnimationRunning && !isSafe) {
                        //显示底部动画
                        startOutAnimation();
                    }
                } else {
                    mCallBack.goToLogin();
                }
            }
        });

        mMainLoctionText = (TextView) mBodyView.findViewById(R.id.main_time_text);
        mSafeLoctionText = (TextView) mBodyView.findViewById(R.id.safe_time_text);
        // Looks up the same view id as mMainRefresh, so this listener replaces the one set there;
        // both handlers do the same thing.
        mMainSafeRefreshButton = (ImageButton) mBodyView.findViewById(R.id.main_safe_refresh_button);
        mMainSafeRefreshButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!isAnimationRunning) {
                    if (mCallBack.isLoginAndBind()) {
                        new GetSafeInfoRequest().startRequest(mSafeCallback,
                                new LoadingDialog(mContext), SpManager
                                        .getInstance().getImei());
                    } else {
                        mCallBack.goToLogin();
                    }
                }
            }
        });
        
        // Opens the diagnosis screen with a slide transition, or the login flow when not bound.
        mDiagnosisLayout = mBodyView.findViewById(R.id.main_diagnosis_layout);
        mDiagnosisLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!isAnimationRunning){
                    if (mCallBack.isLoginAndBind()) {
                        startActivity(new Intent(mContext,
                                DiagnosisActivity.class));
                        getActivity().overridePendingTransition(
                                R.anim.slide_left_in, R.anim.slide_left_out);
                    } else {
                        mCallBack.goToLogin();
                    }
                }
            }
        });
        mDiagnosisNumberText = (TextView) mBodyView.findViewById(R.id.diagnosis_number_text);
        mDiagnosisDateText = (TextView) mBodyView.findViewById(R.id.diagnosis_date_text);
        // Maps status to text: "0" means none, "1" uses a yes/no text by count, "2" shows the
        // count highlighted.
        mDiagnosisCallback = new AsynRequestCallback() {
            
            @Override
            public void onCallback(int ackCode, ArrayList<ObdResponseWrapper> wrapper) {
                if (isPause) {
                    return;
                }
                if (ackCode == 200) {
                
                    DiagnosisBean bean = (DiagnosisBean) wrapper.get(0);
                    if (bean != null && bean.status != null) {
                        if (bean.status.equals("0")) {
                            mDiagnosisNumberText.setText(getString(R.string.no_diagnosis));
                        } else if (bean.status.equals("2")) {
                            
                            // The spans cover characters 5 to 5 + count length; with count "12"
                            // that is 5 up to 7, set at 26 dip and coloured.
                            if (Integer.parseInt(bean.count) > 0) {
                                SpannableString msp2 = new SpannableString(
                                        String.format(
                                            getString(R.string.diagnosis_number), bean.count)); 
                                    msp2.setSpan(new AbsoluteSizeSpan(26,true),5, bean.count.length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    msp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.diagnosis_number_text_color)), 5, bean.count.length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mDiagnosisNumberText.setText(msp2);
                            } else {
                                mDiagnosisNumberText.setText(getString(R.string.have_non_diagnosis));
                            }
                        } else if (bean.status.equals("1")) {
                            
                            if (Integer.parseInt(bean.count) > 0) {
                                mDiagnosisNumberText.setText(getString(R.string.have_diagnosis));
                            } else {
                                mDiagnosisNumberText.setText(getString(R.string.no_diagnosis));
                            }
                        }
                        // An empty time hides the date row but keeps its space (INVISIBLE).
                        if (TextUtils.isEmpty(bean.time)) {
                            mDiagnosisDateText.setVisibility(View.INVISIBLE);
                        } else {
                            mDiagnosisDateText.setVisibility(View.VISIBLE);
                            mDiagnosisDateText.setText(getString(R.string.diagnosis_date)+Util.getDateString(mContext, bean.time));
                        }
                    } else {
                        // A null bean or status hides the date and shows the first wrapper's
                        // message.
                        mDiagnosisDateText.setVisibility(View.INVISIBLE);
                        ToastManager.show(mContext, wrapper.get(0).getMessage());
                    }
                }
            }
        };
    }

    /**
     * 根据年周获得周报数据
     * @param year 年
     * @param week 周
     * @return     View
     */
    private View getFlipperView(int year, int week) {
        // A new page is inflated for each call; the flipper holds the pages.
        flipperView = LayoutInflater.from(mContext).inflate(
                R.layout.staitistic_item_layout, null);
        // The year prefix comes from the year argument, while the week text and the query use
        // mYear and position; callers pass those same fields.
        mDrivingBehaviorDateText.setText(String.valueOf(year) + " "
                + CalendarManager.getWeekStringByDate(mYear, position));
        flipperView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isAnimationRunning) {
                    if (mCallBack.isLoginAndBind()) {
                        startActivity(new Intent(getActivity(),
                                DriverStatisticActivity.class));
                        getActivity().overridePendingTransition(
                                R.anim.slide_left_in, R.anim.slide_left_out);
                    } else {
                        mCallBack.goToLogin();
                    }
                }
            }
        });
        // When bound, queryBean fetches the week asynchronously and addDataToView fills the page
        // later; otherwise all four values show "0".
        if (mCallBack.isLoginAndBind()) {
            mCallBack.queryBean(mYear, position);
        } else {
            TextView mOilText = (TextView) flipperView
                    .findViewById(R.id.main_oil_text);
            TextView mSpeedText = (TextView) flipperView
                    .findViewById(R.id.main_speed_text);
            TextView mLengthText = (TextView) flipperView
                    .findViewById(R.id.main_length_text);
            TextView mPeroidText = (TextView) flipperView
                    .findViewById(R.id.main_peroid_text);
            mOilText.setText("0");
            mSpeedText.setText("0");
            mLengthText.setText("0");
            mPeroidText.setText("0");
        }

        return flipperView;
    }

    /**
     * Fills the flipper's first child only if the bean's year and week match mYear and position,
     * so a result for a page flipped away from is dropped.
     */
    @Override
    public void addDataToView(StatisticBean bean) {
        if (isPause) {
            return;
        }
        View nowView = mDrivingBehaviorViewFlipper.getChildAt(0);
        TextView mOilText = (TextView) nowView.findViewById(R.id.main_oil_text);
        TextView mSpeedText = (TextView) nowView
                .findViewById(R.id.main_speed_text);
        TextView mLengthText = (TextView) nowView
                .findViewById(R.id.main_length_text);
        TextView mPeroidText = (TextView) nowView
                .findViewById(R.id.main_peroid_text);

        // For example, while week 10 is shown a bean for week 9 is ignored; year and week are
        // parsed with Integer.parseInt.
        if (bean != null && (Integer.parseInt(bean.year)) == mYear
                && (Integer.parseInt(bean.week)) == position) {
            mOilText.setText(Util.formartDecimalForString(bean.fuelPer100km));
            mSpeedText.setText(Util.formartDecimalForString(bean.avgSpeed));
            mLengthText.setText(Util.formartDecimalForString(bean.mileage));
            mPeroidText.setText(Util.formartDecimalForString(bean.driveTime));
        }
    }

    /**
     * Builds the info window for map markers: the car's address and time, or an alarm's category,
     * address and time.
     */
    class AlermAdapter implements AMap.InfoWindowAdapter{

        /**
         * Timestamps are read as epoch milliseconds and shown as month-day, hour:minute.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd,HH:mm");
        
        /**
         * Car marker: title row hidden, address shown in the message row, snippet parsed as a
         * millisecond time.
         */
        @Override
        public View getInfoContents(Marker marker) {

            View v;
            if(marker.equals(mCarMarker)){
                v = LayoutInflater.from(mContext).inflate(R.layout.safe_pop, null);
                TextView track_speed = (TextView) v.findViewById(R.id.track_message);
                TextView track_title = (TextView) v.findViewById(R.id.track_title);
                TextView track_time = (TextView) v.findViewById(R.id.track_time);
                
                track_title.setVisibility(View.GONE);
                if(TextUtils.isEmpty(marker.getTitle())){
                    track_speed.setVisibility(View.GONE);
                }else{
                    track_speed.setVisibility(View.VISIBLE);
                    track_speed.setText(marker.getTitle());
                }
                if(TextUtils.isEmpty(marker.getSnippet())){
                    track_time.setVisibility(View.GONE);
                }else{
                    track_time.setVisibility(View.VISIBLE);
                    String date = sdf.format(new Date(Long.parseLong(marker.getSnippet())));
                    track_time.setText(date);
                }
            }else{
                v = LayoutInflater.from(mContext).inflate(R.layout.safe_pop, null);
                TextView track_title = (TextView) v.findViewById(R.id.track_title);
                TextView track_message = (TextView) v.findViewById(R.id.track_message);
                TextView track_time = (TextView) v.findViewById(R.id.track_time);
                
                track_title.setText(marker.getTitle());
                // Alarm snippets are "address&time" split at the first '&'; "Road&123" gives
                // address "Road" and time "123".
                String address = marker.getSnippet().substring(0,marker.getSnippet().indexOf("&"));
                if(TextUtils.isEmpty(address)){
                    track_message.setVisibility(View.GONE);
                }else{
                    track_message.setVisibility(View.VISIBLE);
                    track_message.setText(address);
                }
                String dateString = marker.getSnippet().substring(marker.getSnippet().indexOf("&")+1,marker.getSnippet().length());
                if(TextUtils.isEmpty(dateString)){
                    track_time.setVisibility(View.GONE);
                }else{
                    track_time.setVisibility(View.VISIBLE);
                    String date = sdf.format(new Date(Long.parseLong(dateString)));
                    track_time.setText(date);
                }
            }
            return v;
        }

        /**
         * Builds the same view as getInfoContents for both marker kinds.
         */
        @Override
        public View getInfoWindow(Marker marker) {

            View v;
            if(marker.equals(mCarMarker)){
                v = LayoutInflater.from(mContext).inflate(R.layout.safe_pop, null);
                TextView track_speed = (TextView) v.findViewById(R.id.track_message);
                TextView track_title = (TextView) v.findViewById(R.id.track_title);
                TextView track_time = (TextView) v.findViewById(R.id.track_time);
                
                track_title.setVisibility(View.GONE);
                if(TextUtils.isEmpty(marker.getTitle())){
                    track_speed.setVisibility(View.GONE);
                }else{
                    track_speed.setVisibility(View.VISIBLE);
                    track_speed.setText(marker.getTitle());
                }
                if(TextUtils.isEmpty(marker.getSnippet())){
                    track_time.setVisibility(View.GONE);
                }else{
                    track_time.setVisibility(View.VISIBLE);
                    String date = sdf.format(new Date(Long.parseLong(marker.getSnippet())));
                    track_time.setText(date);
                }
            }else{
                v = LayoutInflater.from(mContext).inflate(R.layout.safe_pop, null);
                TextView track_title = (TextView) v.findViewById(R.id.track_title);
                TextView track_message = (TextView) v.findViewById(R.id.track_message);
                TextView track_time = (TextView) v.findViewById(R.id.track_time);
                
                track_title.setText(marker.getTitle());
                String address = marker.getSnippet().substring(0,marker.getSnippet().indexOf("&"));
                if(TextUtils.isEmpty(address)){
                    track_message.setVisibility(View.GONE);
                }else{
                    track_message.setVisibility(View.VISIBLE);
                    track_message.setText(address);
                }
                String dateString = marker.getSnippet().substring(marker.getSnippet().indexOf("&")+1,marker.getSnippet().length());
                if(TextUtils.isEmpty(dateString)){
                    track_time.setVisibility(View.GONE);
                }else{
                    track_time.setVisibility(View.VISIBLE);
                    String date = sdf.format(new Date(Long.parseLong(dateString)));
                    track_time.setText(date);
                }
            }
            return v;
        
        }
        
    }

    /**
     * Types other than DATA_ADD and DATA_CHANGE are ignored, and 0 is returned in every case.
     */
    @Override
    public int onDataBaseChanged(int type) {
        // DATA_ADD (a week added) and DATA_CHANGE (a week updated) re-query the week being shown.
        switch (type) {
            case DATA_ADD:
            case DATA_CHANGE:
                mCallBack.queryBean(mYear, position);
                break;
        }
        return 0;
    }

    /**
     * Shows the user's position: requests updates and redraws the people marker when GPS is on;
     * otherwise shows the hint in anti-theft mode and removes the marker.
     */
    private void showGPSInfo() {
        if (isPause) {
            return;
        }
        if (NetAndGPSManager.isOpenGPS(mContext)) {
            mSafeGPSIsOpenImage.setVisibility(View.GONE);
            // Location updates are requested again on every call, and a new listener replaces the
            // one in aMapLocationListener each time.
            getLoction();
            // mLocation holds the last fix delivered, since the request just made reports
            // asynchronously; null skips the marker.
            if (mLocation != null) {
                if (mPeopleMarker != null) {
                    mPeopleMarker.remove();
                }

                mPeopleMarker = mSecurityMap
                        .addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_people))
                                .position(
                                    new LatLng(mLocation.getLatitude(), mLocation.getLongitude())));
                // The people marker is shown only in anti-theft mode.
                if(isSafe){
                    mPeopleMarker.setVisible(true);
                }else{
                    mPeopleMarker.setVisible(false);
                }
            } else {
                Logger.e("mLocation", "null");
            }
        } else {
            // Without GPS the hint is visible only in anti-theft mode.
            if (isSafe) {
                mSafeGPSIsOpenImage.setVisibility(View.VISIBLE);
            } else {
                mSafeGPSIsOpenImage.setVisibility(View.GONE);
            }
            if (mPeopleMarker != null) {
                mPeopleMarker.remove();
            }
        }
    }

    /**
     * 显示GPS开启提示
     */
    private void showGPSSettingDialog() {
        // The prompt appears only when GPS is off and the stored flag allows it; the flag is
        // cleared after showing, so it appears once.
        final Dialog setDateDialog = new Dialog(getActivity());
        setDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View gpsSettingDialogLayout = LayoutInflater.from(mContext).inflate(
                R.layout.set_gps_dialog_layout, null);
        Button setting_button = (Button) gpsSettingDialogLayout
                .findViewById(R.id.setting);
        Button skip_button = (Button) gpsSettingDialogLayout
                .findViewById(R.id.skip);
        setting_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到系统定位服务页面
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
                setDateDialog.dismiss();
            }
        });
        skip_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setDateDialog.dismiss();
            }
        });
        // The layout is set on the window before the GPS check, so the dialog is built even when
        // it is not shown.
        setDateDialog.getWindow().setContentView(gpsSettingDialogLayout);
        // 判断GPS是否是关闭状态
        if (!NetAndGPSManager.isOpenGPS(mContext)) {
            // 判断是否需要显示GPS提示
            if (SpManager.getGPSDialogIsShow(mContext)) {
                setDateDialog.show();
                SpManager.setGPSDialogIsShow(mContext, false);
            }
        }
    }

    /**
     * Any key change triggers the recount; the key itself is not checked.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        mMapViewHandler.sendEmptyMessage(SP_CHAGE);
    }

    @Override
    public void onDestroyView() {
       // Removes the map fragment found by id in the activity's manager; any exception is caught
       // so the steps below still run.
       try {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();       
        transaction.remove(getActivity().getSupportFragmentManager().
                findFragmentById(R.id.map));
        transaction.commit();
        } catch (Exception e) {
            
        }
        // The view's GPS status listener goes with it; onCreateView adds a new one.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE))
                .removeGpsStatusListener(mGpsStatusListener);
        // The GPS status listener registered in onCreateView is removed above, before the view is
        // released.
        super.onDestroyView();
    }
}

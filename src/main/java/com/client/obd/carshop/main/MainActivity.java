/*
 * Hosts the main screen: one fragment container inside a swipe-in left menu, a bound background
 * refresh service, and social sharing through the Umeng controller. onCreate builds the menu,
 * installs MainFragment as the back stack's first entry, binds RefreshService and configures
 * sharing. It must run before any other method, because every later path uses mContext,
 * mSlidingMenu or mController. Fragments drive the activity through addFragmentToActivity, back,
 * queryBean and the refresh calls, and these last two reach the network only once the service
 * connection has stored mRefreshServiceBinder. Menu actions check isLoginAndBind and send a user
 * who is not logged in and bound to goToLogin, which finishes this activity.
 */
package com.client.obd.carshop.main;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.client.obd.R;
import com.client.obd.carshop.login.LoginActivity;
import com.client.obd.carshop.login.LoginMainFragment;
import com.client.obd.carshop.main.refresh.IRefreshCallBack;
import com.client.obd.carshop.main.refresh.RefreshService;
import com.client.obd.carshop.message.MessageService;
import com.client.obd.carshop.personal.PersonalCenterActivity;
import com.client.obd.carshop.personal.insure.InsureUtils;
import com.client.obd.carshop.personal.logout.LogoutRequest;
import com.client.obd.carshop.personal.share.ShareItemPopupWindow;
import com.client.obd.carshop.util.CalendarManager;
import com.client.obd.carshop.util.LoadingDialog;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.database.DBHelper;
import com.client.obd.carshop.util.database.StatisticBean;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.ArrayList;

/**
 * 程序主界面
 */
public class MainActivity extends FatherActivity implements IMainActivityCallBack, IRefreshCallBack {
    public static final String DESCRIPTOR = "com.client.obd";
    public static final int MAPVIEW_ONCREAT = 0;
    public static final int MAPVIEW_ONDESTORY = 2;
    public static final int MAPVIEW_ONPAUSE = 3;
    public static final int MAPVIEW_ONRESUNE = 1;
    public static final int MAPVIEW_ONSAVEINSTANCESTATE = 4;
    private MainFragment mMainFragment;
    private LoginMainFragment mLoginMainFragment;
    private LinearLayout mMainBody;
    private SlidingMenu mSlidingMenu;
    private View mSlidingMenuView;
    /**
     * Gates the menu key in onKeyDown. onCreate sets it to false through setSlidingMenuShow, so
     * the true default never takes effect.
     */
    private boolean isSlidingMenuShow = true;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always counts as more than 2000 ms after it.
     */
    private long mLastPressBackTime = 0;
    private QueryBeanTask.AddViewDataInterface mAddViewDataInterface;
    /**
     * Stays null until onServiceConnected runs and goes back to null on disconnect. Every caller
     * checks it, and a request made while it is null is dropped without notice.
     */
    private RefreshService.RefreshServiceBinder mRefreshServiceBinder;
    private ServiceConnection mServiceConnection;

    private static final String TAG = "MainActivity";
    private ShareItemPopupWindow mSharePopWindow;
    private Context mContext;
    /**
     * Built as a field initializer, before onCreate runs, so mContext is still null at this point.
     */
    private UMSocialService mController = UMServiceFactory
            .getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
    /**
     * Records whether shareListenner has been registered with mController. addWXPlatform reads and
     * writes it so the listener is not added twice.
     */
    private boolean isRegistListener = false;
    /**
     * The one platform used for OAuth: doOauth and deleteOauth both authorize and revoke Sina
     * only.
     */
    private final SHARE_MEDIA mTestMedia = SHARE_MEDIA.SINA;

    /**
     * Click handler for the share popup's items. The popup is dismissed first, and only the Sina
     * item does anything further, starting doOauth.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mSharePopWindow.dismiss();
            switch (v.getId()) {
                case R.id.share_select_item_sina:
                    doOauth();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Registered with both the controller and its config in addWXPlatform, and removed from both
     * in onDestroy. It shows a toast when sharing starts and another only when the completion code
     * is 200.
     */
    CallbackConfig.ICallbackListener shareListenner = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            Logger.i(TAG, "分享onStart");
            Toast.makeText(mContext, "准备开始分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity arg2) {
            Logger.i(TAG, "分享onComplete" + platform + " code = " + eCode);
            if (eCode == 200) {
                ToastManager.show(mContext, platform + "分享成功！");
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, or the framework
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        // Assigned before initSlidingMenuView runs, because that method reads the login flag
        // through mContext.
        mContext = MainActivity.this;
        mMainBody = (LinearLayout) this.findViewById(R.id.main_body);

        mSlidingMenu = new SlidingMenu(this);
        //初始化SlidingMenu里的内容
        initSlidingMenuView();
        //设置为左侧菜单
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        //menu已经创建，注意这里设置的是一个View对象 不是一个layout的id
        mSlidingMenu.setMenu(mSlidingMenuView);
        //设置SlidingMenu出来的滑动距离,屏幕宽度*0.8的占比
        mSlidingMenu.setBehindWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.8));
        //设置SlidingMenu边框的渐变灰度范围0.0F-1.0F  0.0F为不渐变
        mSlidingMenu.setFadeDegree(0.8f);
        //使SlidingMenu附加到Activity上
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // Starts with edge swipes turned off and the menu key ignored. A fragment has to call
        // setSlidingMenuShow(true) to enable them.
        setSlidingMenuShow(false);
        mMainFragment = new MainFragment();
        // Pushed onto the back stack without animation, so the stack holds exactly one entry while
        // MainFragment is showing. back() relies on that count of 1 to recognize the main screen.
        addFragmentToActivity(mMainFragment, true, false);
        //后台刷新服务的绑定
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is stored whether or not the user is logged in, so startRequest and
                // queryBean can use it later. The refresh itself starts only for a logged-in,
                // bound user.
                mRefreshServiceBinder = (RefreshService.RefreshServiceBinder) service;
                // 需要判断是否已经登陆
                if (isLoginAndBind()) {
                    mMainFragment.startRefreshServer();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mRefreshServiceBinder = null;
            }
        };
        Intent intent = new Intent(this, RefreshService.class);
        // BIND_AUTO_CREATE creates the service if it isn't running. This binding is undone by
        // unbindService in onDestroy.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // The message service is started only when the stored login flag is set. Logout stops it
        // again.
        if (SpManager.getIsLogin(mContext)) {
            Intent it = new Intent(this, MessageService.class);
            startService(it);
        }
        configSso();
        InsureUtils.cleanCacheData();
    }

    /**
     * Runs every time the activity returns to the foreground, not only after onCreate, so these
     * three count updates repeat on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onReusme");
        SpManager.addMessageCount(getApplicationContext(), true, 4, 0);
        SpManager.addMessageCount(getApplicationContext(), true, 6, 0);
        SpManager.addMessageCount(getApplicationContext(), true, 7, 0);
    }

    /*
    * 侧边栏菜单项的初始化和侦听
    * */
    private void initSlidingMenuView() {
        // Each menu entry that needs an account checks isLoginAndBind at click time, not here, so
        // logging in later takes effect without rebuilding the menu. The entries that open
        // PersonalCenterActivity pass a different "type" extra: 3, 1, 0, 2 and 4 in the order they
        // appear below.
        mSlidingMenuView = LayoutInflater.from(this).inflate(R.layout.sliding_menu, null);

        /* 意见建议*/
        RelativeLayout suggestionsToUsLayout = (RelativeLayout) mSlidingMenuView.findViewById(R.id.suggestions_to_us_layout);
        suggestionsToUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginAndBind()) {
                    Intent i = new Intent(MainActivity.this, PersonalCenterActivity.class);
                    i.putExtra("type", 3);
                    startActivity(i);
                } else {
                    goToLogin();
                }
            }
        });
        /* 设备信息  */
        RelativeLayout deviceInformationLayout = (RelativeLayout) mSlidingMenuView.findViewById(R.id.device_information_layout);
        deviceInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginAndBind()) {
                    Intent i = new Intent(MainActivity.this, PersonalCenterActivity.class);
                    i.putExtra("type", 1);
                    startActivity(i);
                } else {
                    goToLogin();
                }
            }
        });
        /*私人信息*/
        RelativeLayout privateInformationLayout = (RelativeLayout) mSlidingMenuView.findViewById(R.id.private_information_layout);
        privateInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginAndBind()) {
                    Intent i = new Intent(MainActivity.this, PersonalCenterActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                } else {
                    goToLogin();
                }
            }
        });
        /* 产品说明 */
        RelativeLayout productLiabilityLayout = (RelativeLayout) mSlidingMenuView.findViewById(R.id.product_liability_layout);
        productLiabilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginAndBind()) {
                    Intent i = new Intent(MainActivity.this, PersonalCenterActivity.class);
                    i.putExtra("type", 2);
                    startActivity(i);
                } else {
                    goToLogin();
                }
            }
        });
        /* 关于行车管家 */
        RelativeLayout aboutQuamerenLayout = (RelativeLayout) mSlidingMenuView.findViewById(R.id.about_quameren_layout);
        aboutQuamerenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginAndBind()) {
                    Intent i = new Intent(MainActivity.this, PersonalCenterActivity.class);
                    i.putExtra("type", 4);
                    startActivity(i);
                } else {
                    goToLogin();
                }
            }
        });
        /* 去评分 */
        RelativeLayout ScoreLayout = (RelativeLayout) mSlidingMenuView.findViewById(R.id.favourable_comment_layout);
        ScoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginAndBind()) {
                    // Builds a market URI from this app's package name. resolveActivity below
                    // checks that some installed app can open it before startActivity runs,
                    // because starting an intent with no handler would throw.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 如果系统中找到合适的应用市场
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        ToastManager.show(mContext, "没有找到应用市场");
                    }
                } else {
                    goToLogin();
                }
            }
        });
        /* 分享给好友 */
        RelativeLayout ShareLayout = (RelativeLayout) mSlidingMenuView.findViewById(R.id.share_to_friends_layout);
        ShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginAndBind()) {
                    // Sharing goes through addWXPlatform, which configures the WeChat platforms
                    // and opens the share panel.
                    validateShare();
                } else {
                    goToLogin();
                }
            }
        });
        /* 退出账户 */
        RelativeLayout exitAccountLayout = (RelativeLayout) mSlidingMenuView.findViewById(R.id.exit_account);
        exitAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutRequest request = new LogoutRequest();
                // The logout request runs with a loading dialog. Local state is cleared only when
                // the server answers 200. On any other code the first wrapper's message is shown,
                // and the user stays logged in.
                request.startRequest(new AsynRequestCallback() {
                    @Override
                    public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                        if (ackCode == 200) {
                            // stop消息service
                            stopService(new Intent(MainActivity.this, MessageService.class));
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SpManager.setIsLogin(MainActivity.this, false);
                            SpManager.setAutoLogin(mContext, false);
                            SpManager.savePassword(mContext, "");
                            SpManager.clearCdtAppOrMicroCookie();
                            SpManager.addMessageCount(mContext, true, 0, 0);
                            NotificationManager mNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotiManager.cancelAll();
                            finish();
                        } else {
                            ToastManager.show(mContext, wrapper.get(0).getMessage());
                        }
                    }
                }, new LoadingDialog(MainActivity.this));

            }
        });
        // Visibility is set once, from the login flag at the time the menu is built, and is not
        // updated afterwards.
        if (SpManager.getIsLogin(mContext)) {
            exitAccountLayout.setVisibility(View.VISIBLE);
        } else {
            exitAccountLayout.setVisibility(View.GONE);
        }
    }

    //微信分享
    private void validateShare() {
        addWXPlatform();
    }

    private void doOauth() {
        // Acts as a switch. If Sina is already authorized, it shows a toast and revokes the
        // authorization. Otherwise it starts authorization, and once that completes it calls
        // directShare to Sina, whether or not a uid came back.
        if (UMInfoAgent.isOauthed(mContext, mTestMedia)) {
            Toast.makeText(mContext, "新浪平台已经授权.", Toast.LENGTH_SHORT).show();
            deleteOauth();
        } else {
            mController.doOauthVerify(mContext, mTestMedia, new SocializeListeners.UMAuthListener() {
                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform) {
                }

                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform) {
                    // Authorization counts as successful only when the result bundle is present
                    // and holds a non-empty "uid".
                    if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                        Toast.makeText(mContext, "授权成功.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    mController.directShare(mContext, mTestMedia, null);
                }

                @Override
                public void onCancel(SHARE_MEDIA arg0) {
                }

                @Override
                public void onStart(SHARE_MEDIA arg0) {
                }
            });
        }
    }

    private void deleteOauth() {
        mController.deleteOauth(mContext, mTestMedia,
                new SocializeListeners.SocializeClientListener() {

                    @Override
                    public void onStart() {
                        // Both callbacks only log whether Sina is still authorized, before and
                        // after the revoke.
                        Log.d(TAG, "sina=" + UMInfoAgent.isOauthed(mContext, mTestMedia));
                    }

                    @Override
                    public void onComplete(int status, SocializeEntity entity) {
                        Log.d(TAG, status + "      sina=" + UMInfoAgent.isOauthed(mContext, mTestMedia));
                    }
                });
    }

    public void addFragmentToActivity(Fragment f, boolean addToStack, boolean isUseAnim) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isUseAnim) {
            // The four animations are enter, exit, pop-enter and pop-exit, so a fragment pushed
            // with animation also animates when it is popped.
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        }
        // replace removes whatever fragment currently fills main_body before showing f.
        ft.replace(R.id.main_body, f);
        if (addToStack) {
            ft.addToBackStack(f.getTag());
        }
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, where commit would throw. The cost is that the change may be lost if the
        // activity is later restored from that state.
        ft.commitAllowingStateLoss();
    }

    public void back() {
        // A count of 1 means only MainFragment is on the stack. Deeper stacks just pop through
        // onBackPressed.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // On the main screen, the first back press plays MainFragment's in-animation if none
            // is running and isSafe holds. Otherwise the two-press rule applies. Example: a press
            // at time T shows the hint and records T, a second press before T + 2000 ms finishes
            // the activity, and a press after that shows the hint again.
            if (!mMainFragment.isAnimationRunning && mMainFragment.isSafe) {
                mMainFragment.startInAnimation();
            } else if (System.currentTimeMillis() - mLastPressBackTime > 2000) {
                ToastManager.show(this, R.string.two_press_exit);
                mLastPressBackTime = System.currentTimeMillis();
            } else {
                // Exiting with back clears the stored login flag before finishing, just as logout
                // does.
                SpManager.setIsLogin(this, false);
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    public DBHelper getHelper(Context c) {
        return DBHelper.getHelperInstance(c);
    }

    /**
     * TOUCHMODE_MARGIN lets the menu be swiped open from the screen edge, while TOUCHMODE_NONE
     * turns swiping off. The flag also controls whether the menu key toggles the menu.
     */
    public void setSlidingMenuShow(boolean isShow) {
        if (isShow) {
            mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        } else {
            mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
        isSlidingMenuShow = isShow;
    }

    /**
     * Toggles regardless of isSlidingMenuShow. Only the menu-key path in onKeyDown checks that
     * flag.
     */
    public void toggleSlidingMenu() {
        if (mSlidingMenu != null) {
            mSlidingMenu.toggle();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bind from onCreate, then stops RefreshService as well, in case it was also
        // started.
        unbindService(mServiceConnection);
        stopService(new Intent(this, RefreshService.class));
        // The listener is removed from both the config and the controller, matching the two
        // registrations in addWXPlatform.
        mController.getConfig().unregisterLisreners(shareListenner);
        mController.unregisterListener(shareListenner);
    }

    /**
     * Every key is reported as handled, including keys other than menu and back. Back is routed to
     * back() rather than to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isSlidingMenuShow) {
                toggleSlidingMenu();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return true;
    }

    private void addWXPlatform() {
        String appId = "YOUR_WEIXIN_APP_ID";
        String contentUrl = "http://share.example/m/share.html";
        // Registers the WeChat friend and circle platforms with the same app id and link on every
        // call.
        mController.getConfig().supportWXPlatform(mContext, appId, contentUrl).setWXTitle("行车管家");
        mController.getConfig().supportWXCirclePlatform(mContext, appId, contentUrl).setCircleTitle("行车管家");
        if (!isRegistListener) {
            isRegistListener = true;
            mController.getConfig().registerListener(shareListenner);
            mController.registerListener(shareListenner);
        }

        // The block above always leaves the flag true, so this block runs on every call. It
        // removes the listener from both the config and the controller and adds it back to each.
        if (isRegistListener) {
            isRegistListener = false;
            mController.getConfig().unregisterLisreners(shareListenner);
            mController.unregisterListener(shareListenner);
            mController.getConfig().registerListener(shareListenner);
            mController.registerListener(shareListenner);
            isRegistListener = true;
        }
        //配置完成之后，去除了支持分享到其余平台 支持微信和新浪
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS
                , SHARE_MEDIA.QQ, SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        mController.openShare(this, false);
    }

    // 友盟微信分享配置
    private void configSso() {
        // 添加新浪和腾讯微博SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        mController.setShareContent("行车管家：一款改进车主驾驶习惯，掌握车内器件故障，充当车辆安全卫士的车联网产品。");
        // 分享图片
        UMImage localImage = new UMImage(mContext, R.drawable.icon);
        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent(localImage);
        weixinContent.setShareContent("行车管家：一款改进车主驾驶习惯，掌握车内器件故障，充当车辆安全卫士的车联网产品。");
        weixinContent.setTitle("行车管家");
        // Each share medium gets its own content object built from the same app icon and text. The
        // Sina content is set twice, first with the image only and then with text.
        mController.setShareMedia(weixinContent);

        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent(localImage);
        circleMedia.setShareContent("行车管家：一款改进车主驾驶习惯，掌握车内器件故障，充当车辆安全卫士的车联网产品。");
        circleMedia.setTitle("行车管家");
        mController.setShareMedia(circleMedia);

        // 设置新浪分享图片
        mController.setShareMedia(new SinaShareContent(localImage));
        // 设置新浪分享内容
        SinaShareContent sinaContent = new SinaShareContent(localImage);
        sinaContent.setShareContent("行车管家：一款改进车主驾驶习惯，掌握车内器件故障，充当车辆安全卫士的车联网产品。");
        mController.setShareMedia(sinaContent);
        // Sina SSO is turned off after its handler is set, at the end of the configuration.
        mController.getConfig().closeSinaSSo();
    }

    /**
     * Local data is shown if it has been refreshed or its week is not before the current one.
     * Otherwise, a TYPE_BEHAVOR request is sent through the refresh service.
     */
    public void queryBean(final int year, final int week) {
        QueryBeanTask qbeantask = new QueryBeanTask(mContext, new QueryBeanTask.QueryBeanCallBack() {
            public void onQueryComplete(StatisticBean bean) {
                // A null bean always takes the network path. Otherwise the bean's stored year and
                // week strings are parsed as integers, and a non-numeric value would throw
                // NumberFormatException here. Showing the bean requires mAddViewDataInterface to
                // have been set beforehand.
                if (bean != null && (bean.isRreshed || !CalendarManager.isWeekBefore(Integer.parseInt(bean.year), Integer.parseInt(bean.week)))) {
                    mAddViewDataInterface.addDataToView(bean);
                } else if (mRefreshServiceBinder != null) {
                    // The request is tagged "year/week/n", where n is the week capped at 4.
                    // Example: year Y and week 10 give "Y/10/4", while week 3 gives "Y/3/3". The
                    // data itself arrives outside this callback, which shows a toast only when the
                    // code is not 200.
                    mRefreshServiceBinder.submitRequest(RefreshService.TYPE_BEHAVOR, new AsynRequestCallback() {
                        public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrappers) {
                            if (ackCode != 200) {
                                ToastManager.show(mContext, wrappers.get(0).getMessage());
                            }
                        }
                    }, String.valueOf(year) + "/" + String.valueOf(week) + "/" + String.valueOf(week > 4 ? 4 : week));
                }
            }
        });
        // The task receives the IMEI, the year and the week as strings, in that order.
        qbeantask.execute(SpManager.getInstance().getImei(), String.valueOf(year), String.valueOf(week));
    }

    @Override
    public void startRequest(int requestCode, AsynRequestCallback callback, String tag) {
        if (mRefreshServiceBinder != null) {
            mRefreshServiceBinder.submitRequest(requestCode, callback, tag);
        }
    }

    @Override
    public void stopRequest(int requestCode) {
        if (mRefreshServiceBinder != null) {
            mRefreshServiceBinder.stopRequest(requestCode);
        }
    }

    public void setAddViewDataInterface(QueryBeanTask.AddViewDataInterface addViewDataInterface) {
        mAddViewDataInterface = addViewDataInterface;
    }

    public boolean isLoginAndBind() {
        // Requires the login flag and a status string that Boolean.parseBoolean reads as true.
        // Example: "true" or "TRUE" passes, while "1" or "yes" fails.
        return SpManager.getIsLogin(mContext) && !TextUtils.isEmpty(SpManager.getInstance().getStatus()) && Boolean.parseBoolean(SpManager.getInstance().getStatus());
    }

    public void goToLogin() {
        // Auto-login is cleared before LoginActivity opens. This activity then finishes, so going
        // back from the login screen does not return to it.
        SpManager.setAutoLogin(mContext, false);
        Intent intent = new Intent(mContext,
                LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }
}

/*
 * Splash screen that decides where the app starts. onCreate either asks the server for a newer
 * version or, when SpManager reports no check is due, schedules message 1. The version callback
 * and the update dialog also end by posting message 1. The handler reads the saved account and
 * password and either logs in again or opens LoginActivity. A successful login copies the server's
 * login data into SpManager's bean, and setNext routes to the main screen, the binding guide or
 * car selection, depending on the stored status and step.
 */
package com.client.obd.carshop.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.client.obd.R;
import com.client.obd.carshop.login.checkupdate.DownloadService;
import com.client.obd.carshop.login.checkupdate.requests.GetLatestVersionRequest;
import com.client.obd.carshop.login.requests.GetLoginRequest;
import com.client.obd.carshop.main.MainActivity;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.LoginInfoBean;
import com.client.obd.carshop.util.SpManager;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.Util;
import com.client.obd.carshop.util.http.AsynRequestCallback;
import com.client.obd.carshop.util.http.BaseAtomInfo;
import com.client.obd.carshop.util.http.ObdHttpRequestProxy;

import java.util.ArrayList;

public class LogoAnimation extends Activity {
    private static final String TAG = "LogoAnimation";
    /**
     * Only what == 1 is handled, and it is the single way into the login step. It is posted with a
     * 1500, 1000 or 100 ms delay, or none, depending on which path reached it. Other codes just
     * pass to the base handler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 用户名和密码存在，自动登录
                    String userName = SpManager.getUserName(mContext);
                    String pwd = SpManager.getPassword(mContext);
                    // Both stored values must be non-empty, so a saved name with an empty password
                    // still leads to the login screen.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                        sendLoginRequest(userName, pwd);// 登录
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        LogoAnimation.this.finish();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    Context mContext;
    private AsynRequestCallback mLoginCallback;
    private String versionName, spfVersionName;
    private AsynRequestCallback mCheckCallback;

    void sendLoginRequest(String account, String pw) {
        // 保存用户信息
        SpManager.saveUserName(mContext, account);
        // The account and plain password are stored before the request so that message 1 can use
        // them on the next launch. The request itself gets MD5.md5(pw), and null where other
        // callers pass a LoadingDialog.
        SpManager.savePassword(mContext, pw);
        new GetLoginRequest().startRequest(mLoginCallback, null, account, MD5.md5(pw));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logoanimation);
        mContext = this;
        TextView mAppVersion = (TextView) findViewById(R.id.LogoAnimotion_AppVersion);
        // 设置登录消息处理
        mLoginCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                // On 200 the first wrapper element is taken as the login result. On any other code
                // its message is shown and the user is sent to LoginActivity. Both branches read
                // wrapper.get(0), so the list must hold at least one element.
                if (ackCode == 200) {
                    ToastManager.show(mContext, "登录成功");
                    setLoginInfoData(wrapper.get(0));
                    SpManager.setIsLogin(mContext, true);
                    SpManager.setAutoLogin(mContext, true);
                    setNext();
                } else {
                    ToastManager.show(mContext, wrapper.get(0).getMessage());
                    startActivity(new Intent(mContext, LoginActivity.class));
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    LogoAnimation.this.finish();
                }
            }
        };
        // 检查版本更新消息处理
        mCheckCallback = new AsynRequestCallback() {
            @Override
            public void onCallback(int ackCode, ArrayList<ObdHttpRequestProxy.ObdResponseWrapper> wrapper) {
                Logger.d(TAG, "brand back");
                // Every path that does not open the update dialog posts message 1 after 1 s. That
                // covers a non-200 code, a null first element, and found_newer other than the
                // exact string "true", for example "TRUE" or null.
                if (ackCode == 200) {
                    GetLatestVersionRequest.VersionBean result = (GetLatestVersionRequest.VersionBean) wrapper.get(0);
                    if (result != null) {
                        if ("true".equals(result.found_newer)) {
                            showUpdate(result);
                        } else {
                            mHandler.sendEmptyMessageDelayed(1, 1000L);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 1000L);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 1000L);
                }
            }
        };
        if (SpManager.needCheckUpdate(mContext)) {
            new GetLatestVersionRequest().startRequest(mCheckCallback, null, DownloadService.APP_TAG,
                    BaseAtomInfo.getAppVersionName());
        } else {
            // When no check is due, login starts after 1.5 s. After a version reply that needs no
            // dialog, it starts 1 s after the reply.
            mHandler.sendEmptyMessageDelayed(1, 1500);
        }

    }

    /**
     * The first response element is cast to LoginStatusBean, so a response of any other type
     * throws ClassCastException. createNewInstance is called before getInstance, and the values go
     * into whatever instance getInstance returns after that call.
     */
    private void setLoginInfoData(ObdHttpRequestProxy.ObdResponseWrapper wrapper) {
        GetLoginRequest.LoginStatusBean result = (GetLoginRequest.LoginStatusBean) wrapper;
        SpManager.createNewInstance();
        LoginInfoBean infoBean = SpManager.getInstance();
        Util.setBeanInfoValue(result, infoBean);
    }

    private void setNext() {

        // 获取状态
        String bindState = SpManager.getInstance().getStatus();
        // Boolean.valueOf is true only for "true" in any letter case. Null or any other text falls
        // through to the step check.
        if (Boolean.valueOf(bindState)) {
            // 启动主主面
            startActivity(new Intent(mContext, MainActivity.class));
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            LogoAnimation.this.finish();
        } else {
            // 启动选车页面或引导页

            String step = SpManager.getInstance().getStep();

            // A null or empty step opens BindGuideActivity. "verifyMileage" opens MainActivity and
            // sets the in-memory bean's status to "true". Any other value opens SelectCarActivity
            // with that step passed as "bindStep". Every branch finishes the splash.
            if (step == null || step.equals("")) {
                Intent gotoMain = new Intent(mContext, BindGuideActivity.class);
                gotoMain.putExtra("lauchFrom", "animotion");
                startActivity(gotoMain);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                LogoAnimation.this.finish();
            } else if (step.equals("verifyMileage")) {
                startActivity(new Intent(mContext, MainActivity.class));
                LoginInfoBean info = SpManager.getInstance();
                info.setStatus("true");
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                LogoAnimation.this.finish();
            } else {
                Intent gotoSelectCar = new Intent(mContext, SelectCarActivity.class);
                gotoSelectCar.putExtra("bindStep", step);
                gotoSelectCar.putExtra("lauchFrom", "animotion");
                startActivity(gotoSelectCar);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                LogoAnimation.this.finish();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // 离开启动页后不再自动登录或打开登录页
        mHandler.removeMessages(1);
        super.onDestroy();
    }


    @Override
    protected void
    onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 20 moves on to MainActivity. Any other result leaves the splash open.
        if (resultCode == 20) {
            startActivity(new Intent(mContext, MainActivity.class));
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            LogoAnimation.this.finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button before the app continues.
     * Confirm posts message 1 at once, so login goes ahead while the download runs. The
     * DownloadService starts only when external storage is mounted, and only in that case is the
     * alert date saved. Later saves the alert date and posts message 1 after 100 ms.
     */
    private void showUpdate(final GetLatestVersionRequest.VersionBean result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dyt_have_new_version));
        builder.setMessage(result.message);
        builder.setPositiveButton(mContext.getString(R.string.confirmation_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mHandler.sendEmptyMessage(1);
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent(mContext, DownloadService.class);
                            intent.putExtra("apkName", DownloadService.APP_TAG);
                            intent.putExtra("versionName", result.current_version);
                            mContext.startService(intent);
                            ToastManager.show(mContext, R.string.dyt_update_back);
                            SpManager.setAppAlertDate(mContext);
                        } else {
                            ToastManager.show(mContext, R.string.dyt_no_sdcard);
                        }
                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.dyt_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SpManager.setAppAlertDate(mContext);
                mHandler.sendEmptyMessageDelayed(1, 100);
            }
        });
        AlertDialog updateDialog = builder.create();
        updateDialog.setCancelable(false);
        updateDialog.show();
    }
}

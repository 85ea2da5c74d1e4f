/*
 * Downloads an APK in the background, shows its progress in an ongoing notification, then opens
 * the package installer. onStartCommand builds the URL from the "apkName" and "versionName" extras
 * and starts one DownloadTask, unless isDownloading is already set. The task writes the response
 * body to external storage as apkName + ".apk". The worker thread updates mAppSize and
 * mDownloadedSize, and the main-thread handler reads them to redraw the notification. Message 0
 * removes the notification; message 1 refreshes it, or turns it into a tap-to-install notice once
 * both sizes match. onPostExecute then installs the file or reports failure, and always stops the
 * service.
 */
package com.client.obd.carshop.login.checkupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import com.client.obd.R;
import com.client.obd.carshop.util.Logger;
import com.client.obd.carshop.util.NotificationInfo;
import com.client.obd.carshop.util.ToastManager;
import com.client.obd.carshop.util.http.HttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;

public class DownloadService extends Service {
	/**
	 * Prefix that setDownFlag, resetDownFlag and isDownloading match against the file name passed
	 * to the task.
	 */
	public static String APP_TAG = "CDT";
	private Context mContext = this;
	/**
	 * Set by the task around its own transfer. It is separate from isDownloading, which
	 * onStartCommand checks to avoid starting a second task.
	 */
	private boolean mIsDownLoading = false;
    /**
     * One id for progress, completion and cancel, so each notify replaces the previous
     * notification.
     */
    private static final int NOTIFY_ID = 500;
    private final static String TAG = "DownloadService";
    
    private String downloadURL;
    private String apkName = null;
    private String versionName = null;
    
    private boolean isDownloading = false;
	/** 下载状态通知 */
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	/**
	 * mAppSize holds the Content-Length and mDownloadedSize the running byte total. Both are
	 * written on the worker thread and read by the handler on the main thread.
	 */
	private int mAppSize = 0;
	private int mDownloadedSize = 0;

	/**
	 * Passed to the task as params[1]. onPostExecute rebuilds the path from the same external
	 * storage directory.
	 */
	private File dir = Environment.getExternalStorageDirectory();

	public void setDownFlag(String tag) {
		if (tag.startsWith(APP_TAG)) {
			mIsDownLoading = true;
		}
	}

	public void resetDownFlag(String tag) {
		if (tag.startsWith(APP_TAG)) {
			mIsDownLoading = false;
		}
	}

	public boolean isDownloading(String tag) {
		if (tag.startsWith(APP_TAG)) {
			return mIsDownLoading;
		}
		// A name without the APP_TAG prefix always counts as busy, so doInBackground returns null
		// without downloading.
		return true;
	}

	/**
	 * Created while the service is constructed on the main thread, so handleMessage runs there and
	 * may touch the notification.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mNotificationManager.cancel(NOTIFY_ID);
				break;

			case 1:
				// A null contentView marks the finished notification, so any later refresh
				// messages are ignored.
				if (mNotification.contentView == null) {// 已下载完成
					break;
				}
				RemoteViews contentView = mNotification.contentView;
				contentView.setTextViewText(R.id.rate,
						(mAppSize > 0 ? mDownloadedSize * 100L / mAppSize : 0) + "%");
				contentView.setProgressBar(R.id.progress, mAppSize,
						mDownloadedSize, false);
				contentView.setTextViewText(
						R.id.appsize,
						Formatter.formatFileSize(mContext, mDownloadedSize)
								+ "/"
								+ Formatter.formatFileSize(mContext, mAppSize));
				// Completion is detected only when the byte counts are exactly equal.
				// onPostExecute sends message 1 after a successful download to reach this branch.
				if (mDownloadedSize == mAppSize) {
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					mNotification.tickerText = mContext.getString(R.string.dyt_down_done);
					mNotification.icon = R.drawable.ic_launcher;
					mNotification.defaults |= Notification.DEFAULT_SOUND; 
					
					// installFile is assigned in onPostExecute before that method sends the
					// message that gets here.
					Intent installIntent = installIntent(installFile);
					PendingIntent contentItent = PendingIntent.getActivity(mContext, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationInfo.setLatestEventInfo(mNotification, mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.dyt_done_install), contentItent);
					
					mNotificationManager.notify(NOTIFY_ID, mNotification);
				} else {
					mNotificationManager.notify(NOTIFY_ID, mNotification);
				}

				break;
			default:
				break;
			}
		}
	};

	File installFile = null;

	/**
	 * Parameters are, in order: URL, target directory (File), and file name.
	 */
	class DownloadTask extends AsyncTask<Object, Object, Object[]> {

		Boolean isComplete = false;

		@Override
		protected void onPreExecute() {
			
			setUpNotification();

			super.onPreExecute();
		}

		@Override
		protected Object[] doInBackground(Object... params) {

			// url,dir,apkname
			try {

				// Returning null makes onPostExecute skip both install and failure handling, and
				// only stop the service.
				if (isDownloading(params[2].toString())) {
					return null;
				}
				// Set before the request and always cleared in the finally block, whether the
				// transfer succeeds or fails.
				setDownFlag(params[2].toString());

				// https 和其他请求一样用HttpClientFactory注册的Scheme
				HttpClient client = new DefaultHttpClient(new BasicClientConnectionManager(
						HttpClientFactory.getInstance().getConnectionManager().getSchemeRegistry()), null);

				HttpGet get = new HttpGet(params[0].toString());

				HttpResponse response = client.execute(get);
				// Any non-200 status is thrown here and caught below as a failed download.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("download: " + response.getStatusLine());
				}

				// getContentLength returns -1 when the server gives no length. The handler's
				// mAppSize > 0 guard then shows 0%.
				mAppSize = (int) response.getEntity().getContentLength();
				Logger.d(TAG, "mAppSize:"+mAppSize);
				
				// Shows the total size at 0% before any bytes arrive.
				handler.sendEmptyMessage(1);

				InputStream is = response.getEntity().getContent();

				File file = new File((File) params[1], params[2].toString());

				FileOutputStream fos = new FileOutputStream(file);

				int ch = 0;

				byte[] data = new byte[1024 * 1024];

				int index = 0;

				while ((ch = is.read(data)) != -1) {

					fos.write(data, 0, ch);

					mDownloadedSize += ch;

					// 更新通知栏消息progressbar
					if (index++ % 50 == 0) {
						publishProgress(mDownloadedSize);
					}
				}

				fos.flush();

				fos.close();

				isComplete = true;

			} catch (Exception e) {
				// Every exception, including network and file errors, is reported as a failure
				// through the returned array.
				isComplete = false;
			} finally {
				resetDownFlag(params[2].toString());
			}

			// onPostExecute reads result[0] as the success flag and result[1] as the file name.
			return new Object[] { isComplete, params[2].toString() };
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			handler.sendEmptyMessage(1);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object[] result) {

			try {

				if (result != null && (Boolean) result[0]) {
					// Built from the same external storage directory and file name that the task
					// wrote to.
					installFile = new File(
							Environment.getExternalStorageDirectory() + "/"
									+ result[1]);
					handler.sendEmptyMessage(1);
					// The only place the service-level guard is cleared, so later start commands
					// can begin a new download.
					isDownloading = false;
					installApp(installFile);
				} else if (result != null) {
					// 下载失败: 去掉进行中的通知并告诉用户
					handler.sendEmptyMessage(0);
					ToastManager.show(mContext, "新版本下载失败，请稍候再试");
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs in every case, including a null result, so the service ends after one task.
				stopSelf();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Builds the same view intent that installApp sends, but returns it for the completion
	 * PendingIntent. A null file gives an empty intent.
	 */
	public Intent installIntent(File aDirectory) {
		Intent intent = new Intent();
		try {
			if (null != aDirectory) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				String type = "application/vnd.android.package-archive";
				intent.setDataAndType(Uri.fromFile(aDirectory), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// The extras are read on every start, even while a download is running. The running
			// task keeps its own parameters.
			apkName = intent.getStringExtra("apkName");
			versionName = intent.getStringExtra("versionName");
			if (!isDownloading) {
				isDownloading = true;
				// Counters are cleared before each new task, so progress starts from zero.
				mAppSize = 0;
				mDownloadedSize = 0;
				downloadURL = "https://update.example/vmc/ws/0.1/apk/download-if-new?name=" + apkName + "&version=" + versionName;
				// The file name is apkName + ".apk", written into dir. This is also the tag that
				// isDownloading checks.
				new DownloadTask().execute(downloadURL, dir, apkName + ".apk");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void installApp(File apkFile) {
		try {

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(apkFile), type);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    /** 
	* 桌面通知栏：下载进度
	**/
	private void setUpNotification() {
		int icon = R.drawable.stat_download;
		CharSequence tickerText = mContext.getString(R.string.dyt_down_start);
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
	
		RemoteViews contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.download_notification_layout);
	
		contentView.setTextViewText(R.id.appname, mContext
				.getApplicationContext().getString(R.string.app_name));

		mNotification.contentView = contentView;

		Intent intent = new Intent();

		PendingIntent contentItent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentItent;

		mNotificationManager.notify(NOTIFY_ID, mNotification);
		
	}

}

/*
 * Each app record is four keys in one preferences file, each made of a prefix plus the app key in
 * decimal. The package key marks an app as registered, and lookups by package scan every key for
 * it. Failed deliveries raise the count through writeNotifyToDB(command). sendNotifyToApp later
 * broadcasts that count to the app's action and sets it back to zero.
 */
package cn.com.quameren.pushserver.applayer.notify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushCommond;

import com.client.obd.carshop.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 使用推送服务的应用登记，以及应用不在线时收到的通知的保存与广播.
 * Each app is kept under its app key with its broadcast action, name and package; the number of
 * notifies stored for it is kept beside them. All of it lives in SharedPreferences, so it outlasts
 * a restart of the service.
 */
public class MessageNotify {

	private static final String TAG = "MessageNotify";

	/** 广播中未读通知条数的键 */
	public static final String NOTIFY_PUSH_MESSAGE_COUNT_KEY = "notify_push_message_count_key";

	private final static String SHARE_PREFERENCE_NAME = "push_server_apps";

	private final static String ACTION_PREFIX = "action_";

	private final static String NAME_PREFIX = "name_";

	private final static String PACKAGE_PREFIX = "package_";

	private final static String COUNT_PREFIX = "count_";

	private Context mContext;

	public MessageNotify(Context context) {
		mContext = context;
	}

	private SharedPreferences getShare() {
		return mContext.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 把保存的通知条数广播给应用, then clears the count. Nothing is sent when no notify is stored or
	 * the app's action is unknown.
	 */
	public void sendNotifyToApp(short appKey) throws UnsupportedEncodingException {
		SharedPreferences sp = getShare();
		// A count of 0 covers both an app with no stored notify and an app that was never
		// registered.
		int count = sp.getInt(COUNT_PREFIX + appKey, 0);
		String action = sp.getString(ACTION_PREFIX + appKey, null);
		Logger.d(TAG, "sendNotifyToApp appKey=" + appKey + " count=" + count + " action=" + action);
		if (count > 0 && action != null) {
			Intent intent = new Intent(action);
			intent.putExtra(NOTIFY_PUSH_MESSAGE_COUNT_KEY, count);
			mContext.sendBroadcast(intent);
			// The count is reset after the broadcast, so the same notifies are not announced
			// twice.
			writeNotifyToDB(appKey, 0);
		}
	}

	public boolean isContainApp(short appKey) {
		return getShare().contains(PACKAGE_PREFIX + appKey);
	}

	public boolean isContainApp(String packageName) {
		return findAppKey(packageName) != null;
	}

	/**
	 * 设置应用保存的通知条数
	 */
	public void writeNotifyToDB(short appKey, int count) {
		// commit writes synchronously, so the new count is visible as soon as this returns.
		getShare().edit().putInt(COUNT_PREFIX + appKey, count).commit();
	}

	/**
	 * 保存一条没有送达应用的通知: the stored count of its app goes up by one.
	 */
	public void writeNotifyToDB(BaseCommond command) {
		// The command must be a NotifyPushCommond; any other BaseCommond throws
		// ClassCastException.
		short appKey = ((NotifyPushCommond) command).getAppKey();
		// A stored count of 2 becomes 3, and an app with no count gets 1.
		writeNotifyToDB(appKey, getShare().getInt(COUNT_PREFIX + appKey, 0) + 1);
	}

	public void removeApp(short appKey) {
		// All four keys go in one commit, so the count is dropped along with the registration.
		getShare().edit().remove(ACTION_PREFIX + appKey).remove(NAME_PREFIX + appKey)
				.remove(PACKAGE_PREFIX + appKey).remove(COUNT_PREFIX + appKey).commit();
	}

	/**
	 * 按包名移除应用, returning its app key, or -1 when no app has that package.
	 */
	public short removeApp(String packageName) {
		Short appKey = findAppKey(packageName);
		if (appKey == null) {
			return -1;
		}
		removeApp(appKey.shortValue());
		return appKey.shortValue();
	}

	/**
	 * 登记应用; the stored notify count is kept.
	 */
	public void addApp(short appKey, String broadcastAction, String appName, String packageName) {
		// The three strings are written in one commit, so the package key never appears without
		// the action.
		getShare().edit().putString(ACTION_PREFIX + appKey, broadcastAction)
				.putString(NAME_PREFIX + appKey, appName).putString(PACKAGE_PREFIX + appKey, packageName)
				.commit();
	}

	private Short findAppKey(String packageName) {
		// Scans every stored entry in map order, and the first match wins. packageName must not be
		// null, because equals is called on it.
		for (Map.Entry<String, ?> entry : getShare().getAll().entrySet()) {
			if (entry.getKey().startsWith(PACKAGE_PREFIX) && packageName.equals(entry.getValue())) {
				// The app key is parsed back from the text after the prefix, so the key package_12
				// gives 12.
				return Short.valueOf(entry.getKey().substring(PACKAGE_PREFIX.length()));
			}
		}
		return null;
	}
}

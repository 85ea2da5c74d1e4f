/*
 * Keeps the push server's IP, port and security key as one record written together. The getters
 * return null, or -1 for the port, when nothing is stored.
 */
package cn.com.quameren.pushserver.applayer.sharepre;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送服务器路由信息（IP、端口、安全密钥）在SharedPreferences中的缓存.
 * The context is only kept by the constructor and read on first use, since a Service creates this
 * in a field initializer, before its base context is attached.
 */
public class GetPushServiceRouterFromShare {

	private final static String SHARE_PREFERENCE_NAME = "push_server_router";

	private final static String SHARE_IP_KEY = "push_server_ip";

	private final static String SHARE_PORT_KEY = "push_server_port";

	private final static String SHARE_SECURITY_KEY = "push_server_security";

	private Context mContext;

	public GetPushServiceRouterFromShare(Context context) {
		mContext = context;
	}

	private SharedPreferences getShare() {
		return mContext.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 是否已缓存推送服务器路由
	 */
	public boolean isContainRouter() {
		// Only the IP key is checked. setPushServiceRouter writes all three values at once, so the
		// other two exist along with it.
		return getShare().contains(SHARE_IP_KEY);
	}

	public String getPushServiceIP() {
		return getShare().getString(SHARE_IP_KEY, null);
	}

	public int getPushServicePort() {
		// -1 means that no port has been stored.
		return getShare().getInt(SHARE_PORT_KEY, -1);
	}

	public String getPushServiceSecurity() {
		return getShare().getString(SHARE_SECURITY_KEY, null);
	}

	/**
	 * commit writes synchronously, so a connect right after this reads the new route.
	 */
	public void setPushServiceRouter(String ip, int port, String pSecurityKey) {
		// All three values go in a single commit, so readers see the old route or the new one,
		// never a mix.
		getShare().edit().putString(SHARE_IP_KEY, ip).putInt(SHARE_PORT_KEY, port)
				.putString(SHARE_SECURITY_KEY, pSecurityKey).commit();
	}
}

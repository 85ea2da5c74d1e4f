/*
 * Holds the fields of a user registration request command and sets its command type to 17 in every
 * constructor. Two constructors take a ready-made security key. The other two derive the key
 * through Server_Security from a password, the timestamp and the user id. The string device token
 * is stored only by the constructors that take it, so it stays null otherwise. The extra accessors
 * re-encode fields on each call through DataConvertUtil: appKey as hex or a short, the user id and
 * time as bytes, and the device token and security key as hex.
 */
package cn.com.quameren.pushserver.fakehttp.command;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.Server_Security;

import java.io.UnsupportedEncodingException;

public class MsbUserRegisterRequest extends BaseCommond {
	// AppKey 两个字节
	private byte[] appKey;
	// UserId 八个字节
	private long userId;
	// deviceToken 八个字节
	private byte[] deviceToken;
	// bServerSecurityKey 信道安全校验码 16 位
	private byte[] securityKey;
	// time 时间戳 八个字节
	private long time;
	// 信道标识
	private byte channelKey;
	// 设备类型
	private byte deviceType;
	// 设备属性
	private byte deviceAttr;
	// String型deviceToken
	private String sDeviceToken;

	/**
	 * Stores the security key exactly as passed, with no check of its length; sDeviceToken is left
	 * null.
	 */
	public MsbUserRegisterRequest(byte[] appKey, long userId,
			byte[] deviceToken, byte[] securityKey, long time, byte channelKey,
			byte deviceType, byte deviceAttr) {
		super();
		super.setCmdType((byte) 17);
		this.appKey = appKey;
		this.userId = userId;
		this.deviceToken = deviceToken;
		this.securityKey = securityKey;
		this.time = time;
		this.channelKey = channelKey;
		this.deviceType = deviceType;
		this.deviceAttr = deviceAttr;
	}

	/**
	 * Keeps both the byte token and the string token as given, and nothing checks that they
	 * describe the same device.
	 */
	public MsbUserRegisterRequest(byte[] appKey, long userId,
			byte[] deviceToken, byte[] securityKey, long time, byte channelKey,
			byte deviceType, byte deviceAttr, String sDeviceToken) {
		super();
		super.setCmdType((byte) 17);
		this.appKey = appKey;
		this.userId = userId;
		this.deviceToken = deviceToken;
		this.securityKey = securityKey;
		this.time = time;
		this.channelKey = channelKey;
		this.deviceType = deviceType;
		this.deviceAttr = deviceAttr;
		this.sDeviceToken = sDeviceToken;
	}

	/**
	 * The derived key depends on time and userId as they are at construction; later calls to
	 * setTime or setUserId do not recompute securityKey.
	 */
	public MsbUserRegisterRequest(byte[] appKey, long userId,
			byte[] deviceToken, String pwd, long time, byte channelKey,
			byte deviceType, byte deviceAttr)
			throws UnsupportedEncodingException, Exception {
		super();
		super.setCmdType((byte) 17);
		// Argument order is password, then the time bytes, then the user id bytes, each long
		// converted by DataConvertUtil.longToBytes.
		byte[] securityKey = Server_Security.getInstance()
				.genBoxServerManagerMd5SecurityKey(pwd,
						DataConvertUtil.longToBytes(time),
						DataConvertUtil.longToBytes(userId));
		this.appKey = appKey;
		this.userId = userId;
		this.deviceToken = deviceToken;
		this.securityKey = securityKey;
		this.time = time;
		this.channelKey = channelKey;
		this.deviceType = deviceType;
		this.deviceAttr = deviceAttr;
	}

	/**
	 * Same derivation as the password constructor above, plus the string form of the device token.
	 */
	public MsbUserRegisterRequest(byte[] appKey, long userId,
			byte[] deviceToken, String pwd, long time, byte channelKey,
			byte deviceType, byte deviceAttr, String sDeviceToken)
			throws UnsupportedEncodingException, Exception {
		super();
		super.setCmdType((byte) 17);
		byte[] securityKey = Server_Security.getInstance()
				.genBoxServerManagerMd5SecurityKey(pwd,
						DataConvertUtil.longToBytes(time),
						DataConvertUtil.longToBytes(userId));
		this.appKey = appKey;
		this.userId = userId;
		this.deviceToken = deviceToken;
		this.securityKey = securityKey;
		this.time = time;
		this.channelKey = channelKey;
		this.deviceType = deviceType;
		this.deviceAttr = deviceAttr;
		this.sDeviceToken = sDeviceToken;
	}

	public String getAppKeyHex() {
		return DataConvertUtil.byte2hex(appKey);
	}

	public byte[] getAppKey() {
		return appKey;
	}

	/**
	 * Returns a boxed Short built from the appKey bytes, unlike the primitive getters of the other
	 * fields.
	 */
	public Short getAppKeyShort() {
		return DataConvertUtil.bytesToShort(appKey);
	}

	public void setAppKey(byte[] appKey) {
		this.appKey = appKey;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Builds a new byte array from the long on every call, so changing the returned array does not
	 * change userId.
	 */
	public byte[] getUserIdByte() {
		return DataConvertUtil.longToBytes(userId);
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public byte[] getDeviceToken() {
		return deviceToken;
	}

	public String getDeviceTokenHex() {
		return DataConvertUtil.byte2hex(deviceToken);
	}

	public void setDeviceToken(byte[] deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getSecurityKeyHex() {
		return DataConvertUtil.byte2hex(securityKey);
	}

	public byte[] getSecurityKey() {
		return securityKey;
	}

	/**
	 * Replacing the key here bypasses the password derivation, so the key no longer has to match
	 * time and userId.
	 */
	public void setSecurityKey(byte[] securityKey) {
		this.securityKey = securityKey;
	}

	public long getTime() {
		return time;
	}

	public byte[] getTimeByte() {
		return DataConvertUtil.longToBytes(time);
	}

	public void setTime(long time) {
		this.time = time;
	}

	public byte getChannelKey() {
		return channelKey;
	}

	public void setChannelKey(byte channelKey) {
		this.channelKey = channelKey;
	}

	public byte getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(byte deviceType) {
		this.deviceType = deviceType;
	}

	public byte getDeviceAttr() {
		return deviceAttr;
	}

	public void setDeviceAttr(byte deviceAttr) {
		this.deviceAttr = deviceAttr;
	}

	/**
	 * Returns null unless a constructor with sDeviceToken or the setter supplied it.
	 */
	public String getsDeviceToken() {
		return sDeviceToken;
	}

	public void setsDeviceToken(String sDeviceToken) {
		this.sDeviceToken = sDeviceToken;
	}

}

/*
 * Builds the close-service request, which identifies an app, a user and a device and sets command
 * type 64. One constructor stores every field as given. The other converts a short appKey and a
 * hex device token to bytes. It also derives bSecurityKey as the MD5 of the time bytes, then the
 * UTF-8 key, then the user id bytes. toString prints the fields in readable form, with appKey as a
 * short and the token and key as hex.
 */
package cn.com.quameren.pushserver.fakehttp.command;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.util.CryptUtil;
import cn.com.quameren.pushserver.util.DataConvertUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * 关闭服务请求包
 */
public class MsbUserUnRegisterRequest extends BaseCommond {
	// AppKey
	private byte[] appKey;
	/**
	 * User id kept as a long; getUserIdByte converts it to bytes for output, and setUserId(byte[])
	 * converts bytes back.
	 */
	private long userId;
	// ( Customize the length ) 用户token deviceToken
	private byte[] deviceToken;
	// 设备类型
	private byte deviceType;
	// 安全校验 的MD5值
	private byte[] bSecurityKey;
	/**
	 * Timestamp as a long; in the deriving constructor it also forms the first bytes of the MD5
	 * input.
	 */
	private long time;
	// 应用层状态位
	private byte status;

	@Override
	public String toString() {
		return " 关闭服务请求包: " + "  cmdType=" + getCmdType() + " appkey="
				+ getAppKeyShort() + " userId=" + userId +" deviceToken=" + getDeviceTokenHex()
				 + " deviceType=" + deviceType +" bSecurityKey="
				+ getbSecurityKeyStr() + " time=" + time + " status=" + status;
	}

	/**
	 * Takes bSecurityKey as an already computed digest, and nothing checks it against time or
	 * userId.
	 */
	public MsbUserUnRegisterRequest(byte[] appKey, long userId,
			byte[] deviceToken, byte deviceType, byte[] bSecurityKey,
			long time, byte status) {
		super();
		super.setCmdType((byte) 64);
		this.appKey = appKey;
		this.userId = userId;
		this.deviceToken = deviceToken;
		this.deviceType = deviceType;
		this.bSecurityKey = bSecurityKey;
		this.time = time;
		this.status = status;
	}

	public MsbUserUnRegisterRequest(short appKey, long userId, String deviceToken,byte deviceType,
			String bSecurity, long time, byte status)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		super();
		super.setCmdType((byte) 64);
		// MD5(time + key + userId)
		byte[] bKey = bSecurity.getBytes("UTF-8");
		byte[] timebytes = DataConvertUtil.longToBytes(time);
		byte[] userIdBytes = DataConvertUtil.longToBytes(userId);
		// Example: a three-character ASCII key gives 8 + 3 + 8 = 19 bytes, with time at 0..7, key
		// at 8..10 and userId at 11..18.
		byte[] compKey = new byte[bKey.length + timebytes.length
				+ userIdBytes.length];
		System.arraycopy(timebytes, 0, compKey, 0, timebytes.length);
		// The fixed offset 8 relies on longToBytes producing eight bytes for the time.
		System.arraycopy(bKey, 0, compKey, 8, bKey.length);
		System.arraycopy(userIdBytes, 0, compKey, bKey.length + 8,
				userIdBytes.length);
		// The digest depends on time and userId as given here; later setter calls do not recompute
		// it.
		byte[] pSKey = CryptUtil.getInstance().encryptToMD5(compKey);
		this.appKey = DataConvertUtil.shortToBytes(appKey);
		this.userId = userId;
		this.deviceToken = DataConvertUtil.hexStringToBytes(deviceToken);
		this.deviceType = deviceType;
		this.bSecurityKey = pSKey;
		this.time = time;
		this.status = status;
	}

	public byte[] getTimeByte() {
		return DataConvertUtil.longToBytes(time);
	}

	public byte[] getAppKey() {
		return appKey;
	}

	public byte[] getUserIdByte() {
		return DataConvertUtil.longToBytes(userId);
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Decodes the bytes with DataConvertUtil.bytesToLong, the counterpart of getUserIdByte.
	 */
	public void setUserId(byte[] userIdByte) {
		this.userId = DataConvertUtil.bytesToLong(userIdByte);
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public short getAppKeyShort() {
		return DataConvertUtil.bytesToShort(appKey);
	}

	public void setAppKey(byte[] appKey) {
		this.appKey = appKey;
	}

	public String getAppKeyHex() {
		return DataConvertUtil.byte2hex(appKey);
	}

	public byte[] getbSecurityKey() {
		return bSecurityKey;
	}

	public String getbSecurityKeyStr() {
		return DataConvertUtil.byte2hex(bSecurityKey);
	}

	public void setbSecurityKey(byte[] bSecurityKey) {
		this.bSecurityKey = bSecurityKey;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte[] getDeviceToken() {
		return deviceToken;
	}

	/**
	 * Uses bytesToHexString, the same helper family as the hexStringToBytes parsing in the
	 * constructor.
	 */
	public String getDeviceTokenHex() {
		return DataConvertUtil.bytesToHexString(deviceToken);
	}

	public void setDeviceToken(byte[] deviceToken) {
		this.deviceToken = deviceToken;
	}

	public byte getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(byte deviceType) {
		this.deviceType = deviceType;
	}

}

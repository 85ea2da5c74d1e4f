package cn.com.quameren.pushserver.fakehttp.command;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.Server_Security;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Push-server address routing request, sent with command type 17 and carrying a raw timestamp, a
 * device token and a security key as byte arrays. The no-argument constructor sets the command
 * type, and both other constructors call it first. One derives the key through Server_Security
 * from a string key, the time and the token. The other takes the key bytes and parses a hex token.
 */
public class PsAddressRouterRequest extends BaseCommond {
	// 时间戳
	private byte[] time;
	// deviceToken
	private byte[] deviceToken;
	// pSecurityKey
	private byte[] securityKey;

	public PsAddressRouterRequest(String securityKey, byte[] time,
			byte[] deviceToken) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, Exception {
		// Must run first so that the command type is set before the fields are filled.
		this();
		this.time = time;
		this.deviceToken = deviceToken;
		// Uses the time and token assigned just above; setting either later leaves this key
		// unchanged.
		this.securityKey = Server_Security.getInstance()
				.genPushServerManagerMd5SecurityKey(securityKey, time,
						deviceToken);
	}

	public PsAddressRouterRequest() {
		super();
		super.setCmdType((byte) 17);
	}

	public PsAddressRouterRequest(byte[] securityKey, byte[] time,
			String deviceToken) {
		this();
		this.securityKey = securityKey;
		this.time = time;
		// The token arrives as hex and is stored as bytes, so getDeviceTokenHex turns it back into
		// hex through byte2hex.
		this.deviceToken = DataConvertUtil.hex2byte(deviceToken);
	}

	public byte[] getSecurityKey() {
		return securityKey;
	}
	
	public String getSecurityKeyStr() {
		return DataConvertUtil.byte2hex(securityKey);
	}

	public void setSecurityKey(byte[] securityKey) {
		this.securityKey = securityKey;
	}

	public byte[] getTime() {
		return time;
	}

	public void setTime(byte[] time) {
		this.time = time;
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

}

/*
 * Carries the server's answer to a registration: a status code, an IP address, a port and a user
 * security key, with command type 34. Two convenience constructors convert a dotted or integer IP
 * and an int port through IPv4ConvertUtil, and a hex key through DataConvertUtil, then delegate to
 * the byte-array constructor. The status-only constructor leaves ip, port and key null. Getters
 * re-encode the stored bytes as IP text, a port int or a hex string.
 */
package cn.com.quameren.pushserver.fakehttp.command;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.IPv4ConvertUtil;

public class MsbUserRegisterResponse extends BaseCommond {
	// 服务器返回代码
	private byte status;
	// ip地址
	private byte[] ip;
	// 端口
	private byte[] port;
	// bSecurityKey用户安全校验码 16 位
	private byte[] bSecurityKey;

	public MsbUserRegisterResponse(byte status, byte[] ip, byte[] port,
			byte[] bSecurityKey) {
		super();
		super.setCmdType((byte) 34);
		this.status = status;
		this.ip = ip;
		this.port = port;
		this.bSecurityKey = bSecurityKey;
	}

	public MsbUserRegisterResponse(byte status, String ip, int port,
			String bSecurityKeyHex) {
		// Delegates to the byte-array constructor, which sets the command type, so this
		// constructor does not set it again.
		this(status, IPv4ConvertUtil.ipToBytesByInet(ip),
				IPv4ConvertUtil.portToByte(port),
				DataConvertUtil.hex2byte(bSecurityKeyHex));
	}

	public MsbUserRegisterResponse(byte status, int ip, int port,
			String bSecurityKeyHex) {
		this(status, IPv4ConvertUtil.intToBytes(ip),
				IPv4ConvertUtil.portToByte(port),
				DataConvertUtil.hex2byte(bSecurityKeyHex));
	}

	/**
	 * Sets only the status; ip, port and bSecurityKey stay null.
	 */
	public MsbUserRegisterResponse(byte status) {
		super();
		super.setCmdType((byte) 34);
		this.status = status;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getIpStr() {
		return IPv4ConvertUtil.bytesToIp(ip);
	}

	public byte[] getIp() {
		return ip;
	}

	public void setIp(byte[] ip) {
		this.ip = ip;
	}

	public int getPortInt() {
		return IPv4ConvertUtil.byteToPort(port);
	}

	public byte[] getPort() {
		return port;
	}

	public void setPort(byte[] port) {
		this.port = port;
	}

	/**
	 * Converts the stored key bytes back to hex, reversing the hex2byte call in the convenience
	 * constructors.
	 */
	public String getbSecurityKeyStr() {
		return DataConvertUtil.byte2hex(bSecurityKey);
	}

	public byte[] getbSecurityKey() {
		return bSecurityKey;
	}

	public void setbSecurityKey(byte[] bSecurityKey) {
		this.bSecurityKey = bSecurityKey;
	}

}

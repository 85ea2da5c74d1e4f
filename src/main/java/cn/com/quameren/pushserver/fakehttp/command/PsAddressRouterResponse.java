/*
 * Routing response with a status, an IP address, a port and a push security key, with command type
 * 34. Every constructor chains to the no-argument one, which sets the type. The string and int IP
 * forms are converted by IPv4ConvertUtil before being stored as bytes. getIpStr and getPortInt
 * convert back.
 */
package cn.com.quameren.pushserver.fakehttp.command;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.util.IPv4ConvertUtil;

public class PsAddressRouterResponse extends BaseCommond {
	// 服务器返回代码
	private byte status;
	// ip地址
	private byte[] ip;
	// 端口
	private byte[] port;
	/**
	 * Kept as the string that was passed in, unlike the byte-array keys of the other responses; no
	 * hex conversion is done.
	 */
	private String pSecurityKey;

	public PsAddressRouterResponse() {
		super();
		super.setCmdType((byte) 34);
	}

	public PsAddressRouterResponse(byte status, byte[] ip, byte[] port,
			String pSecurityKey) {
		this();
		this.status = status;
		this.ip = ip;
		this.port = port;
		this.pSecurityKey = pSecurityKey;
	}

	public PsAddressRouterResponse(byte status, String ip, int port,
			String pSecurityKey) {
		this(status, IPv4ConvertUtil.ipToBytesByInet(ip),
				IPv4ConvertUtil.portToByte(port), pSecurityKey);
	}

	public PsAddressRouterResponse(byte status, int ip, int port,
			String pSecurityKey) {
		this(status, IPv4ConvertUtil.intToBytes(ip),
				IPv4ConvertUtil.portToByte(port), pSecurityKey);
	}

	/**
	 * Only the status is set; ip, port and pSecurityKey remain null.
	 */
	public PsAddressRouterResponse(byte status) {
		this();
		this.status = status;
	}

	public byte[] getIp() {
		return ip;
	}

	public void setIp(byte[] ip) {
		this.ip = ip;
	}

	public byte[] getPort() {
		return port;
	}

	public void setPort(byte[] port) {
		this.port = port;
	}

	public String getpSecurityKey() {
		return pSecurityKey;
	}

	public void setpSecurityKey(String pSecurityKey) {
		this.pSecurityKey = pSecurityKey;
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

	public int getPortInt() {
		return IPv4ConvertUtil.byteToPort(port);
	}

}

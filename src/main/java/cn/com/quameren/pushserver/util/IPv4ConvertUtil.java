/*
 * Static helpers that pack and unpack an IPv4 address and port in big-endian order by delegating
 * to DataConvertUtil.
 */
package cn.com.quameren.pushserver.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IPv4地址、端口与字节之间的转换。The address takes 4 bytes and the port 2, both big-endian, as in
 * the router and box-register replies.
 */
public class IPv4ConvertUtil {

	/**
	 * 点分十进制地址转为4个字节. A literal address is parsed without any lookup.
	 */
	public static byte[] ipToBytesByInet(String ip) {
		try {
			return InetAddress.getByName(ip).getAddress();
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("非法的IP地址: " + ip, e);
		}
	}

	/**
	 * 整型地址转为4个字节, the high byte first: 0x7f000001 gives 127.0.0.1.
	 */
	public static byte[] intToBytes(int ip) {
		return DataConvertUtil.intToBytes(ip);
	}

	public static byte[] portToByte(int port) {
		// The short cast keeps the low 16 bits, so 65535 becomes {0xFF, 0xFF} and byteToPort reads
		// it back as 65535.
		return DataConvertUtil.shortToBytes((short) port);
	}

	public static String bytesToIp(byte[] ip) {
		// Each byte is masked, so 0xC0 prints as 192, not -64.
		return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
	}

	/**
	 * 端口按无符号数读取, so ports above 32767 stay positive.
	 */
	public static int byteToPort(byte[] port) {
		return DataConvertUtil.bytesToShort(port) & 0xffff;
	}
}

/*
 * Parses address-router frames back into command objects, reading the layout that PsmEncoder
 * writes: a 4-byte length prefix, the command type at byte 4 and fields from byte 5. decode checks
 * the minimum size, reads the type and passes the whole array to the matching parser. Each parser
 * reads fields at fixed offsets and sizes its variable field from the array length, not from the
 * length prefix.
 */
package cn.com.quameren.pushserver.fakehttp.codedc;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterRequest;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterResponse;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.MsgPnConstants;

/**
 * 功能：地址路由服务器对地址路由相关的命令进行解码。
 */

public class PsmDecoder {

	public static BaseCommond decode(byte[] data) throws CodecException {
		BaseCommond ret;
		// A frame of fewer than 5 bytes cannot hold the type byte, so it is rejected before any
		// indexing.
		if (data.length < 5) {
			CodecException ce = new CodecException(1, "收到的指令格式非法！");
			throw ce;
		}
		// The type byte is signed, so any value above 127 comes out negative and falls to the
		// default branch.
		int cmdType = data[4];
		switch (cmdType) {
			case 17: {
				ret = decodePsAddressRouterRequest(data);
				break;
			}
			case 34: {
				ret = decodePsAddressRouterResponse(data);
				break;
			}
			default: {
				CodecException ce = new CodecException(1, "解码时指令格式非法！");
				throw ce;
			}
		}
		return ret;
	}

	/**
	 * 解码<b>在路由服务器分配推送服务器的请求</b>
	 * 
	 * @param data
	 * @return
	 * @throws CodecException
	 */
	public static PsAddressRouterRequest decodePsAddressRouterRequest(
			byte[] data) throws CodecException {
		// The security key occupies bytes 5–20, the time 21–28 and the device token everything
		// from 29 on; the token is passed on as a hex string.
		int securityKeyPos = 5;
		int timePos = securityKeyPos + 16;
		int deviceTokenPos = timePos + 8;
		try {
			// A frame shorter than 29 bytes makes the token size negative or a copy go out of
			// bounds, and either exception becomes a CodecException below.
			byte[] securityKey = new byte[16];
			byte[] time = new byte[8];
			// 剩余的字节均为设备令牌
			byte[] deviceToken = new byte[data.length - deviceTokenPos];

			System.arraycopy(data, securityKeyPos, securityKey, 0,
					securityKey.length);
			System.arraycopy(data, timePos, time, 0, time.length);
			System.arraycopy(data, deviceTokenPos, deviceToken, 0,
					deviceToken.length);
			PsAddressRouterRequest cmd = new PsAddressRouterRequest(
					securityKey, time, DataConvertUtil.byte2hex(deviceToken));
			return cmd;
		} catch (Exception e) {
			String errorMsg = "路由请求指令PsAddressRouterRequest解码时发生错误,"
					+ e.getMessage();
			CodecException ce = new CodecException(
					MsgPnConstants.DecoderError,
					errorMsg);
			throw ce;
		}
	}

	/**
	 * 解码<b>在路由服务器分配推送服务器的响应</b>
	 * 
	 * @param data
	 * @return
	 * @throws CodecException
	 */
	public static PsAddressRouterResponse decodePsAddressRouterResponse(
			byte[] data) throws CodecException {
		try {
			PsAddressRouterResponse cmd;
			// A 6-byte frame is the failure form and holds only the status; the branch is chosen
			// by length, not by the status value.
			if (data.length == 6) {
				int statusPos = 5;
				byte status = data[statusPos];
				cmd = new PsAddressRouterResponse(status);
			} else {
				// Otherwise the frame holds status at 5, IP at 6–9, port at 10–11 and a UTF-8
				// security key from 12 to the end, so a 28-byte frame yields a 16-byte key.
				int statusPos = 5;
				int ipPos = statusPos + 1;
				int portPos = ipPos + 4;
				int securityKeyPos = portPos + 2;

				byte status = data[statusPos];
				byte[] ip = new byte[4];
				byte[] port = new byte[2];
				byte[] securityKey = new byte[data.length - securityKeyPos];
				System.arraycopy(data, ipPos, ip, 0, ip.length);
				System.arraycopy(data, portPos, port, 0, port.length);
				System.arraycopy(data, securityKeyPos, securityKey, 0,
						securityKey.length);

				cmd = new PsAddressRouterResponse(status, ip, port, new String(
						securityKey, "UTF-8"));
			}
			return cmd;
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "路由响应指令PsAddressRouterRequest解码时发生错误,"
					+ e.getMessage();
			CodecException ce = new CodecException(
					MsgPnConstants.DecoderError,
					errorMsg);
			throw ce;
		}
	}

}

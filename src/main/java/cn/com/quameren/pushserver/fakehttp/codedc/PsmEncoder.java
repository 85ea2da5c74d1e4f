/*
 * Builds address-router frames from command objects in the layout that PsmDecoder reads back.
 * encode dispatches on the command type to one of two private encoders. Each encoder writes a
 * 4-byte total length at bytes 0–3, the type at byte 4 and fields from byte 5, and sizes the array
 * from its variable-length field. Failures, including a command whose class does not match its
 * type code, are rethrown as a CodecException with the encoder error code.
 */
package cn.com.quameren.pushserver.fakehttp.codedc;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterRequest;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterResponse;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.MsgPnConstants;

/**
 * 编码地址推送服务器路由时要用到的指令，并返回编码后的指令数据。
 */

public class PsmEncoder {
	/**
	 * 对路由服务器进行地址路由相关的命令进行编码。
	 * 
	 * @param cmd
	 * @return
	 * @throws CodecException
	 */
	public static byte[] encode(BaseCommond cmd) throws CodecException {
		byte[] ret;
		int cmdType = cmd.getCmdType();
		// Type 17 maps to the router request and 34 to its response; any other code throws.
		switch (cmdType) {
			case 17: {
				ret = encodePsAddressRouterRequest(cmd);
				break;
			}
			case 34: {
				ret = encodePsAddressRouterResponse(cmd);
				break;
			}
			default: {
				CodecException ce = new CodecException(MsgPnConstants.EncoderError, "编码时指令格式非法！");
				throw ce;
			}
		}
		return ret;
	}

	/**
	 * 编码<b>在路由服务器分配推送服务器的请求</b>
	 * 
	 * @param cmdV
	 * @return
	 * @throws CodecException
	 */
	private static byte[] encodePsAddressRouterRequest(BaseCommond cmdV)
			throws CodecException {
		try {
			PsAddressRouterRequest cmd = (PsAddressRouterRequest) cmdV;
			byte[] securityKey = cmd.getSecurityKey();
			byte[] time = cmd.getTime();
			byte[] deviceToken = cmd.getDeviceToken();

			// The fixed slots are a 16-byte security key at 5 and an 8-byte time at 21; the device
			// token fills everything from 29.
			int securityKeyPos = 5;
			int timePos = securityKeyPos + 16;
			int deviceTokenPos = timePos + 8;

			// The length counts the whole frame, header included, so a 32-byte token gives 61.
			int dataLen = deviceTokenPos + deviceToken.length;
			// The int length prefix fills bytes 0–3, which is why the command type is written at
			// byte 4.
			byte[] lengthBytes = DataConvertUtil.intToBytes(dataLen);

			byte[] res = new byte[dataLen];
			System.arraycopy(lengthBytes, 0, res, 0, lengthBytes.length);
			res[4] = cmd.getCmdType();
			System.arraycopy(securityKey, 0, res, securityKeyPos,
					securityKey.length);
			System.arraycopy(time, 0, res, timePos, time.length);
			System.arraycopy(deviceToken, 0, res, deviceTokenPos,
					deviceToken.length);
			return res;
		} catch (Exception e) {
			String errorMsg = "PushServer地址路由请求指令PsAddressRouterRequest编码时发生错误,"
					+ e.getMessage();
			CodecException ce = new CodecException(
					MsgPnConstants.EncoderError,
					errorMsg);
			throw ce;
		}
	}

	/**
	 * 编码<b>在路由服务器分配推送服务器的响应</b>
	 * 
	 * @param cmdV
	 * @return
	 * @throws CodecException
	 */
	private static byte[] encodePsAddressRouterResponse(BaseCommond cmdV)
			throws CodecException {
		try {
			PsAddressRouterResponse cmd = (PsAddressRouterResponse) cmdV;
			byte status = cmd.getStatus();
			byte[] lengthBytes;
			byte[] res;
			// Any status other than 32 produces a 6-byte frame with only the status at byte 5, and
			// PsmDecoder recognises that frame by its length.
			if (status != 32) {
				res = new byte[6];
				lengthBytes = DataConvertUtil.intToBytes(res.length);
				System.arraycopy(lengthBytes, 0, res, 0, lengthBytes.length);
				res[4] = cmd.getCmdType();
				res[5] = cmd.getStatus();
			} else {
				// The layout for status 32 puts the IP at 6, the port at 10 and the security key
				// from 12, so a 16-byte key gives 28 bytes.
				int statusPos = 5;
				int ipPos = statusPos + 1;
				int portPos = ipPos + 4;
				int securityKeyPos = portPos + 2;

				byte[] ip = cmd.getIp();
				byte[] port = cmd.getPort();
				// The key is held as a string and encoded to UTF-8 here, matching the UTF-8
				// decoding on the read side.
				byte[] securityKey = cmd.getpSecurityKey().getBytes("UTF-8");

				int dataLen = securityKeyPos + securityKey.length;
				lengthBytes = DataConvertUtil.intToBytes(dataLen);
				res = new byte[dataLen];
				System.arraycopy(lengthBytes, 0, res, 0, lengthBytes.length);
				res[4] = cmd.getCmdType();
				res[statusPos] = cmd.getStatus();
				System.arraycopy(ip, 0, res, ipPos, ip.length);
				System.arraycopy(port, 0, res, portPos, port.length);
				System.arraycopy(securityKey, 0, res, securityKeyPos,
						securityKey.length);
			}
			return res;
		} catch (Exception e) {
			String errorMsg = " PushServer地址路由响应指令PsAddressRouterResponse编码时发生错误,"
					+ e.getMessage();
			CodecException ce = new CodecException(MsgPnConstants.EncoderError, errorMsg);
			throw ce;
		}
	}
}

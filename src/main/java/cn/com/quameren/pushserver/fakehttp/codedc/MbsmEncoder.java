/*
 * Serializes four message-box service commands into byte frames: register and unregister, each as
 * a request or a response. encode reads the command type and passes the command to the matching
 * encoder. Each encoder casts the command to its concrete class, writes fields at fixed offsets
 * after a header and returns a newly sized array. Every frame starts with a 16-bit total length at
 * bytes 0–1 and the command type at byte 2. Any failure inside an encoder, including a command
 * whose class does not match its type code, is rethrown as a CodecException with the encoder error
 * code.
 */
package cn.com.quameren.pushserver.fakehttp.codedc;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserRegisterRequest;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserRegisterResponse;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserUnRegisterRequest;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserUnRegisterResponse;
import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.MsgPnConstants;

/**
 * 功能：编码消息盒子服务器进行消息服务所有申请响应时要用到的指令，并返回编码后的指令数据。
 */

public class MbsmEncoder {
	/**
	 * 对消息盒子服务器进行消息服务相关的命令进行编码
	 * 
	 * @param cmd
	 * @return
	 * @throws CodecException
	 */
	public static byte[] encode(BaseCommond cmd) throws CodecException {
		byte[] ret;
		int cmdType = cmd.getCmdType();
		// Only type codes 17, 34, 64 and 65 are accepted; any other code throws before anything is
		// encoded.
		switch (cmdType) {
			case 17: {
				ret = encodeMsbUserRegisterRequest(cmd);
				break;
			}
			case 34: {
				ret = encodeMsbUserRegisterResponse(cmd);
				break;
			}
			case 64: {
				ret = encodeMsbUserUnRegisterRequest(cmd);
				break;
			}
			case 65: {
				ret = encodeMsbUserUnRegisterResponse(cmd);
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
	 * 编码<b>消息盒子服务器进行消息服务申请</b>的请求。
	 * 
	 * @param cmdV
	 * @return
	 * @throws CodecException
	 */
	public static byte[] encodeMsbUserRegisterRequest(BaseCommond cmdV)
			throws CodecException {
		try {
			MsbUserRegisterRequest cmd = (MsbUserRegisterRequest) cmdV;
			// Offsets are cumulative, each adding the width of the field before it: app key 3,
			// user id 5, device token 13, security key 29, time 45, channel key 53, device type
			// 54, device attribute 55, and the optional string token at 56.
			int appKeyPos = 3;
			int userIdPos = appKeyPos + 2;
			int deviceTokenPos = userIdPos + 8;
			int securityKeyPos = deviceTokenPos + 16;
			int timePos = securityKeyPos + 16;
			int channelKeyPos = timePos + 8;
			int deviceTypePos = channelKeyPos + 1;
			int deviceAttrPos = deviceTypePos + 1;
			int sDeviceTokenPos = deviceAttrPos + 1;

			byte[] appKey = cmd.getAppKey();
			// User id and time are converted to bytes by DataConvertUtil and fill the 8-byte slots
			// the offsets reserve for them.
			byte[] userId = DataConvertUtil.longToBytes(cmd.getUserId());
			byte[] deviceToken = cmd.getDeviceToken();
			byte[] securityKey = cmd.getSecurityKey();
			byte[] time = DataConvertUtil.longToBytes(cmd.getTime());
			byte channelKey = cmd.getChannelKey();
			byte deviceType = cmd.getDeviceType();
			byte deviceAttr = cmd.getDeviceAttr();

			byte[] sDeviceToken = null;
			int dataLen;
			// Only device type 1 carries the extra UTF-8 token, so a 20-byte token gives a 76-byte
			// frame, while every other type gives a fixed 56-byte frame that ends at the device
			// attribute.
			if (deviceType == 1) {// 此设备类型附带字符串形式的设备令牌
				sDeviceToken = cmd.getsDeviceToken().getBytes("UTF-8");
				dataLen = sDeviceTokenPos + sDeviceToken.length;
			} else {
				dataLen = deviceAttrPos + 1;
			}

			// The length written into the header counts the whole frame, header included, and has
			// to fit in the 16-bit field.
			byte[] res = new byte[dataLen];
			byte[] lengthBytes = DataConvertUtil
					.shortToBytes((short) dataLen);
			System.arraycopy(lengthBytes, 0, res, 0, lengthBytes.length);
			// The type byte is taken from the command itself, not from the case label in encode
			// that chose this method.
			res[2] = cmd.getCmdType();
			System.arraycopy(appKey, 0, res, appKeyPos, appKey.length);
			System.arraycopy(userId, 0, res, userIdPos, userId.length);
			System.arraycopy(deviceToken, 0, res, deviceTokenPos,
					deviceToken.length);
			System.arraycopy(securityKey, 0, res, securityKeyPos,
					securityKey.length);
			System.arraycopy(time, 0, res, timePos, time.length);
			res[channelKeyPos] = channelKey;
			res[deviceTypePos] = deviceType;
			res[deviceAttrPos] = deviceAttr;
			// The string token is copied last because its slot runs to the end of the array and
			// its size varies.
			if (deviceType == 1) {
				System.arraycopy(sDeviceToken, 0, res, sDeviceTokenPos,
						sDeviceToken.length);
			}
			return res;
		} catch (Exception e) {
			// The caught exception's message is appended, so the CodecException still names the
			// underlying problem, such as a failed cast, a null field or an array bound.
			String errorMsg = "Msg Box Server消息服务申请请求指令MsbUserRegisterRequest编码时发生错误,"
					+ e.getMessage();
			e.printStackTrace();
			CodecException ce = new CodecException(
					MsgPnConstants.EncoderError,
					errorMsg);
			throw ce;
		}
	}

	/**
	 * 编码<b>消息盒子服务器进行消息服务申请</b>的响应。
	 * 
	 * @param cmdV
	 * @return
	 * @throws CodecException
	 */
	public static byte[] encodeMsbUserRegisterResponse(BaseCommond cmdV)
			throws CodecException {
		try {
			// If type 34 arrives on an object of another class, this cast throws, and the catch
			// below turns that into a CodecException.
			MsbUserRegisterResponse cmd = (MsbUserRegisterResponse) cmdV;
			byte[] res;
			byte status = cmd.getStatus();
			byte[] lengthBytes;
			// Status 32 is the only value that carries connection details; any other status yields
			// a 4-byte frame holding length, type and status.
			if (status != 32) {// 不成功就只响应状态码
				res = new byte[4];
				lengthBytes = DataConvertUtil.shortToBytes((short) res.length);
				System.arraycopy(lengthBytes, 0, res, 0, lengthBytes.length);
				res[2] = cmd.getCmdType();
				res[3] = cmd.getStatus();
			} else {
				// The successful layout puts status at 3, a 4-byte IP at 4, a 2-byte port at 8 and
				// the security key from 10 to the end, so a 16-byte key makes a 26-byte frame.
				int statusPos = 3;
				int ipPos = statusPos + 1;
				int portPos = ipPos + 4;
				int securityKeyPos = portPos + 2;

				byte[] ip = cmd.getIp();
				byte[] port = cmd.getPort();
				byte[] securityKey = cmd.getbSecurityKey();

				int dataLen = securityKeyPos + securityKey.length;
				lengthBytes = DataConvertUtil.shortToBytes((short) dataLen);
				res = new byte[dataLen];
				System.arraycopy(lengthBytes, 0, res, 0, lengthBytes.length);
				res[2] = cmd.getCmdType();
				res[statusPos] = cmd.getStatus();
				System.arraycopy(ip, 0, res, ipPos, ip.length);
				System.arraycopy(port, 0, res, portPos, port.length);
				System.arraycopy(securityKey, 0, res, securityKeyPos,
						securityKey.length);
			}
			return res;
		} catch (Exception e) {
			String errorMsg = "Msg Box Server消息服务申请响应指令MsbUserRegisterResponse编码时发生错误,"
					+ e.getMessage();

			e.printStackTrace();
			CodecException ce = new CodecException(
					MsgPnConstants.EncoderError,
					errorMsg);
			throw ce;
		}
	}

	/**
	 * 编码<b>消息盒子服务器进行消息服务关闭</b>的请求。
	 * 
	 * @param cmdV
	 * @return
	 * @throws CodecException
	 */
	public static byte[] encodeMsbUserUnRegisterRequest(BaseCommond cmdV)
			throws CodecException {
		try {
			MsbUserUnRegisterRequest cmd = (MsbUserUnRegisterRequest) cmdV;
			// Unlike the register request, the device type comes before the security key here: app
			// key 3, user id 5, device token 13, device type 29, security key 30, time 46 and
			// status 54.
			int appKeyPos = 3;
			int userIdPos = appKeyPos + 2;
			int deviceTokenPos = userIdPos + 8;
			int deviceTypePos = deviceTokenPos + 16;
			int securityKeyPos = deviceTypePos + 1;
			int timePos = securityKeyPos + 16;
			int statusPos = timePos + 8;
			// The frame has no variable part, so its length is always 55 bytes.
			int dataLen = statusPos + 1;
			byte[] lengthBytes = DataConvertUtil.shortToBytes((short) dataLen);

			byte[] appKey = cmd.getAppKey();
			byte[] userId = DataConvertUtil.longToBytes(cmd.getUserId());
			byte[] deviceToken = cmd.getDeviceToken();
			byte deviceType = cmd.getDeviceType();
			byte[] securityKey = cmd.getbSecurityKey();
			byte[] time = DataConvertUtil.longToBytes(cmd.getTime());
			byte status = cmd.getStatus();

			byte[] res = new byte[dataLen];
			System.arraycopy(lengthBytes, 0, res, 0, lengthBytes.length);
			res[2] = cmd.getCmdType();
			System.arraycopy(appKey, 0, res, appKeyPos, appKey.length);
			System.arraycopy(userId, 0, res, userIdPos, userId.length);
			System.arraycopy(deviceToken, 0, res, deviceTokenPos,
					deviceToken.length);
			res[deviceTypePos] = deviceType;
			System.arraycopy(securityKey, 0, res, securityKeyPos,
					securityKey.length);
			System.arraycopy(time, 0, res, timePos, time.length);
			res[statusPos] = status;
			return res;
		} catch (Exception e) {
			String errorMsg = "Msg Box Server消息推送服务关闭请求指令MsbUserUnRegisterRequest编码时发生错误,"
					+ e.getMessage();
			e.printStackTrace();
			CodecException ce = new CodecException(
					MsgPnConstants.EncoderError,
					errorMsg);
			throw ce;
		}
	}

	/**
	 * 编码<b>消息盒子服务器进行消息服务关闭</b>的响应。
	 * 
	 * @param cmdV
	 * @return
	 * @throws CodecException
	 */
	public static byte[] encodeMsbUserUnRegisterResponse(BaseCommond cmdV)
			throws CodecException {
		try {
			MsbUserUnRegisterResponse cmd = (MsbUserUnRegisterResponse) cmdV;
			// The unregister response is always 4 bytes: length, command type, and the
			// acknowledgement code at byte 3.
			byte[] lengthBytes = DataConvertUtil.shortToBytes((short) 4);

			byte ackCode = cmd.getAckCode();
			int ackCodePos = 3;

			byte[] res = new byte[4];
			System.arraycopy(lengthBytes, 0, res, 0, lengthBytes.length);
			res[2] = cmd.getCmdType();
			res[ackCodePos] = ackCode;
			return res;
		} catch (Exception e) {
			String errorMsg = "Msg Box Server消息推送服务关闭响应指令MsbUserUnRegisterResponse编码时发生错误,"
					+ e.getMessage();
			e.printStackTrace();
			CodecException ce = new CodecException(
					MsgPnConstants.EncoderError,
					errorMsg);
			throw ce;
		}
	}

}

/*
 * Turns a raw command frame into a command object by looking at its third byte and reading fields
 * at fixed byte offsets. decode checks the minimum length and picks one of four field decoders,
 * which can also be called directly. Each decoder copies its fields out of the array into a new
 * command object. Any failure while reading is printed and rethrown as a CodecException carrying
 * MsgPnConstants.DecoderError and the cause's message.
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

public class MbsmDecoder {
	/**
	 * Frames shorter than 4 bytes are rejected before any field is read, so every branch can read
	 * index 3. A null array fails on bt.length with a NullPointerException rather than a
	 * CodecException.
	 */
	public static BaseCommond decode(byte[] bt) throws CodecException {
		if (bt.length < 4) {
			CodecException ce = new CodecException(1, "收到的指令格式非法！");
			throw ce;
		}
		BaseCommond cmd = null;
		// Bytes 0 and 1 are never read here; only the command number at index 2 picks the decoder.
		switch (bt[2]) {
		case 0x11: {
			cmd = decodeMsbUserRegisterRequest(bt);
			break;
		}
		case 0x22: {
			cmd = decodeMsbUserRegisterResponse(bt);
			break;
		}
		case 0x40: {
			cmd = decodeMsbUserUnRegisterRequest(bt);
			break;
		}
		case 0x41: {
			cmd = decodeMsbUserUnRegisterResponse(bt);
			break;
		}
		// An unknown command number fails with code 1, not the DecoderError code the field
		// decoders use.
		default: {
			throw new CodecException(1, "解码时指令格式非法！");
		}
		}
		return cmd;
	}

	/**
	 * 解码第三个字节为0x11时，为推送消息注册请求指令<br/> 指令号为0x11
	 * 
	 * @param bt
	 * @return
	 * @throws CodecException
	 */
	public static MsbUserRegisterRequest decodeMsbUserRegisterRequest(byte[] bt) throws CodecException {
		int len_appKey = 2;
		int len_userId = 8;
		int len_deviceToken = 16;
		int len_securityKey = 16;
		int len_time = 8;

		// Fixed fields fill bytes 3 through 55, so the frame must be at least 56 bytes long. A
		// shorter frame makes an arraycopy or index read throw, and the catch below reports it as
		// a decode error.
		int index_appKey = 3;
		int index_useId = 5;
		int index_deviceToken = 13;
		int index_securityKey = 29;
		int index_time = 45;
		int index_channelKey = 53;
		int index_deviceType = 54;
		int index_deviceAttr = 55;
		int index_sDeviceToken = 56;
		try {
			byte[] appKey = new byte[len_appKey];// 应用标识
			byte[] userId = new byte[len_userId];// 用户编号
			byte[] deviceToken = new byte[len_deviceToken];// 设备编号
			byte[] securityKey = new byte[len_securityKey];// 安全识别码
			byte[] time = new byte[len_time];// 时间戳

			String sDeviceToken = null;// String类型的设备编号

			System.arraycopy(bt, index_appKey, appKey, 0, appKey.length);
			System.arraycopy(bt, index_useId, userId, 0, userId.length);
			System.arraycopy(bt, index_deviceToken, deviceToken, 0, deviceToken.length);
			System.arraycopy(bt, index_securityKey, securityKey, 0, securityKey.length);
			System.arraycopy(bt, index_time, time, 0, time.length);
			byte channelKey = bt[index_channelKey];// sdk分发渠道号
			byte deviceType = bt[index_deviceType];
			byte deviceAttr = bt[index_deviceAttr];

			// The string token is read only when deviceType is 1; for any other type sDeviceToken
			// stays null and trailing bytes are ignored.
			if (deviceType == 1) {
				// The token takes every byte from index 56 to the end. A 60-byte frame gives a
				// 4-byte token, and a 56-byte frame gives an empty string.
				byte[] sDeviceTokenBytes = new byte[bt.length - index_sDeviceToken];// 字符串Token的字节数据区
				System.arraycopy(bt, index_sDeviceToken, sDeviceTokenBytes, 0, sDeviceTokenBytes.length);// 解析出字符串Token的字节数据
				sDeviceToken = new String(sDeviceTokenBytes, "UTF-8");// 字符串Token
			}

			MsbUserRegisterRequest cmd = new MsbUserRegisterRequest(appKey, DataConvertUtil.bytesToLong(userId),
					deviceToken, securityKey, DataConvertUtil.bytesToLong(time), channelKey, deviceType, deviceAttr,
					sDeviceToken);
			return cmd;
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "Msg Box Server消息服务申请请求指令MsbUserRegisterRequest解码时发生错误" + e.getMessage();
			CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
			throw ce;
		}
	}

	/**
	 * 解码第三个字节为0x22时，为推送消息注册响应指令<br/> 指令号为0x22
	 * 
	 * @param bt
	 * @return
	 * @throws CodecException
	 */
	public static MsbUserRegisterResponse decodeMsbUserRegisterResponse(byte[] bt) throws CodecException {
		try {
			MsbUserRegisterResponse cmd = null;
			int index_status = 3;// 申请结果字段索引
			// A 4-byte frame carries only the status. Any longer frame must also hold the IP and
			// port, so lengths 5 to 9 fail in arraycopy and are reported as decode errors.
			if (bt.length == 4) {// 申请响应指令只有一个字节的时候
				cmd = new MsbUserRegisterResponse(bt[index_status]);
			} else {
				int len_ip = 4;// 服务器ip长度
				int len_port = 2;// 服务器port长度
				int index_ip = 4;// 服务器ip在字节数组的下标
				int index_port = 8;// 服务器port在字节数组的下标
				int index_pSecurityKey = 10;// 服务器分配的安全识别码字段索引
				byte status = bt[index_status];
				byte[] ip = new byte[len_ip];// 服务器ip字段
				byte[] port = new byte[len_port];// 服务器port字段
				// The key takes the rest of the frame. A 26-byte frame gives a 16-byte key, and a
				// 10-byte frame gives an empty one.
				byte[] pSecurityKey = new byte[bt.length - index_pSecurityKey];// 服务器分配的安全识别码字段，长度不确定

				System.arraycopy(bt, index_ip, ip, 0, ip.length);
				System.arraycopy(bt, index_port, port, 0, port.length);
				System.arraycopy(bt, index_pSecurityKey, pSecurityKey, 0, pSecurityKey.length);
				cmd = new MsbUserRegisterResponse(status, ip, port, pSecurityKey);
			}
			return cmd;
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "Msg Box Server消息服务申请响应指令MsbUserRegisterResponse解码时发生错误," + e.getMessage();
			CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
			throw ce;
		}
	}

	/**
	 * 解码第三个字节为0x40时，为推送消息服务关闭请求指令<br/> 指令号为0x40
	 * 
	 * @param bt
	 * @return
	 * @throws CodecException
	 */
	public static MsbUserUnRegisterRequest decodeMsbUserUnRegisterRequest(byte[] bt) throws CodecException {
		int len_appKey = 2;
		int len_userId = 8;
		int len_deviceToken = 16;
		int len_securityKey = 16;
		int len_time = 8;

		int index_appKey = 3;
		int index_useId = 5;
		int index_deviceToken = 13;
		// Unlike the register request, deviceType comes before securityKey here, so securityKey
		// and time sit one byte later than in that layout.
		int index_deviceType = 29;
		int index_securityKey = 30;
		int index_time = 46;
		// Status at index 54 is the last field read, so the frame needs at least 55 bytes; any
		// bytes after it are ignored.
		int index_status = 54;
		try {
			byte[] appKey = new byte[len_appKey];// 应用标识
			byte[] userId = new byte[len_userId];// 用户编号
			byte[] deviceToken = new byte[len_deviceToken];// 设备编号
			byte[] securityKey = new byte[len_securityKey];// 安全识别码
			byte[] time = new byte[len_time];// 时间戳

			System.arraycopy(bt, index_appKey, appKey, 0, appKey.length);
			System.arraycopy(bt, index_useId, userId, 0, userId.length);
			System.arraycopy(bt, index_deviceToken, deviceToken, 0, deviceToken.length);

			byte deviceType = bt[index_deviceType];// 设备类型

			System.arraycopy(bt, index_securityKey, securityKey, 0, securityKey.length);
			System.arraycopy(bt, index_time, time, 0, time.length);
			byte status = bt[index_status];// 关闭类型

			MsbUserUnRegisterRequest cmd = new MsbUserUnRegisterRequest(appKey, DataConvertUtil.bytesToLong(userId),
					deviceToken, deviceType, securityKey, DataConvertUtil.bytesToLong(time), status);
			return cmd;
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "Msg Box Server消息推送服务关闭请求指令MsbUserUnRegisterRequest解码时发生错误" + e.getMessage();
			CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
			throw ce;
		}
	}

	/**
	 * 解码第三个字节为0x41时，为推送消息服务关闭响应指令<br/> 指令号为0x41
	 * 
	 * @param bt
	 * @return
	 * @throws CodecException
	 */
	public static MsbUserUnRegisterResponse decodeMsbUserUnRegisterResponse(byte[] bt) throws CodecException {
		int index_status = 3;
		try {
			// Through decode the frame always has index 3. A direct call with a shorter array
			// throws here and is wrapped as a decode error.
			byte status = bt[index_status];
			MsbUserUnRegisterResponse cmd = new MsbUserUnRegisterResponse(status);
			return cmd;
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = "Msg Box Server消息推送服务关闭响应指令MsbUserUnRegisterResponse解码时发生错误," + e.getMessage();
			CodecException ce = new CodecException(MsgPnConstants.DecoderError, errorMsg);
			throw ce;
		}
	}
}

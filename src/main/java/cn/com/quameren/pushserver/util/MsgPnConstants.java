/*
 * Holds the shared constants of the push protocol (sentinel values, error codes, security types,
 * charset, notify action name and size limit) and small static helpers built on them. Two helpers
 * turn numeric response codes into Chinese messages. The others pack and unpack a 32-bit client id
 * as a 12-bit server id above a 20-bit device id, map a device token to a 14-bit bucket, and build
 * a string key from user, app and category ids. All methods are stateless and rely on
 * DataConvertUtil for byte, int and hex conversions.
 */
package cn.com.quameren.pushserver.util;

public class MsgPnConstants {
	/**
	 * Sentinel of 32 'G' characters. This is the length of a 16-byte token written in hex, but it
	 * is not valid hex, so it cannot equal a real token string.
	 */
	public final static String NULL_DEVICE_TOKEN = "GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG";
	public final static String NULL_P_SECURITY = "G";// 16进制中非法字符
	public final static long NULL_SYNC_KEY = -1L;
	public final static int DecoderError = 2;
	public final static int EncoderError = 1;
	public final static int IllegalCmdError = 3;
	public final static int PushServerRouterModuleValue = 0x4000;
	public final static int BoxServerRouterModuleValue = 0x4000;
	public final static String CharSet="UTF-8";
	public final static String DEFAULT_ACTION_VERSION="0.0.1";
	public final static String PUSH_NOTIFY_ACTION="pushNotify";
	public final static int NOTIFY_LENGTH_LIMIT=10*1024;//通知消息长度限制
	/**
	 * BoxServer对PushServer的安全控制类型
	 */
	public static final int Security_Type_PushServer = 1;
	/**
	 * BoxServer对BoxServer的安全控制类型
	 */
	public static final int Security_Type_BoxServer = 2;
	/**
	 * PushServer路由请求失败响应码解析
	 * @param failCode
	 * @return
	 */
	public static String getPsRouterFailResByCode(short failCode){
		// The default branch leaves the initial generic text, so code 67 and any unlisted code
		// give the same message. Code 32 maps to a success text even though the method is named
		// for failures.
		String failRes="内部服务错误";
		switch (failCode) {
		case 64:
			failRes="权限校验未通过";
			break;
		case 65:
			failRes="请求格式错误";
			break;
		case 66:
			failRes="安全错误";
			break;
		case 67:
			failRes="内部服务错误";
			break;
		case 32:
			failRes="路由成功";
			break;
		default:
			break;
		}
		return failRes;
	}
	/**
	 * 消息转发失败异常解析
	 * @param failCode
	 * @return
	 */
	public static String getNotifyFailReasonByCode(short failCode){
		// Codes 401 to 410 name specific failures and 200 means success. Any other value falls to
		// the default branch, which sets the same generic text as the initial value.
		String failReason="内部服务错误导致消息推送失败";
		switch(failCode){
		case 410:
			failReason="BoxServer内部服务错误导致消息推送失败";
			break;
		case 408:
			failReason="安全错误导致推送失败";
			break;
		case 407:
			failReason="调用超时导致消息推送失败";
			break;
		case 406:
			failReason="PushServer与终端的链接中断导致消息推送失败";
			break;
		case 405:
			failReason="PushServer服务正在关闭导致消息推送未完成";
			break;
		case 404:
			failReason="PushServer未收到终端确认导致消息推送失败";
			break;
		case 403:
			failReason="PushServer未响应导致消息推送失败";
			break;
		case 402:
			failReason="用户已关闭应用的消息推送服务导致推送失败";
			break;
		case 401:
			failReason="用户未登录过导致推送失败";
			break;
		case 409:
			failReason="用户未订阅此应用的此类消息";
			break;
		case 200:
			failReason="消息推送成功";
			break;
		default:
			failReason="内部服务错误导致消息推送失败";	
		}
		return failReason;
	}
	
	/***
	 * 根据psSecurityKey计算出此设备连接的PushServer Id
	 * psId(12 bits)+psdeviceId(20 bits)
	 * @param psSecurityKey
	 * @return
	 */
	public static int cacuPsIdBypSecurityKey(byte[] psSecurityKey){
		// The top 12 bits of the int are the server id: an int of 0x12345678 gives 0x123. The
		// unsigned shift keeps the result in 0..4095 even when the sign bit is set.
		int key=DataConvertUtil.bytesToInt(psSecurityKey);
		return (key>>>(32-12));
	}
	/**
	 * 根据psSecurityKey得到此设备的sequenceId
	 * @param psSecurityKey
	 * @return
	 */
	public static int cacuDeviceIdBypSecurityKey(byte[] psSecurityKey){
		int key=DataConvertUtil.bytesToInt(psSecurityKey);
		// Keeps the low 20 bits: 0x12345678 gives 0x45678, so the range is 0..1048575.
		return (key&0x000FFFFF);
	}
	/***
	 * 根据pushServerId与deviceId生成clientId
	 * psId(12 bits)+psdeviceId(20 bits)
	 * @param psId
	 * @param deviceIds
	 * @return
	 */
	public static int genClientId(int psId,int deviceIds){
		// Inverse of the two extractors above, and the masks drop excess high bits. psId 0x1123
		// with deviceIds 0x45678 gives 0x12345678. A psId of 0x800 or more makes the result
		// negative.
		return((psId&0x00000FFF)<<20)|(deviceIds&0x000FFFFF);
	}
	/**
	 * 取deviceToken第12~15字节组成的int的低14位(& 0x3fff)作为映射值
	 */
	public static int cacuDeviceTokenMod(String deviceToken){
		// The hex string must decode to at least 16 bytes, or the byte[] overload fails on its
		// copy.
		return cacuDeviceTokenMod(DataConvertUtil.hex2byte(deviceToken));
	}
	/**
	 * 取deviceToken第12~15字节组成的int的低14位(& 0x3fff)作为映射值
	 */
	
	public static int cacuDeviceTokenMod(byte[] deviceToken){
		byte[] b=new byte[4];
		// Reads indices 12..15, so an array shorter than 16 bytes makes arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(deviceToken, 12, b, 0, b.length);
		int temp=DataConvertUtil.bytesToInt(b);
		// Keeps 14 bits, so the range is 0..16383; an int of 0x0000C001 gives 1.
		return (temp&0X00003FFF);
	}
	/***
	 * 生成中间表hash表key
	 * @param userId
	 * @param appKey
	 * @param catageoryKey
	 * @return
	 */
	public static String genMbsRelationHashKey(long userId,short appKey,short catageoryKey){
		// Appends the decimal values with no separator: userId 12, appKey 3 and category 45 give
		// "12345". Negative values keep their minus sign.
		return new StringBuffer().append(userId).append(appKey).append(catageoryKey).toString();
	}
}

/*
 * Decodes a raw push packet into a NotifyMsg using the byte layout in the class comment: one type
 * byte, a two-byte alert length followed by UTF-8 text, then a two-byte payload length followed by
 * the payload. Offsets are tracked by hand. Any failure inside the try block is logged and
 * rethrown as a CodecException.
 */
package cn.com.quameren.pushserver.common;

import cn.com.quameren.pushserver.util.CodecException;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.MsgPnConstants;
import cn.com.quameren.pushserver.util.Logger;

/**
 * 解码Push推送时收到的字节数据包时，对数据包中各个字段的描述如下<br>
 * 1byte NotifyType 类型为byte <br>
 * 2bytes alertMsgLen 类型为short 消息的长度<br>
 * X bytes alertMsg 类型为String 消息的内容<br>
 * 2bytes pushPacketLen 类型为short PushServer推送的字节数据长度，如果此长度为0，则后面的pushPacket为空<br>
 * Y bytes pushPacket 类型为 byte[]<br>
 */
public class PushNotiMsg extends NotifyMsg {
	/**
	 * 将NotifyMsg类型的数据解包，格式参见PushNotiMsg的注释
	 * 
	 * @param data
	 *            解包的字节数据
	 * @return NotifyMsg 类型数据对象
	 * @throws CodecException
	 *             对Push推送数据包解包时可能出现解码问题，会捕捉异常，在此方法中抛出
	 */
	public static NotifyMsg unSerilize(byte[] data) throws CodecException {
		NotifyMsg res = new NotifyMsg(NotifyType.getEnumByNotifyType(data[0]));
		// pos1 marks the alert length, pos2 the alert text and pos3 the payload bytes. For
		// example, with an alert length of 4 the text occupies 3..6, pos2 moves to 7 for the
		// payload length, and pos3 becomes 9.
		int pos1 = 1;
		int pos2 = 3;
		int pos3 = 5;

		try {
			byte[] alertMsgLenByte = new byte[2];
			System.arraycopy(data, pos1, alertMsgLenByte, 0,
					alertMsgLenByte.length);
			short alertMsgLen = DataConvertUtil.bytesToShort(alertMsgLenByte);
			// With a zero or negative alert length no text is read, pos2 stays 3 (now the payload
			// length) and pos3 stays 5.
			if (alertMsgLen > 0) {
				byte[] alertMsgByte = new byte[alertMsgLen];
				System.arraycopy(data, pos2, alertMsgByte, 0,
						alertMsgByte.length);
				res.setAlertMsg(new String(alertMsgByte, "UTF-8"));

				pos2 += alertMsgLen;
				pos3 = pos2 + 2;
			}

			// The payload is optional. For example, a 7-byte packet with a 4-byte alert leaves
			// pos2 at 7, so pushPacket stays null.
			if (pos2 < data.length) {
				byte[] pushPacketLenByte = new byte[2];
				System.arraycopy(data, pos2, pushPacketLenByte, 0,
						pushPacketLenByte.length);
				short pushPacketLen = DataConvertUtil
						.bytesToShort(pushPacketLenByte);
				// A payload length of 0 gives an empty array rather than null. A negative length
				// throws, and the catch turns that into a CodecException.
				byte[] pushPacket = new byte[pushPacketLen];
				System.arraycopy(data, pos3, pushPacket, 0, pushPacket.length);

				res.setPushPacket(pushPacket);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e, false);
			throw new CodecException(MsgPnConstants.DecoderError,
					"解码NotifyMsg的数据包pushPacket时发生异常！" + e.getMessage());
		}
		return res;
	}
}

/*
 * Encodes a notify frame, decodes it, and sends back an ack built from the decoded serial,
 * checking every byte on the way.
 */
package cn.com.quameren.pushserver.applayer.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.quameren.pushserver.applayer.command.NotifyPushAckCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushCommond;

import org.junit.Test;

/**
 * A server's NotifyPush frame decoded by the client, and the NotifyPushAck the client sends back,
 * checked against the push pipe layout: a 2-byte whole-frame length, the type at byte 2, the
 * payload from byte 3, numbers big-endian.
 */
public class TCPCodecTest {

	@Test
	public void notifyPushIsDecodedAndAckedWithItsSerial() throws Exception {
		// notifyType 1 (box sync), an alert of length 0, no push packet
		byte[] data = { 1, 0, 0 };
		byte[] frame = TCPEncoder.encode(new NotifyPushCommond((short) 1, (short) 3, (short) 0x0102, data));

		// 12 = 2 length bytes + 1 type + 2 app key + 2 category + 2 serial + 3 data bytes. The
		// serial 0x0102 goes out as 1, 2.
		assertArrayEquals(new byte[] { 0, 12, 0x61, 0, 1, 0, 3, 1, 2, 1, 0, 0 }, frame);

		NotifyPushCommond notify = (NotifyPushCommond) TCPDecoder.decode(frame);
		assertEquals(1, notify.getAppKey());
		assertEquals(3, notify.getCategoryKey());
		assertEquals(0x0102, notify.getSerialNum());
		assertArrayEquals(data, notify.getDataPacket());

		// The ack carries only the serial taken from the decoded notify: header, type 0x62 and the
		// same two serial bytes, 5 bytes in all.
		byte[] ack = TCPEncoder.encode(new NotifyPushAckCommond(notify.getSerialNum()));
		assertArrayEquals(new byte[] { 0, 5, 0x62, 1, 2 }, ack);
		assertEquals(0x0102, ((NotifyPushAckCommond) TCPDecoder.decode(ack)).getSerialNum());
	}
}

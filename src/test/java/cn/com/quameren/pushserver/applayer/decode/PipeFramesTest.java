/*
 * Encodes push-pipe frames with TCPEncoder, decodes them with TCPDecoder, and checks their exact
 * bytes and values. The pipe-create test derives a key from TOKEN with Server_Security and signs
 * the frame with it. It then checks that the decoded signature equals the MD5 key the server
 * computes from the decoded token and time, and that a frame signed with a different key does not
 * match.
 */
package cn.com.quameren.pushserver.applayer.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.com.quameren.pushserver.applayer.command.HeartBeatAckCommond;
import cn.com.quameren.pushserver.applayer.command.HeartBeatCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCloseCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCreateAckCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCreateCommond;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.Server_Security;

import java.util.Arrays;

import org.junit.Test;

/**
 * The push pipe's frames other than the notify (TCPCodecTest): the pipe create the client signs with
 * the key the router handed out, the server's check of it, and the fixed lengths of the acks,
 * heartbeats and the close.
 */
public class PipeFramesTest {
	private static final byte[] TOKEN = DataConvertUtil.hex2byte("4A5B037AD176FF3C0B7E6D69990EC6E8");
	/**
	 * An 8-byte long that is copied unchanged into the last 8 bytes of the pipe-create frame.
	 */
	private static final byte[] TIME = DataConvertUtil.longToBytes(1700000000000L);

	@Test
	public void pipeCreateIsSignedWithTheRoutedKeyAndCheckedByTheServer() throws Exception {
		String routed = Server_Security.getInstance().genPushServerSecurityKey(TOKEN);
		byte[] frame = TCPEncoder.encode(new PipeCreateCommond(routed, (short) 1, TOKEN, TIME));

		// Bytes 0-1 hold the length 45, byte 2 the type, bytes 19-20 the short 1, bytes 21-36 the
		// 16-byte token and bytes 37-44 the time. Bytes 3-18 are not compared directly, only
		// through the decoded signature.
		assertEquals(45, frame.length);
		assertArrayEquals(new byte[] { 0, 45, 0x11 }, Arrays.copyOf(frame, 3));
		assertArrayEquals(new byte[] { 0, 1 }, Arrays.copyOfRange(frame, 19, 21));
		assertArrayEquals(TOKEN, Arrays.copyOfRange(frame, 21, 37));
		assertArrayEquals(TIME, Arrays.copyOfRange(frame, 37, 45));

		PipeCreateCommond got = (PipeCreateCommond) TCPDecoder.decode(frame);
		assertEquals(Server_Security.getInstance().genPushServerMd5SecurityKey(got.getDeviceToken(), got.getTime()),
				got.getpSecurityKeyHex());
		// A different signing key must give a different result, which shows the check above does
		// not pass for just any key.
		PipeCreateCommond other = new PipeCreateCommond("00000000", (short) 1, TOKEN, TIME);
		assertNotEquals(Server_Security.getInstance().genPushServerMd5SecurityKey(TOKEN, TIME), other.getpSecurityKeyHex());
	}

	@Test
	public void acksHeartbeatsAndCloseHaveTheirFixedLengths() throws Exception {
		// Lengths include the 2-byte header: 3 bytes for header and type alone, 4 with one byte, 5
		// with a short, and 6 with a byte and a short.
		assertArrayEquals(new byte[] { 0, 6, 0x12, 32, 0, 1 }, TCPEncoder.encode(new PipeCreateAckCommond((byte) 32, (short) 1)));
		// 300 as a big-endian short is 1*256 + 44, hence bytes 1, 44. A heartbeat of -1 writes no
		// value, giving a 3-byte frame that decodes back to -1.
		assertArrayEquals(new byte[] { 0, 5, 0x21, 1, 44 }, TCPEncoder.encode(new HeartBeatCommond((short) 300)));
		assertArrayEquals(new byte[] { 0, 3, 0x21 }, TCPEncoder.encode(new HeartBeatCommond((short) -1)));
		assertArrayEquals(new byte[] { 0, 4, 0x22, 0x20 }, TCPEncoder.encode(new HeartBeatAckCommond((byte) 0x20)));
		assertArrayEquals(new byte[] { 0, 3, 0x40 }, TCPEncoder.encode(new PipeCloseCommond()));

		assertEquals(300, ((HeartBeatCommond) TCPDecoder.decode(new byte[] { 0, 5, 0x21, 1, 44 })).getHeartBeat());
		assertEquals(-1, ((HeartBeatCommond) TCPDecoder.decode(new byte[] { 0, 3, 0x21 })).getHeartBeat());
		// Decoding reads byte 3 as the ack code (48) and bytes 4-5 as the serial (0*256 + 1 = 1).
		PipeCreateAckCommond ack = (PipeCreateAckCommond) TCPDecoder.decode(new byte[] { 0, 6, 0x12, 48, 0, 1 });
		assertEquals(48, ack.getAckCode());
		assertEquals(1, ack.getSerialNum());
	}
}

/*
 * Encodes router and box-register frames, decodes them, and checks both their byte layout and the
 * MD5 keys the servers recompute. Router frames are built with PsmEncoder and PsmDecoder, and box
 * frames with MbsmEncoder and MbsmDecoder. Each test follows a request to its reply, and then to
 * the short error reply.
 */
package cn.com.quameren.pushserver.fakehttp.codedc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.quameren.pushserver.fakehttp.command.MsbUserRegisterRequest;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserRegisterResponse;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserUnRegisterRequest;
import cn.com.quameren.pushserver.fakehttp.command.MsbUserUnRegisterResponse;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterRequest;
import cn.com.quameren.pushserver.fakehttp.command.PsAddressRouterResponse;
import cn.com.quameren.pushserver.util.CryptUtil;
import cn.com.quameren.pushserver.util.DataConvertUtil;
import cn.com.quameren.pushserver.util.Server_Security;

import java.util.Arrays;

import org.junit.Test;

/**
 * The router frames (4-byte length header) and the box-register frames (2-byte length header) as the
 * client sends them and the servers answer, with the manager keys the servers check.
 */
public class RouterAndBoxFramesTest {
	private static final byte[] TOKEN = DataConvertUtil.hex2byte("4A5B037AD176FF3C0B7E6D69990EC6E8");
	private static final long TIME = 1700000000000L;
	private static final long USER = 42;

	@Test
	public void routeRequestAndReply() throws Exception {
		Server_Security security = Server_Security.getInstance();
		String pwd = Server_Security.getPushServerManagerPwd();
		byte[] frame = PsmEncoder.encode(new PsAddressRouterRequest(pwd, DataConvertUtil.longToBytes(TIME), TOKEN));
		// 45 bytes: a 4-byte length, type 0x11 at byte 4, and the 16-byte token in the last bytes,
		// 29-44.
		assertEquals(45, frame.length);
		assertArrayEquals(new byte[] { 0, 0, 0, 45, 0x11 }, Arrays.copyOf(frame, 5));
		assertArrayEquals(TOKEN, Arrays.copyOfRange(frame, 29, 45));

		PsAddressRouterRequest got = (PsAddressRouterRequest) PsmDecoder.decode(frame);
		// The decoded key must equal the manager MD5 key the server computes from the password and
		// the decoded time and token.
		assertArrayEquals(security.genPushServerManagerMd5SecurityKey(pwd, got.getTime(), got.getDeviceToken()),
				got.getSecurityKey());

		String key = security.genPushServerSecurityKey(TOKEN);
		byte[] reply = PsmEncoder.encode(new PsAddressRouterResponse((byte) 32, "127.0.0.1", 6162, key));
		assertEquals(12 + 8, reply.length);
		assertArrayEquals(new byte[] { 0, 0, 0, 20, 0x22, 32, 127, 0, 0, 1, 0x18, 0x12 }, Arrays.copyOf(reply, 12));
		PsAddressRouterResponse route = (PsAddressRouterResponse) PsmDecoder.decode(reply);
		assertEquals("127.0.0.1:6162 " + key, route.getIpStr() + ":" + route.getPortInt() + " " + route.getpSecurityKey());
		// A reply with ack code 64 is only the 6 bytes of length, type and code, with no address
		// or key.
		assertArrayEquals(new byte[] { 0, 0, 0, 6, 0x22, 64 }, PsmEncoder.encode(new PsAddressRouterResponse((byte) 64)));
	}

	@Test
	public void boxRegisterAndUnregister() throws Exception {
		Server_Security security = Server_Security.getInstance();
		String pwd = Server_Security.getBoxServerManagerPwd();
		byte[] frame = MbsmEncoder.encode(new MsbUserRegisterRequest(new byte[] { 0, 1 }, USER, TOKEN, pwd, TIME,
				(byte) 1, (byte) 0, (byte) 0));
		// 56 bytes: a 2-byte length, type 0x11, the two given bytes 0 and 1, then USER 42 as an
		// 8-byte big-endian long in bytes 5-12. Byte 53 is the first of the last three bytes,
		// given as 1, 0, 0.
		assertEquals(56, frame.length);
		assertArrayEquals(new byte[] { 0, 56, 0x11, 0, 1, 0, 0, 0, 0, 0, 0, 0, 42 }, Arrays.copyOf(frame, 13));
		assertEquals(1, frame[53]);
		MsbUserRegisterRequest got = (MsbUserRegisterRequest) MbsmDecoder.decode(frame);
		assertArrayEquals(security.genBoxServerManagerMd5SecurityKey(pwd, got.getTimeByte(), got.getUserIdByte()),
				got.getSecurityKey());

		String boxKey = security.genBoxServerSecurityKey(USER);
		byte[] reply = MbsmEncoder.encode(new MsbUserRegisterResponse((byte) 32, "127.0.0.1", 8462, boxKey));
		// 2 length + 1 type + 1 code + 4 IP + 2 port = 10 bytes, followed by 4 more.
		assertEquals(10 + 4, reply.length);
		MsbUserRegisterResponse route = (MsbUserRegisterResponse) MbsmDecoder.decode(reply);
		assertEquals("127.0.0.1:8462 " + boxKey, route.getIpStr() + ":" + route.getPortInt() + " " + route.getbSecurityKeyStr());
		assertArrayEquals(new byte[] { 0, 4, 0x22, 64 }, MbsmEncoder.encode(new MsbUserRegisterResponse((byte) 64)));

		byte[] unregister = MbsmEncoder.encode(new MsbUserUnRegisterRequest((short) 1, USER,
				DataConvertUtil.bytesToHexString(TOKEN), (byte) 0, route.getbSecurityKeyStr(), TIME, (byte) 0));
		assertEquals(55, unregister.length);
		MsbUserUnRegisterRequest off = (MsbUserUnRegisterRequest) MbsmDecoder.decode(unregister);
		// Rebuilds the signature the unregister frame must carry: 8 time bytes, the first 8 UTF-8
		// bytes of boxKey, then 8 user-id bytes, all hashed with MD5. boxKey must be at least 8
		// bytes long, or the copy throws.
		byte[] signed = new byte[24];
		System.arraycopy(off.getTimeByte(), 0, signed, 0, 8);
		System.arraycopy(boxKey.getBytes("UTF-8"), 0, signed, 8, 8);
		System.arraycopy(off.getUserIdByte(), 0, signed, 16, 8);
		assertArrayEquals(CryptUtil.getInstance().encryptToMD5(signed), off.getbSecurityKey());
		assertArrayEquals(TOKEN, off.getDeviceToken());
		// The unregister reply is 4 bytes: length, type 0x41 and the code.
		assertArrayEquals(new byte[] { 0, 4, 0x41, 32 }, MbsmEncoder.encode(new MsbUserUnRegisterResponse((byte) 32)));
	}
}

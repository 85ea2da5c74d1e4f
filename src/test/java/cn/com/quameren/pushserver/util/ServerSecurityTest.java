/*
 * Checks the push key against its formula, and checks that decryptKey gives back the sampled bytes
 * for both key kinds.
 */
package cn.com.quameren.pushserver.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The 4-byte keys Server_Security derives (sampled from the device token or the user id, inverted and
 * rotated left by 7) and undoes with decryptKey.
 */
public class ServerSecurityTest {

	@Test
	public void keysAreSampledInvertedAndRotated() throws Exception {
		Server_Security security = Server_Security.getInstance();
		byte[] token = DataConvertUtil.hex2byte("00000001000000020000000300000004");
		// bytes 15, 11, 7, 3 = 04 03 02 01; NOT = FBFCFDFE; rotated left by 7
		int t = ~0x04030201;
		String pushKey = security.genPushServerSecurityKey(token);
		assertEquals(DataConvertUtil.byte2hex(DataConvertUtil.intToBytes(t << 7 | t >>> 25)), pushKey);
		assertEquals("04030201", security.decryptKey(pushKey, MsgPnConstants.Security_Type_PushServer));

		// user id bytes 7, 6, 4, 2
		String boxKey = security.genBoxServerSecurityKey(0x0011223344556677L);
		// Counting bytes of 0x0011223344556677 from the high end as 00 11 22 … 77, bytes 7, 6, 4,
		// 2 are 77 66 44 22.
		assertEquals("77664422", security.decryptKey(boxKey, MsgPnConstants.Security_Type_BoxServer));
	}
}

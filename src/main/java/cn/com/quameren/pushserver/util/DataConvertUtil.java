/*
 * Stateless static helpers. Both hex writers share toHex and differ only in digit case, while
 * hex2byte reads either case back. The number methods mirror each other, so xToBytes followed by
 * bytesToX returns the input.
 */
package cn.com.quameren.pushserver.util;

/**
 * 字节与十六进制字符串、基本类型之间的转换。
 * Numbers are written big-endian (network order), with fixed sizes: short 2, int 4, long 8 bytes.
 * The push side and the sync side both use this one class, so a hex string made on one side is
 * read back the same on the other.
 */
public class DataConvertUtil {

	private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

	private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

	/**
	 * 字节数组转为大写十六进制字符串, e.g. {0x0a, (byte) 0xff} gives "0AFF".
	 */
	public static String byte2hex(byte[] b) {
		return toHex(b, HEX_UPPER);
	}

	/**
	 * 字节数组转为小写十六进制字符串; null or empty input gives null.
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null || src.length == 0) {
			return null;
		}
		return toHex(src, HEX_LOWER);
	}

	/**
	 * 十六进制字符串转为字节数组, either case. A string of odd length or with a character that is not
	 * hex (such as the "G" of MsgPnConstants) throws IllegalArgumentException.
	 */
	public static byte[] hex2byte(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("十六进制字符串长度必须为偶数: " + hex);
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// Character.digit returns -1 for a non-hex character, which the check below turns into
			// an exception.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("非法的十六进制字符串: " + hex);
			}
			// E.g. "AF" gives high 10 and low 15, so (10 << 4) | 15 = 175, stored as the byte -81.
			b[i] = (byte) ((high << 4) | low);
		}
		return b;
	}

	/**
	 * Same as hex2byte, except that null or an empty string gives null.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.length() == 0) {
			return null;
		}
		return hex2byte(hexString);
	}

	public static short bytesToShort(byte[] b) {
		// Masking with 0xff stops each byte's sign from spreading; e.g. {0x80, 0x01} gives 0x8001,
		// which the short cast makes -32767.
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	public static int bytesToInt(byte[] b) {
		// Only the first 4 bytes are read; extra bytes are ignored and fewer throw
		// ArrayIndexOutOfBoundsException.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	public static long bytesToLong(byte[] b) {
		long l = 0;
		for (int i = 0; i < 8; i++) {
			// Each step shifts in one more byte, most significant first, over exactly 8 bytes.
			l = (l << 8) | (b[i] & 0xff);
		}
		return l;
	}

	public static byte[] shortToBytes(short s) {
		// The byte cast keeps the low 8 bits, so s >> 8 yields the high byte; e.g. 300 gives
		// {0x01, 0x2C}.
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public static byte[] intToBytes(int n) {
		return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
	}

	public static byte[] longToBytes(long l) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			// Filled from the last index back, taking the low byte and then shifting, so index 0
			// ends with the most significant byte.
			b[i] = (byte) l;
			l >>= 8;
		}
		return b;
	}

	private static String toHex(byte[] b, char[] digits) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// High nibble then low; the & 0x0f strips the sign bits that >> brings in for negative
			// bytes, so 0xFF gives index 15 twice.
			sb.append(digits[(b[i] >> 4) & 0x0f]).append(digits[b[i] & 0x0f]);
		}
		return sb.toString();
	}
}

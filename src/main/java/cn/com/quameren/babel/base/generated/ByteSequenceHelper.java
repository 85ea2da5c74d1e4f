/*
 * Reads and writes a byte array as an Ice byte sequence on a BasicStream, the routine the
 * DIceCommStation delegate and dispatcher use for every argument and result.
 */
package cn.com.quameren.babel.base.generated;

/**
 * Marshals the ByteSequence type (sequence<byte>). A null array is written as an empty sequence.
 */
public final class ByteSequenceHelper {
	public static void write(IceInternal.BasicStream __os, byte[] __v) {
		__os.writeByteSeq(__v);
	}

	public static byte[] read(IceInternal.BasicStream __is) {
		byte[] __v;
		__v = __is.readByteSeq();
		return __v;
	}
}

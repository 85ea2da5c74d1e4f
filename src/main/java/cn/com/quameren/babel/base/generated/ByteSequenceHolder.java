/*
 * Mutable box whose public value field lets a byte array be handed back through a parameter.
 */
package cn.com.quameren.babel.base.generated;

/**
 * Holds a byte sequence passed by reference.
 */
public final class ByteSequenceHolder {
	public ByteSequenceHolder() {
	}

	public byte[] value;
}

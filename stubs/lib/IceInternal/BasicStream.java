// Stand-in for the Ice 3.4-style runtime (stubs/lib/IceInternal), written from the calls of babel.base.generated:
// the byte buffer that marshalled calls are written to and read from. Ints are 4 bytes big-endian,
// sizes are ints, strings are UTF-8 byte sequences, and an encapsulation is a size followed by its bytes.
package IceInternal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public class BasicStream {
	private final Ice.Communicator _communicator;
	private byte[] _buf;
	private int _size;
	private int _pos;
	/** Where each open encapsulation starts (writing) or ends (reading). */
	private final Deque<Integer> _encaps = new ArrayDeque<Integer>();

	/** A stream to write to. */
	public BasicStream(Ice.Communicator communicator) {
		_communicator = communicator;
		_buf = new byte[64];
	}

	/** A stream that reads data. */
	public BasicStream(Ice.Communicator communicator, byte[] data) {
		_communicator = communicator;
		_buf = data;
		_size = data.length;
	}

	/** The bytes written so far. */
	public byte[] finished() {
		return Arrays.copyOf(_buf, _size);
	}

	private void expand(int n) {
		if (_size + n > _buf.length) {
			_buf = Arrays.copyOf(_buf, Math.max(_buf.length * 2, _size + n));
		}
	}

	private void need(int n) {
		if (n < 0 || _pos + n > _size) {
			throw new Ice.MarshalException("buffer underflow");
		}
	}

	public void writeByte(byte v) {
		expand(1);
		_buf[_size++] = v;
	}

	public byte readByte() {
		need(1);
		return _buf[_pos++];
	}

	/**
	 * Ints are written high byte first here, while Ice's encoding writes them little-endian.
	 */
	public void writeInt(int v) {
		expand(4);
		_buf[_size++] = (byte) (v >>> 24);
		_buf[_size++] = (byte) (v >>> 16);
		_buf[_size++] = (byte) (v >>> 8);
		_buf[_size++] = (byte) v;
	}

	public int readInt() {
		need(4);
		int v = 0;
		for (int i = 0; i < 4; i++) {
			v = (v << 8) | (_buf[_pos++] & 0xff);
		}
		return v;
	}

	/**
	 * A size is always a full 4-byte int here; Ice writes a size under 255 as one byte and a
	 * larger one as the byte 255 followed by an int.
	 */
	public int readSize() {
		int n = readInt();
		need(n);
		return n;
	}

	/** A null sequence is written as an empty one. */
	public void writeByteSeq(byte[] v) {
		int n = v == null ? 0 : v.length;
		writeInt(n);
		expand(n);
		if (n > 0) {
			System.arraycopy(v, 0, _buf, _size, n);
		}
		_size += n;
	}

	public byte[] readByteSeq() {
		int n = readSize();
		byte[] v = Arrays.copyOfRange(_buf, _pos, _pos + n);
		_pos += n;
		return v;
	}

	public void writeString(String v) {
		writeByteSeq(v == null ? null : v.getBytes(StandardCharsets.UTF_8));
	}

	public String readString() {
		return new String(readByteSeq(), StandardCharsets.UTF_8);
	}

	/**
	 * The header here is only this 4-byte size, and endWriteEncaps counts only the body. Ice's
	 * encapsulation header also holds two encoding-version bytes, and its size counts the whole
	 * header.
	 */
	public void startWriteEncaps() {
		_encaps.push(_size);
		writeInt(0);
	}

	/** Writes the size of the encapsulation that startWriteEncaps opened. */
	public void endWriteEncaps() {
		int start = _encaps.pop();
		int end = _size;
		_size = start;
		writeInt(end - start - 4);
		_size = end;
	}

	public void startReadEncaps() {
		int n = readSize();
		_encaps.push(_pos + n);
	}

	/** The encapsulation must have been read to its end. */
	public void endReadEncaps() {
		int end = _encaps.pop();
		if (_pos != end) {
			throw new Ice.MarshalException((end - _pos) + " bytes of an encapsulation left unread");
		}
	}

	/** A proxy is its identity, facet, adapter name and collocation flag; a null proxy has an empty name. */
	public void writeProxy(Ice.ObjectPrx v) {
		if (v == null) {
			writeString("");
			return;
		}
		Ice.ObjectPrxHelperBase p = (Ice.ObjectPrxHelperBase) v;
		writeString(p.ice_getIdentity().name);
		writeString(p.ice_getIdentity().category);
		writeString(p.__facet());
		writeString(p.__adapter().getName());
		writeByte((byte) (p.__collocationOptimized() ? 1 : 0));
	}

	/** Reads a proxy back, to an adapter of this stream's communicator. */
	public Ice.ObjectPrx readProxy() {
		String name = readString();
		if (name.length() == 0) {
			return null;
		}
		Ice.Identity id = new Ice.Identity(name, readString());
		String facet = readString();
		String adapterName = readString();
		boolean collocationOptimized = readByte() != 0;
		Ice.ObjectAdapter adapter = _communicator.__findAdapter(adapterName);
		if (adapter == null) {
			throw new Ice.MarshalException("no object adapter " + adapterName + " for proxy " + id);
		}
		return adapter.createProxy(id).ice_facet(facet).ice_collocationOptimized(collocationOptimized);
	}
}

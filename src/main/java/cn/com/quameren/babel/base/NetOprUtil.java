package cn.com.quameren.babel.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 网络操作相关工具
 *
 */
public class NetOprUtil {
	/**
	 * 读取网络流，直到流结束；读取出错时抛出异常
	 */
	public static byte[] readSocket(Socket socket) throws IOException {
		// Chunks are kept until the stream ends, so the total length is known before the single
		// result array is built.
		ArrayList<byte[]> temp = new ArrayList<byte[]>();
		InputStream in = socket.getInputStream();
		{
			boolean run = true;
			byte[] buf;
			int len = 0;
			while (run) {
				buf = new byte[1024];
				try {
					// A return of -1 at end of stream ends the loop and returns what was read. An
					// error, a read timeout included, is thrown, so a cut reply is never returned.
					int read = in.read(buf);
					if (read > 0) {

						len += read;
						byte[] tbuf = new byte[read];
						System.arraycopy(buf, 0, tbuf, 0, read);
						temp.add(tbuf);
						continue;
					}
				} catch (Throwable e) {
					throw e;
				}
				break;
			}
			byte[] dataB = new byte[len];
			int index = 0;
			for (int i = 0; i < temp.size(); i++) {
				buf = temp.get(i);
				System.arraycopy(buf, 0, dataB, index, buf.length);
				index += buf.length;

			}
			return dataB;
		}
	}

	/**
	 * Closes the socket, so it cannot be used afterwards.
	 */
	public static void writeSocket(Socket socket, byte[] data)
			throws IOException {
		OutputStream output = socket.getOutputStream();
		output.write(data);
		output.flush();
		socket.shutdownOutput();
		socket.close();
	}
}

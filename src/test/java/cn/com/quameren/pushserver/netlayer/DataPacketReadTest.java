/*
 * Sends encoded notify commands through DataPacketRead and checks that the receiver's dispatcher
 * gets each one, in order, by the serial number each frame carries. The first test calls the
 * reader by hand on a stream where one frame is cut after its first byte and the next frame comes
 * in the same read. The second runs the reader through ConnectionToServer against a loopback
 * ServerSocket and reconnects while the first reader thread still reads. Both tests collect
 * dispatched commands in got.
 */
package cn.com.quameren.pushserver.netlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushCommond;
import cn.com.quameren.pushserver.applayer.decode.TCPEncoder;
import cn.com.quameren.pushserver.netlayer.imp.ConnectServerListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

/**
 * The push pipe's reader: frames as the network cuts or joins them, and a reconnect while the old
 * connection's reader still reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPacketReadTest {
	private static final long WAIT = 10000;
	/** the receiver's command type in Coordinator */
	private static final byte RECEIVER = 115;

	/**
	 * Synchronized because the reader thread adds to it while the test thread polls its size.
	 */
	private final List<BaseCommond> got = Collections.synchronizedList(new ArrayList<BaseCommond>());

	/**
	 * Only the serial differs between calls, so serial(i) tells which frame was dispatched i-th.
	 */
	private static byte[] notify(int serial) throws Exception {
		return TCPEncoder.encode(new NotifyPushCommond((short) 1, (short) 3, (short) serial, new byte[] { 1, 0, 0 }));
	}

	private short serial(int i) {
		return ((NotifyPushCommond) got.get(i)).getSerialNum();
	}

	@Test
	public void framesCutOrJoinedByTheNetworkAreEachDispatched() throws Exception {
		byte[] first = notify(1);
		byte[] second = notify(2);
		// rest is the first frame without its first byte, followed by the whole second frame:
		// copyOf pads to the joined length and arraycopy fills the tail. For two 20-byte frames
		// that is 19 + 20 = 39 bytes, with the second frame starting at index 19.
		byte[] rest = Arrays.copyOf(Arrays.copyOfRange(first, 1, first.length), first.length - 1 + second.length);
		System.arraycopy(second, 0, rest, first.length - 1, second.length);
		// one read gives the first header byte alone, the next the rest of that frame and the whole next one
		InputStream in = new SequenceInputStream(new ByteArrayInputStream(first, 0, 1), new ByteArrayInputStream(rest));
		DataPacketRead read = new DataPacketRead();
		read.addMessageDispatcher(RECEIVER, got::add);
		// Each call handles what the stream yields, so two commands arrive only if the lone header
		// byte is kept and joined with the rest of its frame.
		while (got.size() < 2) {
			read.readDataPacket(in);
		}
		assertEquals(1, serial(0));
		assertEquals(2, serial(1));
	}

	@Test
	public void aReconnectKeepsTheNewConnectionWhenTheOldReaderEnds() throws Exception {
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		ConnectionToServer connection = new ConnectionToServer(new ConnectServerListener() {
			public void onSuccessConnectServer() {
				events.add("up");
			}

			public void onErrorConnectServer() {
				events.add("error");
			}
		});
		DataPacketRead read = new DataPacketRead();
		read.addMessageDispatcher(RECEIVER, got::add);
		connection.setmReadDataPacket(read);
		// Port 0 takes any free port, and a backlog of 2 holds both connects.
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			ConnectionManager.ConnectConfig config = ConnectionManager.getInstance().new ConnectConfig(
					server.getInetAddress().getHostAddress(), server.getLocalPort());
			connection.connectServer(config);
			Socket first = server.accept();
			first.getOutputStream().write(notify(1));
			assertTrue(Host.until(() -> got.size() == 1, WAIT));
			Thread oldReader = null;
			// Picks a thread whose class is nested in DataPacketRead as the first connection's
			// reader; if there are several, the last one seen wins.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getEnclosingClass() == DataPacketRead.class) {
					oldReader = t;
				}
			}

			// a reconnect, as ReConnectServer makes, while the first connection's reader still reads
			connection.connectServer(config);
			Socket second = server.accept();
			oldReader.join(WAIT);
			second.getOutputStream().write(notify(2));
			assertTrue(Host.until(() -> got.size() == 2, WAIT));
			assertEquals(2, serial(1));
			assertTrue(connection.isConnectedWithServer());
			// Two "up" events and no "error": the old reader ending must not report a failure for
			// the connection that replaced it.
			assertEquals(Arrays.asList("up", "up"), events);
		}
	}
}

package stubs.push;

import cn.com.quameren.pushserver.applayer.command.BaseCommond;
import cn.com.quameren.pushserver.applayer.command.HeartBeatAckCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushAckCommond;
import cn.com.quameren.pushserver.applayer.command.NotifyPushCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCreateAckCommond;
import cn.com.quameren.pushserver.applayer.command.PipeCreateCommond;
import cn.com.quameren.pushserver.applayer.decode.TCPDecoder;
import cn.com.quameren.pushserver.applayer.decode.TCPEncoder;
import cn.com.quameren.pushserver.fakehttp.TcpEndpoint;
import cn.com.quameren.pushserver.util.Server_Security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the push server (the server is not to be had). It keeps each device's pipe open (2-byte
 * length header, TCPDecoder/TCPEncoder): a pipe create (0x11) whose key matches the one Server_Security
 * derives for the device token is acked with 32 (48 when the device already had a pipe, which is then
 * dropped), else 64; heartbeats get 0x22 with 0x20; notify acks (0x62) are kept by serial; a pipe close
 * (0x40) or the end of the stream ends the pipe. notify() sends a NotifyPush (0x61) down every pipe,
 * one frame per write, with a pause after each so that frames never reach the client together.
 */
public class PushServerStandIn implements TcpEndpoint.Handler {

	private static final long FRAME_GAP = 100;

	private final List<Pipe> pipes = new ArrayList<>();
	private final Set<Short> acked = new HashSet<>();
	private final List<Byte> received = new ArrayList<>();
	private short serial;

	@Override
	public boolean process(Socket socket) {
		Pipe pipe = new Pipe(socket);
		try {
			InputStream in = socket.getInputStream();
			while (true) {
				BaseCommond cmd = TCPDecoder.decode(PushStandIns.readFrame(in, 2));
				synchronized (this) {
					received.add(cmd.getCmdType());
					notifyAll();
				}
				switch (cmd.getCmdType()) {
				case BaseCommond.TYPE_PIPE_CREATE:
					create(pipe, (PipeCreateCommond) cmd);
					break;
				case BaseCommond.TYPE_HEART_BEAT:
					PushStandIns.log("push", "heartbeat from " + pipe.device);
					pipe.send(new HeartBeatAckCommond((byte) 0x20));
					break;
				case BaseCommond.TYPE_NOTIFY_PUSH_ACK:
					PushStandIns.log("push", "notify " + ((NotifyPushAckCommond) cmd).getSerialNum() + " acked");
					synchronized (this) {
						acked.add(((NotifyPushAckCommond) cmd).getSerialNum());
					}
					break;
				case BaseCommond.TYPE_PIPE_CLOSE:
					// the client closes the socket itself once the close is out
					PushStandIns.log("push", "pipe closed by " + pipe.device);
					synchronized (this) {
						pipes.remove(pipe);
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			if (pipe.device != null) {
				PushStandIns.log("push", "pipe of " + pipe.device + " ended: " + e.getMessage());
			}
			return false;
		} finally {
			synchronized (this) {
				pipes.remove(pipe);
			}
		}
	}

	private void create(Pipe pipe, PipeCreateCommond cmd) throws Exception {
		String expected = Server_Security.getInstance().genPushServerMd5SecurityKey(cmd.getDeviceToken(), cmd.getTime());
		byte ack = 64;
		if (expected.equals(cmd.getpSecurityKeyHex())) {
			pipe.device = cmd.getDeviceTokenHex();
			ack = 32;
			synchronized (this) {
				for (Pipe old : new ArrayList<>(pipes)) {
					if (pipe.device.equals(old.device)) {
						ack = 48;
						pipes.remove(old);
						old.close();
					}
				}
				pipes.add(pipe);
			}
		}
		PushStandIns.log("push", "pipe create from " + cmd.getDeviceTokenHex() + " -> " + ack);
		pipe.send(new PipeCreateAckCommond(ack, cmd.getSerialNum()));
	}

	/** Sends a NotifyPush to every open pipe; returns its serial, or -1 when no pipe is open. */
	public short notify(short appKey, short category, byte[] data) {
		List<Pipe> open;
		short s;
		synchronized (this) {
			open = new ArrayList<>(pipes);
			s = ++serial;
		}
		if (open.isEmpty()) {
			PushStandIns.log("push", "no pipe open, notify not sent");
			return -1;
		}
		for (Pipe pipe : open) {
			try {
				PushStandIns.log("push", "notify " + s + " (app " + appKey + ", category " + category + ") to " + pipe.device);
				pipe.send(new NotifyPushCommond(appKey, category, s, data));
			} catch (Exception e) {
				PushStandIns.log("push", "notify to " + pipe.device + " failed: " + e);
			}
		}
		return s;
	}

	public synchronized boolean acked(short serial) {
		return acked.contains(serial);
	}

	/** How many commands of a type the clients sent. */
	public synchronized int received(byte type) {
		int n = 0;
		for (byte b : received) {
			if (b == type) {
				n++;
			}
		}
		return n;
	}

	public synchronized int pipes() {
		return pipes.size();
	}

	/** Drops every pipe, as a server going away does. */
	public synchronized void closeAll() {
		for (Pipe pipe : pipes) {
			pipe.close();
		}
		pipes.clear();
	}

	private static class Pipe {
		final Socket socket;
		String device;

		Pipe(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(BaseCommond cmd) throws Exception {
			OutputStream out = socket.getOutputStream();
			out.write(TCPEncoder.encode(cmd));
			out.flush();
			Thread.sleep(FRAME_GAP);
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}

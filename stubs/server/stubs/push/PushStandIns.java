package stubs.push;

import cn.com.quameren.pushserver.fakehttp.TcpEndpoint;
import cn.com.quameren.pushserver.util.DataConvertUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import stubs.msgbox.MsgboxStandIn;

/**
 * Starts and stops the push stand-ins (router, push server, message-box register server) on the host
 * and ports that res/xml/configure.xml names, the push server on 127.0.0.1:6162, handing out the
 * message-box RPC address 127.0.0.1:8462. A control port, 127.0.0.1:6163, takes one command a
 * connection, "notify APPKEY CATEGORY [TEXT]", which makes the push server send a NotifyPush. main()
 * with a command sends it there; without one it runs the stand-ins alone and reads the commands from
 * standard input ("quit" stops them).
 */
public final class PushStandIns {

	public static final String HOST = "127.0.0.1";
	public static final int PUSH_PORT = 6162;
	public static final int MSGBOX_PORT = 8462;
	public static final int CONTROL_PORT = 6163;

	/** The notify data: type 1 (sync from the message box), no alert text, no push packet. */
	private static final byte[] BOX_SYNC_NOTIFY = { 1, 0, 0, 0, 0 };

	private static final List<TcpEndpoint> endpoints = new ArrayList<>();
	private static PushServerStandIn push;
	private static BoxRegisterStandIn box;

	private PushStandIns() {
	}

	/** Starts the three servers and the control port; a port another run holds is waited for a while. */
	public static synchronized void start() {
		stop();
		int[] router = { 6161 };
		int[] register = { 8461 };
		readConfigure(router, register);
		push = new PushServerStandIn();
		box = new BoxRegisterStandIn(HOST, MSGBOX_PORT);
		long end = System.currentTimeMillis() + Long.getLong("push.portWait", 180) * 1000;
		listen("router", router[0], 2000, new RouterStandIn(HOST, PUSH_PORT), end);
		listen("push", PUSH_PORT, 0, push, end);
		listen("box", register[0], 2000, box, end);
		listen("control", CONTROL_PORT, 2000, PushStandIns::control, end);
		MsgboxStandIn.start(MSGBOX_PORT);
	}

	public static synchronized void stop() {
		for (TcpEndpoint endpoint : endpoints) {
			try {
				endpoint.destroy();
			} catch (Exception e) {
				log(endpoint.getName(), "stop: " + e);
			}
		}
		endpoints.clear();
		MsgboxStandIn.stop();
		if (push != null) {
			push.closeAll();
		}
	}

	public static PushServerStandIn push() {
		return push;
	}

	/** Closes the push server's port, as a push server that is down does, or opens it again. */
	public static synchronized void pushServerUp(boolean up) {
		if (up) {
			listen("push", PUSH_PORT, 0, push, System.currentTimeMillis() + 10000);
			return;
		}
		for (TcpEndpoint endpoint : new ArrayList<>(endpoints)) {
			if (endpoint.getName().equals("push")) {
				endpoints.remove(endpoint);
				try {
					endpoint.destroy();
				} catch (Exception e) {
					log("push", "stop: " + e);
				}
			}
		}
	}

	public static BoxRegisterStandIn box() {
		return box;
	}

	/**
	 * The push server's notify for an app key and category; text, if given, is the message's JSON body
	 * for the message box, added for each user registered for the app before the notify goes out.
	 * Returns the notify's serial, or -1 when no pipe is open.
	 */
	public static short notify(short appKey, short category, String text) {
		if (text != null) {
			for (long userId : box.users(appKey)) {
				log("box", "message for user " + userId + ", sync key " + MsgboxStandIn.add(userId, appKey, category, text) + ": " + text);
			}
		}
		return push.notify(appKey, category, BOX_SYNC_NOTIFY);
	}

	/** Reads one frame whose first headerLength bytes hold its whole length (header included). */
	static byte[] readFrame(InputStream in, int headerLength) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] header = new byte[headerLength];
		data.readFully(header);
		int length = headerLength == 4 ? DataConvertUtil.bytesToInt(header) : DataConvertUtil.bytesToShort(header) & 0xffff;
		if (length < headerLength + 1) {
			throw new IOException("bad frame length " + length);
		}
		byte[] frame = new byte[length];
		System.arraycopy(header, 0, frame, 0, headerLength);
		data.readFully(frame, headerLength, length - headerLength);
		return frame;
	}

	static void log(String who, String what) {
		System.out.println("[" + who + "] " + what);
	}

	private static void listen(String name, int port, int soTimeout, TcpEndpoint.Handler handler, long end) {
		TcpEndpoint endpoint = new TcpEndpoint();
		endpoint.setName(name);
		endpoint.setPort(port);
		endpoint.setMaxThreads(8);
		endpoint.setSoTimeout(soTimeout);
		// the acceptor is a daemon, and so are the workers it makes
		endpoint.setDaemon(true);
		endpoint.setHandler(handler);
		try {
			endpoint.setAddress(InetAddress.getByName(HOST));
			while (true) {
				try {
					endpoint.start();
					break;
				} catch (BindException e) {
					// another run on this machine (a test of another checkout) holds the port
					if (System.currentTimeMillis() > end) {
						throw e;
					}
					Thread.sleep(500);
				}
			}
			endpoints.add(endpoint);
			log(name, "listening on " + HOST + ":" + port);
		} catch (Exception e) {
			throw new IllegalStateException(name + " port " + port, e);
		}
	}

	/** The control port: one command line in, what it did out. */
	private static boolean control(Socket socket) {
		try {
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			if (line != null) {
				socket.getOutputStream().write((command(line) + "\n").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// the connection went before a command came
		}
		return false;
	}

	/** Runs a control command and tells what it did. */
	static String command(String line) {
		String[] words = line.trim().split("\\s+", 4);
		if (words.length >= 3 && words[0].equals("notify")) {
			try {
				short serial = notify(Short.parseShort(words[1]), Short.parseShort(words[2]), words.length > 3 ? words[3] : null);
				return serial < 0 ? "no pipe open, notify not sent" : "notify " + serial + " sent";
			} catch (NumberFormatException e) {
				return "not a number: " + line;
			}
		}
		return "commands: notify APPKEY CATEGORY [TEXT] | quit";
	}

	/** The router and box-register ports from res/xml/configure.xml (the host there is this machine). */
	private static void readConfigure(int[] router, int[] register) {
		File file = new File("res/xml/configure.xml");
		if (!file.exists()) {
			return;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			router[0] = Integer.parseInt(((Element) root.getElementsByTagName("pushserver").item(0)).getAttribute("port"));
			register[0] = Integer.parseInt(((Element) root.getElementsByTagName("messageboxserver").item(0)).getAttribute("port"));
		} catch (Exception e) {
			log("config", "res/xml/configure.xml not read: " + e);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 0) {
			// a command for the stand-ins running elsewhere: alone, or with the app or a test
			try (Socket socket = new Socket(HOST, CONTROL_PORT)) {
				socket.getOutputStream().write((String.join(" ", args) + "\n").getBytes("UTF-8"));
				System.out.println(new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine());
			}
			return;
		}
		start();
		log("control", command(""));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			if (!line.trim().isEmpty()) {
				log("control", command(line));
			}
		}
		stop();
	}
}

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
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Starts and stops the push stand-ins (router, push server, message-box register server) on the host
 * and ports that res/xml/configure.xml names, the push server on 127.0.0.1:6162, handing out the
 * message-box RPC address 127.0.0.1:8462. Run alone, main() keeps them up and reads commands from
 * standard input: "notify APPKEY CATEGORY [TEXT]" makes the push server send a NotifyPush, "quit" stops.
 */
public final class PushStandIns {

	public static final String HOST = "127.0.0.1";
	public static final int PUSH_PORT = 6162;
	public static final int MSGBOX_PORT = 8462;

	/** The notify data: type 1 (sync from the message box), no alert text, no push packet. */
	private static final byte[] BOX_SYNC_NOTIFY = { 1, 0, 0, 0, 0 };

	private static final List<TcpEndpoint> endpoints = new ArrayList<>();
	private static PushServerStandIn push;
	private static BoxRegisterStandIn box;

	private PushStandIns() {
	}

	/** Starts the three servers; a port already taken (the stand-ins running alone) is left to that one. */
	public static synchronized void start() {
		stop();
		int[] router = { 6161 };
		int[] register = { 8461 };
		readConfigure(router, register);
		push = new PushServerStandIn();
		box = new BoxRegisterStandIn(HOST, MSGBOX_PORT);
		listen("router", router[0], 2000, new RouterStandIn(HOST, PUSH_PORT));
		listen("push", PUSH_PORT, 0, push);
		listen("box", register[0], 2000, box);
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
		if (push != null) {
			push.closeAll();
		}
	}

	public static PushServerStandIn push() {
		return push;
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
				log("box", "message for user " + userId + ": " + text); // msgbox hook: MsgboxStandIn.add(userId, appKey, category, text);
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

	private static void listen(String name, int port, int soTimeout, TcpEndpoint.Handler handler) {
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
			endpoint.start();
			endpoints.add(endpoint);
			log(name, "listening on " + HOST + ":" + port);
		} catch (BindException e) {
			log(name, "port " + port + " taken, left to the one running there");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
		start();
		log("control", "commands: notify APPKEY CATEGORY [TEXT] | quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			String[] words = line.trim().split("\\s+", 4);
			if (words.length >= 3 && words[0].equals("notify")) {
				try {
					notify(Short.parseShort(words[1]), Short.parseShort(words[2]), words.length > 3 ? words[3] : null);
				} catch (NumberFormatException e) {
					log("control", "not a number: " + line);
				}
			} else if (!line.trim().isEmpty()) {
				log("control", "unknown command: " + line);
			}
		}
		stop();
	}
}

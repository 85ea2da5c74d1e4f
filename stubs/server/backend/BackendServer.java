/*
 * Back-end stand-in: a small working replacement of the app's back end, which can't be had here.
 * One HTTP server (port 80) and one HTTPS server (port 443) serve every host the request classes
 * name (stubs/hosts points those names at this machine); Backend holds the state and does the work.
 * The HTTPS certificate is stubs/server/backend.p12 (password changeit), which the app's JVM trusts
 * through -Djavax.net.ssl.trustStore=stubs/server/backend.p12 -Djavax.net.ssl.trustStorePassword=changeit.
 * Run alone: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

	public static final int HTTP_PORT = 80;
	public static final int HTTPS_PORT = 443;
	/** Folder of backend-data.json and backend.p12; the project's stubs/server by default. */
	public static final String DIR = System.getProperty("backend.dir", "stubs/server");

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static HttpServer sHttp;
	private static HttpsServer sHttps;
	private static ExecutorService sPool;
	private static Backend sBackend;

	/** Answer of one request. */
	static class Reply {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<String, String>();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** A refused request: answered with its status and [{"message": ...}]. */
	static class Refused extends RuntimeException {
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** One request as the handlers see it: method, path, parameters and session cookie. */
	static class Req {
		String method;
		String path;
		Map<String, String> params = new LinkedHashMap<String, String>();
		List<String> cookies = new ArrayList<String>();

		/** A parameter, "" when absent. */
		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		/** A parameter that must be given. */
		String need(String name) {
			String v = p(name);
			if (v.isEmpty()) {
				throw new Refused(400, "缺少参数 " + name);
			}
			return v;
		}
	}

	/** Starts both servers on fresh state seeded from backend-data.json; does nothing when running. */
	public static synchronized void start() throws IOException {
		if (sHttp != null) {
			return;
		}
		sBackend = new Backend(new File(DIR, "backend-data.json"));
		InetAddress bind = bindAddress();
		sPool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		// Another run on this machine (a test of another checkout) may hold the ports: wait for them a while.
		long end = System.currentTimeMillis() + Long.getLong("backend.portWait", 180) * 1000;
		while (true) {
			try {
				sHttp = HttpServer.create(new InetSocketAddress(bind, HTTP_PORT), 50);
				sHttps = HttpsServer.create(new InetSocketAddress(bind, HTTPS_PORT), 50);
				break;
			} catch (BindException e) {
				if (sHttp != null) {
					sHttp.stop(0);
					sHttp = null;
				}
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				sleep(500);
			}
		}
		sHttps.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		sHttp.createContext("/", BackendServer::handle);
		sHttps.createContext("/", BackendServer::handle);
		sHttp.setExecutor(sPool);
		sHttps.setExecutor(sPool);
		sHttp.start();
		sHttps.start();
		log("serving http://" + bind.getHostAddress() + ":" + HTTP_PORT + " and https://" + bind.getHostAddress() + ":" + HTTPS_PORT);
	}

	/** Stops both servers; their state goes with them. */
	public static synchronized void stop() {
		if (sHttp != null) {
			sHttp.stop(0);
			sHttps.stop(0);
			sPool.shutdownNow();
			sHttp = null;
			sHttps = null;
			sBackend = null;
		}
	}

	/** The last captcha sent by "SMS" to a mobile (the SMS gateway is outside the back end), or null. */
	public static String captcha(String mobile) {
		Backend b = sBackend;
		return b == null ? null : b.lastCaptcha(mobile);
	}

	/** Forgets every session, as a back end does when sessions time out: the next calls get 401. */
	public static void expireSessions() {
		Backend b = sBackend;
		if (b != null) {
			b.expireSessions();
		}
	}

	/** Switches a car on or off: its device (by IMEI) comes online or drops off. */
	public static void switchDevice(String imei, boolean online) {
		Backend b = sBackend;
		if (b != null) {
			b.switchDevice(imei, online);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	private static void sleep(long millis) throws IOException {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** The loopback address the hosts file gives the back-end hosts (127.0.0.1 in stubs/hosts). */
	private static InetAddress bindAddress() throws IOException {
		if (System.getProperty("jdk.net.hosts.file") != null) {
			try {
				InetAddress a = InetAddress.getByName("api.service.example");
				if (a.isLoopbackAddress()) {
					return a;
				}
			} catch (IOException e) {
				// not in the hosts file: this machine
			}
		}
		return InetAddress.getByName("127.0.0.1");
	}

	private static SSLContext sslContext() throws IOException {
		try (InputStream in = new FileInputStream(new File(DIR, "backend.p12"))) {
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("backend.p12: " + e, e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		Req req = new Req();
		try {
			req.method = ex.getRequestMethod();
			req.path = ex.getRequestURI().getPath();
			parseForm(ex.getRequestURI().getRawQuery(), req.params);
			byte[] raw = ex.getRequestBody().readAllBytes();
			String body = new String(raw, StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				JsonElement json = JsonParser.parseString(body);
				for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
					req.params.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
				}
			} else if (!body.isEmpty()) {
				parseForm(body, req.params);
			}
			cookies(ex.getRequestHeaders().get("Cookie"), req.cookies);
			Backend b = sBackend;
			if (b == null) {
				throw new Refused(503, "服务未启动");
			}
			reply = b.serve(req);
		} catch (Refused e) {
			reply = error(e.status, e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = error(400, "请求有误：" + e.getMessage());
		}
		log(req.method + " " + ex.getRequestHeaders().getFirst("Host") + req.path + " " + req.params + " -> " + reply.status);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		byte[] body = reply.body == null ? new byte[0] : reply.body;
		if ("HEAD".equals(req.method)) {
			ex.sendResponseHeaders(reply.status, -1);
		} else {
			ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	static Reply json(Object value) {
		return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	static Reply error(int status, String message) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("message", message);
		return new Reply(status, "application/json;charset=UTF-8", GSON.toJson(List.of(m)).getBytes(StandardCharsets.UTF_8));
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The values of the session cookie in the request's Cookie headers. */
	private static void cookies(List<String> headers, List<String> into) {
		if (headers != null) {
			for (String h : headers) {
				for (String part : h.split("[;,]")) {
					String c = part.trim();
					if (c.startsWith(Backend.COOKIE + "=")) {
						into.add(c.substring(Backend.COOKIE.length() + 1));
					}
				}
			}
		}
	}

	static void log(String line) {
		System.out.println("[backend] " + line);
	}
}

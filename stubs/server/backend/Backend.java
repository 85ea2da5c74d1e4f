/*
 * Back-end stand-in, its state and work: users, captchas, sessions, vehicles, terminals, their driving
 * data, scans and insurance, kept in memory and seeded from stubs/server/backend-data.json.
 * Paths under /cdt-app-ws/ws/0.1/ and /vmc/ws/0.1/apk/ as the app's request classes name them, plus a
 * dealer page and brand logos. Answers in the JSON shapes the app's beans read; a refused request gets
 * 400 [{"message": ...}], a request without a live session cookie 401.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import backend.BackendServer.Refused;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;

class Backend {

	static final String COOKIE = "cdtAppOrMicroCookie";
	static final String WS = "/cdt-app-ws/ws/0.1/";
	static final String APK = "/vmc/ws/0.1/apk/";
	static final String LOGO = "/bms/logo/";
	static final String DEALER = "/dealer/";
	static final long MINUTE = 60 * 1000L;
	static final long DAY = 24 * 60 * MINUTE;
	/** A session unused this long is forgotten. */
	static final long SESSION_IDLE = 30 * MINUTE;
	static final long CAPTCHA_LIFE = 10 * MINUTE;
	/** A style change or an insurance review ends after this long, or at the second poll. */
	static final long SHORT_DELAY = 5000L;
	/** Parts scanned per poll of diagnosis/full. */
	static final int PARTS_PER_POLL = 2;

	// ---- the data file's shapes (also the live state) ----
	static class Data {
		Apk apk;
		Style standardStyle;
		List<Component> components;
		List<Brand> brands;
		List<Dealer> dealers;
		List<Terminal> terminals;
		List<User> users;
		List<Policy> insurance;
	}

	static class Apk {
		String name, version, notes;
	}

	static class Component {
		String name, code;
	}

	static class Brand {
		String brandId, brandName;
		List<Model> models;
	}

	static class Model {
		String modelId, modelName, year;
		List<Style> styles;
	}

	static class Style {
		String styleId, styleName, fuel;
		boolean adapted;
		transient Model model;
		transient Brand brand;
	}

	static class Dealer {
		String dealerId, dealerName, partnerId, url, phone, address;
	}

	static class Terminal {
		String imei, code, terminalId, terminalType, dealerId;
		boolean canReadMileage, online;
		long odometer;
		/** What the device reports once it is in a car. */
		Point position;
		transient String userId;
	}

	static class User {
		String userId, mobile, password, nickname, email, status, step, imei;
		Vehicle vehicle;
	}

	static class Vehicle {
		String vehicleId, licensePlate, boughtDate, vin, ein, styleId, fuel, voltage;
		long mileage, fenceMinutesAgo;
		boolean fenceOn;
		Long lastScanHoursAgo;
		List<Fault> faults;
		List<Trip> trips;
		List<Point> track;
		List<Point> alarms;
		transient String userId;
		transient long fenceTime;
		transient StyleChange change;
	}

	static class Fault {
		String part, code, desc;
	}

	static class Trip {
		int daysAgo, minutes, maxSpeed, overSpeed, brake, accel;
		String start;
		double km, fuel;
		transient LocalDateTime at;
	}

	/** A track point or an alarm (category and detail set). */
	static class Point {
		long minutesAgo;
		String lng, lat, speed, type, address, category, detail;
		transient long time;
	}

	static class Policy {
		String imei, name, phone, emergencyContact, emergencyPhone, vin, ein;
		Integer endDaysFromNow;
		/** 1 under review, 2 active (or 3 once past endTime), 4 invalid. */
		transient int state;
		transient long appliedTime, endTime;
		transient int statusCalls;
	}

	static class StyleChange {
		String styleId;
		long time;
		int polls;
		String status = "0", failReason = "";
	}

	static class Scan {
		long started, finished;
		int polls;
		boolean done, adapted;
		String status;
		List<String> parts = new ArrayList<String>();
		List<Fault> faults = new ArrayList<Fault>();
	}

	static class Session {
		String userId;
		boolean loggedOut;
		long lastSeen;
	}

	static class Captcha {
		String mobile, type, code;
		long time;
	}

	private final Data data;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Vehicle> vehicles = new HashMap<String, Vehicle>();
	private final Map<String, Terminal> terminals = new HashMap<String, Terminal>();
	private final Map<String, Style> styles = new HashMap<String, Style>();
	private final Map<String, Dealer> dealers = new HashMap<String, Dealer>();
	private final Map<String, Policy> policies = new HashMap<String, Policy>();
	private final Map<String, Scan> scans = new HashMap<String, Scan>();
	private final Map<String, Scan> lastScans = new HashMap<String, Scan>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final List<Captcha> captchas = new ArrayList<Captcha>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 100;

	Backend(File file) throws IOException {
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			data = BackendServer.GSON.fromJson(in, Data.class);
		}
		long now = now();
		for (Brand b : data.brands) {
			for (Model m : b.models) {
				for (Style s : m.styles) {
					s.model = m;
					s.brand = b;
					styles.put(s.styleId, s);
				}
			}
		}
		for (Dealer d : data.dealers) {
			dealers.put(d.dealerId, d);
		}
		for (Terminal t : data.terminals) {
			terminals.put(t.imei, t);
		}
		for (User u : data.users) {
			u.password = md5(u.password);
			users.put(u.userId, u);
			Terminal t = terminals.get(u.imei);
			if (t != null) {
				t.userId = u.userId;
			}
			Vehicle v = u.vehicle;
			if (v != null) {
				v.userId = u.userId;
				v.fenceTime = now - v.fenceMinutesAgo * MINUTE;
				LocalDate today = LocalDate.now();
				for (Trip trip : v.trips) {
					trip.at = LocalDateTime.of(today.minusDays(trip.daysAgo), LocalTime.parse(trip.start));
				}
				for (Point p : v.track) {
					p.time = now - p.minutesAgo * MINUTE;
				}
				for (Point p : v.alarms) {
					p.time = now - p.minutesAgo * MINUTE;
				}
				vehicles.put(v.vehicleId, v);
				if (v.lastScanHoursAgo != null && t != null) {
					Scan s = new Scan();
					s.done = true;
					s.status = "1";
					s.started = s.finished = now - v.lastScanHoursAgo * 60 * MINUTE;
					s.faults.addAll(v.faults);
					lastScans.put(t.imei, s);
				}
			}
		}
		for (Policy p : data.insurance) {
			p.appliedTime = now - 400 * DAY;
			p.endTime = now + p.endDaysFromNow * DAY;
			p.state = 2;
			policies.put(p.imei, p);
		}
	}

	/** The clock of the stand-in (and of the times it hands out). */
	static long now() {
		return Instant.now().toEpochMilli();
	}

	synchronized Reply serve(Req r) {
		String path = r.path;
		if (path.startsWith(WS)) {
			return ws(r, r.method + " " + path.substring(WS.length()));
		}
		if (path.startsWith(APK) && "GET".equals(r.method)) {
			String what = path.substring(APK.length());
			if (what.equals("check-new")) {
				return checkNew(r);
			}
			if (what.equals("download-if-new")) {
				return downloadIfNew(r);
			}
		}
		if (path.startsWith(LOGO) && path.endsWith(".png") && "GET".equals(r.method)) {
			return logo(path.substring(LOGO.length(), path.length() - 4));
		}
		if (path.startsWith(DEALER) && ("GET".equals(r.method) || "HEAD".equals(r.method))) {
			return dealerPage(r, path.substring(DEALER.length()).split("/")[0]);
		}
		throw new Refused(404, "没有这个地址：" + path);
	}

	private Reply ws(Req r, String call) {
		switch (call) {
		// open paths: login area
		case "POST user/login":
			return login(r);
		case "POST captcha":
			return captcha(r);
		case "POST user/register":
			return register(r);
		case "POST user/password":
			return password(r);
		default:
			break;
		}
		User u = user(r);
		switch (call) {
		case "GET user/logout":
			return logout(r);
		case "POST terminal/bind":
			return bind(r, u);
		case "GET bms/brands":
			return brands(r);
		case "GET bms/models":
			return models(r);
		case "GET bms/styles":
			return stylesOf(r);
		case "POST vehicle/style":
			return setStyle(r, u);
		case "GET vehicle/style/status":
			return styleStatus(r, u);
		case "GET vehicle/mileage":
			return mileage(r, u);
		case "POST vehicle/mileage/init":
			return initMileage(r, u);
		case "POST init/step":
			return step(r, u);
		case "GET vehicle/location":
			return location(r, u);
		case "GET user/info":
			return info(r, u);
		case "GET drivingBehavior":
			return drivingBehavior(r, u);
		case "GET condition":
			return condition(r, u);
		case "GET monitor/alarmPosition":
			return alarmPosition(r, u);
		case "GET monitor":
			return fence(r, u);
		case "POST monitor":
			return setFence(r, u);
		case "GET diagnosis/lastResult":
			return lastResult(r, u);
		case "POST diagnosis/trigge":
			return trigger(r, u);
		case "GET diagnosis/full":
			return fullScan(r, u);
		case "POST vehicle":
			return setVehicle(r, u);
		case "POST user":
			return setUser(r, u);
		case "GET terminal":
			return terminalInfo(r, u);
		case "POST terminal/updateImei":
			return updateImei(r, u);
		case "GET insure/status":
			return insureStatus(r, u);
		case "GET insure/info":
			return insureInfo(r, u);
		case "POST insure/apply":
			return insureApply(r, u);
		case "POST feedback":
			return feedback(r, u);
		default:
			throw new Refused(404, "没有这个接口：" + call);
		}
	}

	// ---------------------------------------------------------------- sessions and captchas

	/** The user of the request's live session: 401 without one, 400 when it was logged out. */
	private User user(Req r) {
		long now = now();
		sessions.values().removeIf(s -> now - s.lastSeen > SESSION_IDLE);
		Session ended = null;
		for (String token : r.cookies) {
			Session s = sessions.get(token);
			if (s != null && !s.loggedOut) {
				s.lastSeen = now;
				return users.get(s.userId);
			}
			ended = s != null ? s : ended;
		}
		if (ended != null) {
			throw new Refused(400, "您已退出登录，请重新登录");
		}
		throw new Refused(401, "请先登录");
	}

	private Session session(Req r) {
		for (String token : r.cookies) {
			Session s = sessions.get(token);
			if (s != null && !s.loggedOut) {
				return s;
			}
		}
		return null;
	}

	void expireSessions() {
		synchronized (this) {
			sessions.clear();
		}
	}

	/** The car is switched on or off: its device comes online or drops off. */
	synchronized void switchDevice(String imei, boolean online) {
		terminals.get(imei).online = online;
	}

	synchronized String lastCaptcha(String mobile) {
		for (int i = captchas.size() - 1; i >= 0; i--) {
			if (captchas.get(i).mobile.equals(mobile)) {
				return captchas.get(i).code;
			}
		}
		return null;
	}

	/** Uses up the captcha sent to the mobile for the business type, or refuses the request. */
	private void takeCaptcha(String mobile, String type, String code) {
		long now = now();
		for (int i = captchas.size() - 1; i >= 0; i--) {
			Captcha c = captchas.get(i);
			if (c.mobile.equals(mobile) && c.type.equals(type)) {
				if (!c.code.equals(code)) {
					break;
				}
				if (now - c.time > CAPTCHA_LIFE) {
					throw new Refused(400, "验证码已过期，请重新获取");
				}
				captchas.remove(i);
				return;
			}
		}
		throw new Refused(400, "验证码错误");
	}

	private User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- login area

	private Reply login(Req r) {
		User u = byMobile(r.need("username"));
		if (u == null) {
			throw new Refused(400, "用户不存在");
		}
		if (!u.password.equalsIgnoreCase(r.need("password"))) {
			throw new Refused(400, "密码错误");
		}
		String token = new BigInteger(128, random).toString(16);
		Session s = new Session();
		s.userId = u.userId;
		s.lastSeen = now();
		sessions.put(token, s);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("user", userJson(u));
		m.put("vehicle", vehicleJson(u.vehicle));
		m.put("terminal", terminalJson(terminals.get(u.imei)));
		Dealer d = dealerOf(u);
		m.put("dealer", d == null ? map("dealerId", "", "dearlerName", "", "partnerId", "", "url", "")
				: map("dealerId", d.dealerId, "dearlerName", d.dealerName, "partnerId", d.partnerId, "url", d.url));
		m.put("init", map("status", u.status, "step", u.step));
		List<Object> parts = new ArrayList<Object>();
		for (Component c : data.components) {
			parts.add(map("name", c.name, "code", c.code));
		}
		m.put("componentsScanningList", parts);
		Reply reply = BackendServer.json(m);
		// One session for every host of the back end: the cookie is for the whole .example domain.
		reply.headers.put("Set-Cookie", COOKIE + "=" + token + "; Path=/; Domain=example");
		return reply;
	}

	private Reply captcha(Req r) {
		String mobile = mobile(r.need("mobile"));
		String type = r.need("businessType");
		User u = byMobile(mobile);
		if (type.equals("register")) {
			if (u != null) {
				throw new Refused(400, "该手机号已注册");
			}
		} else if (type.equals("findpwd")) {
			if (u == null) {
				throw new Refused(400, "该手机号未注册");
			}
		} else {
			throw new Refused(400, "未知的业务类型");
		}
		Captcha c = new Captcha();
		c.mobile = mobile;
		c.type = type;
		c.code = String.format("%06d", random.nextInt(1000000));
		c.time = now();
		captchas.add(c);
		BackendServer.log("SMS to " + mobile + ": 验证码 " + c.code);
		return BackendServer.json(map());
	}

	private Reply register(Req r) {
		String mobile = mobile(r.need("username"));
		String password = r.need("password");
		if (byMobile(mobile) != null) {
			throw new Refused(400, "该手机号已注册");
		}
		takeCaptcha(mobile, "register", r.need("captcha"));
		User u = new User();
		u.userId = String.valueOf(nextId++);
		u.mobile = mobile;
		u.password = password;
		u.nickname = "";
		u.email = "";
		u.status = "false";
		u.step = "";
		u.imei = "";
		users.put(u.userId, u);
		return BackendServer.json(map());
	}

	private Reply password(Req r) {
		String mobile = mobile(r.need("mobile"));
		User u = byMobile(mobile);
		if (u == null) {
			throw new Refused(400, "该手机号未注册");
		}
		String password = r.need("newpwd");
		takeCaptcha(mobile, "findpwd", r.need("captcha"));
		u.password = password;
		return BackendServer.json(map());
	}

	private Reply logout(Req r) {
		session(r).loggedOut = true;
		return BackendServer.json(map());
	}

	private Reply checkNew(Req r) {
		Apk apk = apk(r.need("name"));
		String asked = r.need("version");
		boolean newer = compareVersions(apk.version, asked) > 0;
		return BackendServer.json(map("success", "true", "found_newer", String.valueOf(newer), "current_version",
				apk.version, "upgrade", "false", "url", "http://update.example" + APK + "download-if-new?name="
						+ apk.name + "&version=" + apk.version, "message", newer ? apk.notes : "已是最新版本"));
	}

	private Reply downloadIfNew(Req r) {
		Apk apk = apk(r.need("name"));
		if (compareVersions(apk.version, r.need("version")) < 0) {
			throw new Refused(404, "没有这个版本");
		}
		// The package is made here: a zip holding the version it stands for.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((apk.name + " " + apk.version + "\n" + apk.notes + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Reply reply = new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
		reply.headers.put("Content-Disposition", "attachment; filename=" + apk.name + ".apk");
		return reply;
	}

	private Apk apk(String name) {
		if (!data.apk.name.equalsIgnoreCase(name)) {
			throw new Refused(400, "未知的应用：" + name);
		}
		return data.apk;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.replaceFirst("^[vV]", "").split("\\.");
		String[] y = b.replaceFirst("^[vV]", "").split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new Refused(400, "版本号不正确");
		}
	}

	private static String mobile(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			throw new Refused(400, "手机号码格式不正确");
		}
		return mobile;
	}

	// ---------------------------------------------------------------- binding and car selection

	private Reply bind(Req r, User u) {
		sameUser(r, u);
		Terminal t = freeTerminal(u, r.need("imei"), r.need("code"));
		if (!u.imei.isEmpty() && !u.imei.equals(t.imei)) {
			throw new Refused(400, "您已绑定其他终端，请在个人中心更换设备");
		}
		t.userId = u.userId;
		u.imei = t.imei;
		if (u.vehicle == null) {
			Vehicle v = new Vehicle();
			v.vehicleId = String.valueOf(nextId++);
			v.licensePlate = v.boughtDate = v.vin = v.ein = v.styleId = "";
			v.fuel = "";
			v.voltage = "";
			v.faults = new ArrayList<Fault>();
			v.trips = new ArrayList<Trip>();
			v.track = new ArrayList<Point>();
			v.alarms = new ArrayList<Point>();
			v.userId = u.userId;
			vehicles.put(v.vehicleId, v);
			u.vehicle = v;
		}
		report(t, u.vehicle);
		if (!"true".equals(u.status) && u.step.isEmpty()) {
			u.step = "bindedTerminal";
		}
		return BackendServer.json(map("terminal", terminalJson(t), "vehicle", vehicleJson(u.vehicle)));
	}

	/** A terminal of the stock that the code opens and that no other user holds. */
	private Terminal freeTerminal(User u, String imei, String code) {
		Terminal t = terminals.get(imei);
		if (t == null) {
			throw new Refused(400, "IMEI号不存在");
		}
		if (!t.code.equalsIgnoreCase(code)) {
			throw new Refused(400, "验证码错误");
		}
		if (t.userId != null && !t.userId.equals(u.userId)) {
			throw new Refused(400, "该终端已被其他用户绑定");
		}
		return t;
	}

	private Reply brands(Req r) {
		boolean adapted = !"false".equals(r.p("adapter"));
		List<Object> items = new ArrayList<Object>();
		for (Brand b : data.brands) {
			boolean any = false;
			for (Model m : b.models) {
				any |= hasStyle(m, adapted);
			}
			if (any) {
				items.add(map("brandId", b.brandId, "imgUrl", logoUrl(b), "brandName", b.brandName));
			}
		}
		return list(items);
	}

	private Reply models(Req r) {
		boolean adapted = !"false".equals(r.p("adapter"));
		Brand b = null;
		for (Brand x : data.brands) {
			b = x.brandId.equals(r.need("brandId")) ? x : b;
		}
		if (b == null) {
			throw new Refused(400, "品牌不存在");
		}
		List<Object> items = new ArrayList<Object>();
		for (Model m : b.models) {
			if (hasStyle(m, adapted)) {
				items.add(map("modelName", m.modelName, "modelId", m.modelId, "year", m.year));
			}
		}
		return list(items);
	}

	private Reply stylesOf(Req r) {
		boolean adapted = !"false".equals(r.p("adapter"));
		String modelId = r.need("modelId");
		String year = r.p("year");
		List<Object> items = new ArrayList<Object>();
		boolean known = false;
		for (Brand b : data.brands) {
			for (Model m : b.models) {
				if (m.modelId.equals(modelId) && (year.isEmpty() || m.year.equals(year))) {
					known = true;
					for (Style s : m.styles) {
						if (s.adapted || !adapted) {
							items.add(map("styleId", s.styleId, "styleName", s.styleName));
						}
					}
				}
			}
		}
		if (!known) {
			throw new Refused(400, "车系不存在");
		}
		return list(items);
	}

	private static boolean hasStyle(Model m, boolean adaptedOnly) {
		for (Style s : m.styles) {
			if (s.adapted || !adaptedOnly) {
				return true;
			}
		}
		return false;
	}

	private Reply setStyle(Req r, User u) {
		Vehicle v = vehicle(r, u);
		String styleId = r.need("styleId");
		if (!styleId.equals(data.standardStyle.styleId) && !styles.containsKey(styleId)) {
			throw new Refused(400, "车型不存在");
		}
		if ("init".equals(r.p("from"))) {
			v.styleId = styleId;
			if (u.step.equals("bindedTerminal")) {
				u.step = "verifyMileage";
			}
		} else {
			// Changing the car later reprograms the device: it ends after a short delay or poll.
			StyleChange c = new StyleChange();
			c.styleId = styleId;
			c.time = now();
			v.change = c;
		}
		return BackendServer.json(map());
	}

	private Reply styleStatus(Req r, User u) {
		Vehicle v = vehicle(r, u);
		StyleChange c = v.change;
		if (c == null) {
			throw new Refused(400, "没有车型变更记录");
		}
		c.polls++;
		if ("0".equals(c.status) && (c.polls >= 2 || now() - c.time >= SHORT_DELAY)) {
			Style s = styles.get(c.styleId);
			Terminal t = terminals.get(u.imei);
			if (t == null) {
				c.status = "2";
				c.failReason = "车辆未绑定终端";
			} else if (s != null && !s.adapted) {
				c.status = "2";
				c.failReason = "终端暂不支持该车型";
			} else {
				c.status = "1";
				v.styleId = c.styleId;
			}
		}
		return BackendServer.json(map("time", String.valueOf(c.time), "status", c.status, "failReason", c.failReason,
				"vehicleStyle", styleJson(v.styleId)));
	}

	private Reply mileage(Req r, User u) {
		Vehicle v = vehicle(r, u);
		Terminal t = terminals.get(u.imei);
		boolean canRead = t != null && t.canReadMileage;
		return BackendServer.json(map("mileage", String.valueOf(v.mileage), "canReadMileage", String.valueOf(canRead)));
	}

	private Reply initMileage(Req r, User u) {
		Vehicle v = vehicle(r, u);
		String mileage = r.need("mileage");
		if (!mileage.matches("\\d{1,6}") || Long.parseLong(mileage) == 0) {
			throw new Refused(400, "里程须为1到6位的数字");
		}
		v.mileage = Long.parseLong(mileage);
		if ("init".equals(r.p("from")) && u.step.equals("verifyMileage")) {
			u.step = "verifyLocation";
		}
		return BackendServer.json(map());
	}

	private Reply step(Req r, User u) {
		sameUser(r, u);
		List<String> order = List.of("", "bindedTerminal", "verifyMileage", "verifyLocation");
		String step = r.need("step");
		if (!step.equals("verifyMileage") && !step.equals("verifyLocation")) {
			throw new Refused(400, "未知的步骤：" + step);
		}
		if ("true".equals(u.status) || order.indexOf(u.step) > order.indexOf(step)) {
			return BackendServer.json(map());
		}
		if (!u.step.equals(step)) {
			throw new Refused(400, "请先完成前面的步骤");
		}
		if (step.equals("verifyMileage")) {
			u.step = "verifyLocation";
		} else {
			u.step = "";
			u.status = "true";
		}
		return BackendServer.json(map());
	}

	private Reply location(Req r, User u) {
		Point p = last(vehicle(r, u).track);
		if (p == null) {
			throw new Refused(400, "暂无车辆位置");
		}
		return BackendServer.json(map("lng", p.lng, "lat", p.lat, "speed", p.speed, "time", String.valueOf(p.time),
				"address", p.address));
	}

	private Reply info(Req r, User u) {
		sameUser(r, u);
		return BackendServer.json(map("vehicle", vehicleJson(u.vehicle), "user", userJson(u)));
	}

	// ---------------------------------------------------------------- dashboard

	private Reply drivingBehavior(Req r, User u) {
		Vehicle v = vehicle(r, u);
		int year = integer(r.need("year"));
		int week = integer(r.need("week"));
		int pages = r.p("pageSize").isEmpty() ? 1 : integer(r.p("pageSize"));
		Style style = styles.get(v.styleId);
		List<Object> items = new ArrayList<Object>();
		for (int w = week; w > week - pages && w >= 1; w--) {
			// Weeks start on Monday; week N starts on the Monday of the week holding 1 January + 7(N-1) days.
			LocalDate first = LocalDate.of(year, 1, 1).plusDays((w - 1) * 7L);
			LocalDateTime from = first.minusDays(first.getDayOfWeek().getValue() - 1).atStartOfDay();
			LocalDateTime to = from.plusDays(7);
			double km = 0, fuel = 0;
			int minutes = 0, longest = 0, day = 0, over = 0, brake = 0, accel = 0, top = 0;
			for (Trip t : v.trips) {
				if (!t.at.isBefore(from) && t.at.isBefore(to)) {
					km += t.km;
					fuel += t.fuel;
					minutes += t.minutes;
					longest = Math.max(longest, t.minutes);
					over += t.overSpeed;
					brake += t.brake;
					accel += t.accel;
					top = Math.max(top, t.maxSpeed);
					for (int i = 0; i < t.minutes; i++) {
						int hour = t.at.plusMinutes(i).getHour();
						day += hour >= 6 && hour < 19 ? 1 : 0;
					}
				}
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("mileage", dec(km));
			item.put("fuelPer100km", dec(km > 0 ? fuel * 100 / km : 0));
			item.put("avgSpeed", dec(minutes > 0 ? km * 60 / minutes : 0));
			item.put("driveTime", dec(minutes / 60.0));
			item.put("totalFuel", dec(fuel));
			item.put("week", String.valueOf(w));
			item.put("year", String.valueOf(year));
			item.put("brake", String.valueOf(brake));
			item.put("acceleration", String.valueOf(accel));
			item.put("maxDriveTime", dec(longest / 60.0));
			item.put("nightHours", dec((minutes - day) / 60.0));
			item.put("dayHours", dec(day / 60.0));
			item.put("miitFuelConsumption", style == null ? "" : style.fuel);
			item.put("countOverSpeed", String.valueOf(over));
			item.put("maxSpeed", String.valueOf(top));
			items.add(item);
		}
		return list(items);
	}

	private Reply condition(Req r, User u) {
		Vehicle v = vehicle(r, u);
		Point p = last(v.track);
		return BackendServer.json(map("mileage", String.valueOf(v.mileage), "fuel", v.fuel, "voltage", v.voltage, "time",
				String.valueOf(p == null ? now() : p.time)));
	}

	private Reply alarmPosition(Req r, User u) {
		Vehicle v = vehicleOf(terminal(r, u));
		List<Object> track = new ArrayList<Object>();
		for (Point p : v.track) {
			track.add(map("time", String.valueOf(p.time), "speed", p.speed, "lng", p.lng, "lat", p.lat));
		}
		// Alarms are raised while the fence is on: those since it was last switched on.
		List<Object> alarms = new ArrayList<Object>();
		for (Point p : v.alarms) {
			if (v.fenceOn && p.time >= v.fenceTime) {
				alarms.add(map("address", p.address, "category", p.category, "detail", p.detail, "time",
						String.valueOf(p.time), "speed", p.speed, "lng", p.lng, "lat", p.lat));
			}
		}
		Point c = last(v.track);
		Object car = c == null ? null
				: map("time", String.valueOf(c.time), "speed", c.speed, "lng", c.lng, "lat", c.lat, "radii",
						"gps".equals(c.type) ? "30" : "800", "locateType", c.type, "address", c.address);
		return BackendServer.json(map("count", String.valueOf(track.size()), "car", car, "alarmCount",
				String.valueOf(alarms.size()), "alarmTrack", alarms, "track", track));
	}

	private Reply fence(Req r, User u) {
		Vehicle v = vehicleOf(terminal(r, u));
		return BackendServer.json(map("status", String.valueOf(v.fenceOn), "time", String.valueOf(v.fenceTime)));
	}

	private Reply setFence(Req r, User u) {
		Vehicle v = vehicleOf(terminal(r, u));
		String status = r.need("status");
		if (!status.equals("true") && !status.equals("false")) {
			throw new Refused(400, "状态只能是true或false");
		}
		if (v.fenceOn != status.equals("true")) {
			v.fenceOn = status.equals("true");
			v.fenceTime = now();
		}
		return BackendServer.json(map());
	}

	// ---------------------------------------------------------------- diagnosis

	private Reply lastResult(Req r, User u) {
		Terminal t = terminal(r, u);
		Scan running = scans.get(t.imei);
		if (running != null && !running.done) {
			List<Fault> found = found(running);
			return BackendServer.json(map("status", "1", "time", String.valueOf(running.started), "count",
					String.valueOf(found.size()), "items", faults(found)));
		}
		Scan s = lastScans.get(t.imei);
		if (s == null) {
			return BackendServer.json(map("status", "0", "time", "", "count", "0", "items", new ArrayList<Object>()));
		}
		return BackendServer.json(map("status", "2", "time", String.valueOf(s.finished), "count",
				String.valueOf(s.faults.size()), "items", faults(s.faults)));
	}

	private Reply trigger(Req r, User u) {
		Terminal t = terminal(r, u);
		Vehicle v = vehicleOf(t);
		if (!t.online) {
			throw new Refused(400, "终端未登陆，请启动车辆后再试");
		}
		Scan s = scans.get(t.imei);
		if (s == null || s.done) {
			Style style = styles.get(v.styleId);
			s = new Scan();
			s.started = now();
			// The device reads the car's units only when it is adapted to the car's style.
			s.adapted = style != null && style.adapted;
			for (Component c : data.components) {
				s.parts.add(c.code);
			}
			s.faults.addAll(v.faults);
			scans.put(t.imei, s);
		}
		return BackendServer.json(map("timeout", "300"));
	}

	/** One poll of the running scan: pending, then a few parts each poll, then done with all faults. */
	private Reply fullScan(Req r, User u) {
		Vehicle v = vehicle(r, u);
		Scan s = scans.get(u.imei);
		if (s == null) {
			throw new Refused(400, "没有进行中的检测");
		}
		if (!s.done && !terminals.get(u.imei).online) {
			// A device that dropped off answers nothing: the scan waits for it.
			s.status = "-1";
		} else if (!s.done) {
			s.polls++;
			int scanned = Math.max(0, (s.polls - 2) * PARTS_PER_POLL);
			if (s.polls == 1) {
				s.status = "-1";
			} else if (!s.adapted) {
				s.status = "2";
				s.done = true;
			} else if (scanned < s.parts.size()) {
				s.status = "0";
			} else {
				s.status = "1";
				s.done = true;
				s.finished = now();
				lastScans.put(u.imei, s);
			}
		}
		List<Fault> found = found(s);
		return BackendServer.json(map("status", s.status, "remainDevices",
				s.status.equals("0") ? String.valueOf(s.parts.size() - scanned(s)) : "", "count",
				String.valueOf(found.size()), "items", faults(found)));
	}

	private static int scanned(Scan s) {
		if (s.done) {
			return "1".equals(s.status) ? s.parts.size() : 0;
		}
		return Math.min(s.parts.size(), Math.max(0, (s.polls - 2) * PARTS_PER_POLL));
	}

	/** The faults in the parts scanned so far. */
	private static List<Fault> found(Scan s) {
		List<String> parts = s.parts.subList(0, scanned(s));
		List<Fault> found = new ArrayList<Fault>();
		for (Fault f : s.faults) {
			if (parts.contains(f.part) || "1".equals(s.status) && !s.parts.contains(f.part)) {
				found.add(f);
			}
		}
		return found;
	}

	private static List<Object> faults(List<Fault> faults) {
		List<Object> items = new ArrayList<Object>();
		for (Fault f : faults) {
			items.add(map("code", f.code, "desc", f.desc));
		}
		return items;
	}

	// ---------------------------------------------------------------- personal centre

	private Reply setVehicle(Req r, User u) {
		Vehicle v = vehicle(r, u);
		int changed = 0;
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			String value = e.getValue().trim();
			switch (e.getKey()) {
			case "licensePlate":
				check(value.matches("[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5}"), "车牌号格式不正确");
				v.licensePlate = value.toUpperCase(Locale.ROOT);
				break;
			case "vin":
				check(value.matches("[A-HJ-NPR-Za-hj-npr-z0-9]{17}"), "车架号须为17位字母或数字");
				v.vin = value.toUpperCase(Locale.ROOT);
				break;
			case "ein":
				check(value.matches("[A-Za-z0-9]{4,20}"), "发动机号须为4到20位字母或数字");
				v.ein = value.toUpperCase(Locale.ROOT);
				break;
			case "boughtDate":
				v.boughtDate = pastDate(value);
				break;
			case "vehicleId":
				continue;
			default:
				throw new Refused(400, "不能修改该项：" + e.getKey());
			}
			changed++;
		}
		check(changed > 0, "没有要修改的内容");
		return BackendServer.json(map());
	}

	private Reply setUser(Req r, User u) {
		sameUser(r, u);
		int changed = 0;
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			String value = e.getValue().trim();
			switch (e.getKey()) {
			case "nickname":
				check(value.length() >= 1 && value.length() <= 16, "昵称须为1到16个字符");
				u.nickname = value;
				break;
			case "email":
				check(value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"), "邮箱格式不正确");
				u.email = value;
				break;
			case "userId":
				continue;
			default:
				throw new Refused(400, "不能修改该项：" + e.getKey());
			}
			changed++;
		}
		check(changed > 0, "没有要修改的内容");
		return BackendServer.json(map());
	}

	private Reply terminalInfo(Req r, User u) {
		return BackendServer.json(terminalJson(terminal(r, u)));
	}

	private Reply updateImei(Req r, User u) {
		sameUser(r, u);
		String oldImei = r.need("oldimei");
		if (!oldImei.equals(u.imei)) {
			throw new Refused(400, "原终端不属于当前用户");
		}
		Terminal t = freeTerminal(u, r.need("newimei"), r.need("newcode"));
		if (t.imei.equals(oldImei)) {
			throw new Refused(400, "新终端与原终端相同");
		}
		terminals.get(oldImei).userId = null;
		scans.remove(oldImei);
		lastScans.remove(oldImei);
		// The policy covered the old device: it goes with the user to the new one, void unless it had expired.
		Policy p = policies.remove(oldImei);
		if (p != null) {
			p.state = policyState(p, false) == 3 ? p.state : 4;
			p.imei = t.imei;
			policies.put(t.imei, p);
		}
		t.userId = u.userId;
		u.imei = t.imei;
		report(t, u.vehicle);
		return BackendServer.json(map());
	}

	/** A device put in a car reports its position and, when it can read it, the odometer. */
	private static void report(Terminal t, Vehicle v) {
		if (v == null || !t.online) {
			return;
		}
		if (t.position != null && v.track.isEmpty()) {
			Point p = t.position;
			p.time = now();
			v.track.add(p);
		}
		if (t.canReadMileage && t.odometer > 0 && v.mileage == 0) {
			v.mileage = t.odometer;
		}
	}

	private Reply insureStatus(Req r, User u) {
		Policy p = policies.get(terminal(r, u).imei);
		String status = p == null ? "0" : String.valueOf(policyState(p, true));
		String dayLeft = "2".equals(status) ? String.valueOf((p.endTime - now() + DAY - 1) / DAY) : "";
		return BackendServer.json(map("status", status, "dayLeft", dayLeft));
	}

	/** 1 under review (active after a short delay or at the second status call), 2 active, 3 expired, 4 invalid. */
	private int policyState(Policy p, boolean statusCall) {
		long now = now();
		if (p.state == 1) {
			p.statusCalls += statusCall ? 1 : 0;
			if (p.statusCalls >= 2 || now - p.appliedTime >= SHORT_DELAY) {
				p.state = 2;
				p.endTime = now + 365 * DAY;
			}
		}
		return p.state == 2 && now > p.endTime ? 3 : p.state;
	}

	private Reply insureInfo(Req r, User u) {
		Policy p = policies.get(terminal(r, u).imei);
		if (p == null) {
			throw new Refused(400, "暂无保险信息");
		}
		String end = policyState(p, false) == 1 || p.endTime == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.endTime));
		return BackendServer.json(map("name", p.name, "phone", p.phone, "emergencyContact", p.emergencyContact,
				"emergencyPhone", p.emergencyPhone, "vin", p.vin, "ein", p.ein, "endDate", end));
	}

	private Reply insureApply(Req r, User u) {
		Terminal t = terminal(r, u);
		Policy old = policies.get(t.imei);
		if (old != null && policyState(old, false) <= 2) {
			throw new Refused(400, old.state == 1 ? "保险申请正在审核中" : "保险已生效，无需重复申请");
		}
		Policy p = new Policy();
		p.imei = t.imei;
		p.name = r.need("name");
		p.phone = r.need("phone");
		p.vin = r.need("vin").toUpperCase(Locale.ROOT);
		p.ein = r.need("ein").toUpperCase(Locale.ROOT);
		p.emergencyContact = "";
		p.emergencyPhone = "";
		check(p.name.length() <= 20, "姓名过长");
		check(p.phone.matches("1\\d{10}"), "联系电话格式不正确");
		check(p.vin.matches("[A-HJ-NPR-Z0-9]{17}"), "车架号须为17位字母或数字");
		check(p.ein.matches("[A-Z0-9]{4,20}"), "发动机号须为4到20位字母或数字");
		p.state = 1;
		p.appliedTime = now();
		policies.put(t.imei, p);
		return BackendServer.json(map());
	}

	private Reply feedback(Req r, User u) {
		sameUser(r, u);
		String content = r.p("content");
		check(!content.isEmpty(), "意见内容不能为空");
		check(content.length() <= 500, "意见内容不能超过500字");
		feedback.add(map("userId", u.userId, "content", content, "contact", r.p("contact"), "time", String.valueOf(now())));
		BackendServer.log("feedback #" + feedback.size() + " from user " + u.userId + ": " + content);
		return BackendServer.json(map());
	}

	// ---------------------------------------------------------------- pages and images

	private Reply dealerPage(Req r, String dealerId) {
		Dealer d = dealers.get(dealerId);
		if (d == null) {
			throw new Refused(404, "经销商不存在");
		}
		Session s = session(r);
		String hello = s == null ? "欢迎光临" : "您好，" + esc(users.get(s.userId).nickname);
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(d.dealerName)
				+ "</title></head><body><h1>" + esc(d.dealerName) + "</h1><p>" + hello + "</p><p>地址："
				+ esc(d.address) + "</p><p>服务电话：<a href=\"tel:" + d.phone + "\">" + d.phone + "</a></p></body></html>";
		return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** A brand's logo: a plain square in a colour of its own. */
	private Reply logo(String brandId) {
		for (int i = 0; i < data.brands.size(); i++) {
			if (data.brands.get(i).brandId.equals(brandId)) {
				BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB(i / (float) data.brands.size(), 0.6f, 0.8f);
				for (int y = 0; y < 48; y++) {
					for (int x = 0; x < 48; x++) {
						img.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					ImageIO.write(img, "png", out);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				return new Reply(200, "image/png", out.toByteArray());
			}
		}
		throw new Refused(404, "品牌不存在");
	}

	// ---------------------------------------------------------------- lookups and JSON shapes

	/** The request's userId must be the session's user. */
	private static void sameUser(Req r, User u) {
		if (!r.need("userId").equals(u.userId)) {
			throw new Refused(400, "用户信息不匹配");
		}
	}

	private Vehicle vehicle(Req r, User u) {
		Vehicle v = vehicles.get(r.need("vehicleId"));
		if (v == null || !u.userId.equals(v.userId)) {
			throw new Refused(400, "车辆不存在");
		}
		return v;
	}

	private Terminal terminal(Req r, User u) {
		Terminal t = terminals.get(r.need("imei"));
		if (t == null || !u.userId.equals(t.userId)) {
			throw new Refused(400, "终端未绑定");
		}
		return t;
	}

	private Vehicle vehicleOf(Terminal t) {
		Vehicle v = users.get(t.userId).vehicle;
		if (v == null) {
			throw new Refused(400, "终端未关联车辆");
		}
		return v;
	}

	private Dealer dealerOf(User u) {
		Terminal t = terminals.get(u.imei);
		return t == null ? null : dealers.get(t.dealerId);
	}

	private static Map<String, Object> userJson(User u) {
		return map("userId", u.userId, "nickname", u.nickname, "mobile", u.mobile, "email", u.email);
	}

	private Map<String, Object> vehicleJson(Vehicle v) {
		if (v == null) {
			return map("vehicleId", "", "licensePlate", "", "boughtDate", "", "vin", "", "ein", "", "vehicleStyle",
					styleJson(""));
		}
		return map("vehicleId", v.vehicleId, "licensePlate", v.licensePlate, "boughtDate", v.boughtDate, "vin", v.vin,
				"ein", v.ein, "vehicleStyle", styleJson(v.styleId));
	}

	private Map<String, Object> styleJson(String styleId) {
		Style s = styles.get(styleId);
		if (s == null) {
			String name = styleId.equals(data.standardStyle.styleId) ? data.standardStyle.styleName : "";
			return map("styleId", styleId, "styleName", name, "brandId", "", "brandName", "", "modelId", "",
					"modelName", "", "mUrl", "");
		}
		return map("styleId", s.styleId, "styleName", s.styleName, "brandId", s.brand.brandId, "brandName",
				s.brand.brandName, "modelId", s.model.modelId, "modelName", s.model.modelName, "mUrl", logoUrl(s.brand));
	}

	private Map<String, Object> terminalJson(Terminal t) {
		if (t == null) {
			return map("terminalId", "", "terminalType", "", "lastDataPackageTime", "", "connectionStatus", "", "imei",
					"", "code", "");
		}
		Vehicle v = t.userId == null ? null : users.get(t.userId).vehicle;
		Point p = v == null ? null : last(v.track);
		String lastData = p == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(p.time));
		return map("terminalId", t.terminalId, "terminalType", t.terminalType, "lastDataPackageTime", lastData,
				"connectionStatus", t.online ? "在线" : "离线", "imei", t.imei, "code", t.code);
	}

	private static String logoUrl(Brand b) {
		return "http://api.autoshop.example" + LOGO + b.brandId + ".png";
	}

	private static Reply list(List<Object> items) {
		return BackendServer.json(map("count", String.valueOf(items.size()), "items", items));
	}

	private static Point last(List<Point> points) {
		Point last = null;
		for (Point p : points) {
			last = last == null || p.time >= last.time ? p : last;
		}
		return last;
	}

	private static String pastDate(String value) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		f.setLenient(false);
		try {
			Date d = f.parse(value);
			check(d.getTime() <= now(), "购买日期不能晚于今天");
			return new SimpleDateFormat("yyyy-MM-dd").format(d);
		} catch (ParseException e) {
			throw new Refused(400, "日期格式须为yyyy-MM-dd");
		}
	}

	private static void check(boolean ok, String message) {
		if (!ok) {
			throw new Refused(400, message);
		}
	}

	private static int integer(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new Refused(400, "参数须为数字：" + s);
		}
	}

	private static String dec(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Hex MD5, as the app sends passwords. */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static <T> Map<String, T> map(Object... kv) {
		Map<String, T> m = new LinkedHashMap<String, T>();
		for (int i = 0; i < kv.length; i += 2) {
			@SuppressWarnings("unchecked")
			T value = (T) kv[i + 1];
			m.put((String) kv[i], value);
		}
		return m;
	}
}

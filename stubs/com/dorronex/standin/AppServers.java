// Stand-in for the app's servers (account.service.example, pay.service.example, api.example, wx.service.example,
// uploadlog.service.example ...), which can't be had here: a small in-memory server for tests, serving the calls of
// the visitor login / user sync at start, the update check, the click and sound logs and the VIP state,
// in the formats the app's parsers read (network/UserInfoParser, bean/MemberInfo, model/CartoonBuyInfo,
// Norvomex.OnCheckVersionHandler, net/ImageUploader). Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 inside the
// test JVM; the host names reach it through -Djdk.net.hosts.file, the certificate comes from tools/test-tls.sh
// (-Dtest.tls.dir), clients trust it through -Djavax.net.ssl.trustStore*.
// Call start() from a test method or @Before (Robolectric has put Conscrypt first by then, see tls()).
// State lives in one JVM-wide map (a System.getProperties() entry holding JDK types only), because every Robolectric
// sandbox loads its own copy of this class while the server runs the copy that started it.
package com.dorronex.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppServers {
	private static final String STARTED = "appservers.started";
	private static final String STATE = "appservers.state";
	private static final char[] PASS = "changeit".toCharArray();
	/** 头像下载地址的前缀（GET 由本服务器的 images.example 应答） */
	private static final String HEAD_BASE = "https://images.example";
	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/**
	 * The parts of the app's servers kept in files of their own beside this one (one per group of jobs); a request
	 * that answer() below doesn't serve goes to each in turn.
	 */
	private static final Area[] AREAS = {
			new ContentArea(),
			new XiaoDuArea(),
			new SpeechArea(),
			new PushArea(),
			new LibraryArea(),
			new AccountArea(),
			new ShopArea(),
			new BabyArea(),
	};

	/** A part of the app's servers: the answer to one request, or null when the route isn't its. */
	interface Area {
		/**
		 * route: host + path (the debug hosts' "test" prefix dropped); p: the query, form or JSON fields; files: the
		 * uploaded parts. Answers a JSONObject (sent as JSON), a byte[] (sent as a file) or null (not this area's).
		 */
		Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers)
				throws Exception;
	}

	private AppServers() {
	}

	/** Starts both servers once per JVM (later calls, from any sandbox, do nothing). */
	public static void start() {
		Properties props = System.getProperties();
		synchronized (props) {
			if (props.getProperty(STARTED) != null) {
				return;
			}
			try {
				InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
				final HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
				final HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(tls()));
				Executor pool = Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "app-servers");
					t.setDaemon(true);
					return t;
				});
				for (HttpServer s : new HttpServer[]{http, https}) {
					s.createContext("/", AppServers::handle);
					s.setExecutor(pool);
				}
				// the dispatcher threads inherit "daemon" from the thread that calls start()
				Thread starter = new Thread(() -> {
					http.start();
					https.start();
				}, "app-servers-start");
				starter.setDaemon(true);
				starter.start();
				starter.join();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in servers did not start", e);
			}
			props.setProperty(STARTED, "true");
		}
	}

	// TLS from Conscrypt, never from SunJSSE: a SunJSSE handshake while Conscrypt is provider #1 kills SunJSSE for the
	// whole JVM. Under Robolectric Conscrypt is installed, so "TLS" is Conscrypt's; in a plain JVM it's the JDK's.
	private static SSLContext tls() throws Exception {
		String dir = System.getProperty("test.tls.dir");
		if (dir == null) {
			throw new IllegalStateException("-Dtest.tls.dir is not set (tools/test-tls.sh writes that directory)");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
			keys.load(in, PASS);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, PASS);
		Provider conscrypt = Security.getProvider("Conscrypt");
		SSLContext tls = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	// ------------------------------------------------------------------ for tests

	/** Marks uid as a member of goodsId until endSeconds (unix seconds); billing answers unpaid for anything else. */
	public static void markMember(long uid, int goodsId, long endSeconds) {
		Map<Integer, long[]> goods = members().computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
		synchronized (goods) {
			long[] g = goods.get(goodsId);
			goods.put(goodsId, new long[]{endSeconds, g == null ? 1 : g[1] + 1});
		}
	}

	/** The version the update check offers, flag "0"/"1" optional, "2" forced; version null: no newer version. */
	public static void setLatestVersion(String version, int flag, String desc, String link) {
		latest().set(version == null ? null : new String[]{version, String.valueOf(flag), desc, link});
	}

	/** The next request (any path) is answered with this HTTP status and no work is done. */
	public static void failNext(int status) {
		failNext("*", status);
	}

	/** The next request to this path (e.g. "/session/login/uid") is answered with this HTTP status. */
	public static void failNext(String path, int status) {
		fails().put(path, status);
	}

	/** A copy of the stored user record of uid (keys as in the login answer's "uinfo", "_" keys are server-only), or null. */
	public static Map<String, Object> user(long uid) {
		Map<String, Object> u = users().get(uid);
		if (u == null) {
			return null;
		}
		synchronized (u) {
			return new LinkedHashMap<>(u);
		}
	}

	/** Click logs (clicklog.app), one map of the posted form each, oldest first. */
	public static List<Map<String, String>> clickLogs() {
		return Collections.unmodifiableList(log("clicks"));
	}

	/** Sound recognition logs (xblensound.php), one map of the posted JSON each, oldest first. */
	public static List<Map<String, String>> soundLogs() {
		return Collections.unmodifiableList(log("sounds"));
	}

	/** Serves data by GET at this URL ("http(s)://host/path"), as the file stores behind the app's servers do. */
	public static void serve(String url, byte[] data) {
		heads().put(url.replaceFirst("^\\w+://", ""), data);
	}

	/** Forgets all users, members, files, logs, pending failures and the latest version. */
	public static void reset() {
		System.getProperties().remove(STATE);
	}

	// ------------------------------------------------------------------ state (JDK types only, shared by all sandboxes)

	/** An area's own state under key, made by init the first time (JDK types only: every sandbox shares it). */
	@SuppressWarnings("unchecked")
	static <T> T state(String key, Supplier<T> init) {
		state("uid");   // the map exists from here on
		return (T) ((Map<String, Object>) System.getProperties().get(STATE)).computeIfAbsent(key, k -> init.get());
	}

	@SuppressWarnings("unchecked")
	static <T> T state(String key) {
		Properties props = System.getProperties();
		Map<String, Object> s;
		synchronized (props) {
			s = (Map<String, Object>) props.get(STATE);
			if (s == null) {
				s = new ConcurrentHashMap<>();
				s.put("uid", new AtomicLong(100000));
				s.put("file", new AtomicLong());
				s.put("users", new ConcurrentHashMap<Long, Map<String, Object>>());
				s.put("members", new ConcurrentHashMap<Long, Map<Integer, long[]>>());
				s.put("files", new ConcurrentHashMap<String, byte[]>());
				s.put("clicks", new CopyOnWriteArrayList<Map<String, String>>());
				s.put("sounds", new CopyOnWriteArrayList<Map<String, String>>());
				s.put("fails", new ConcurrentHashMap<String, Integer>());
				s.put("latest", new AtomicReference<String[]>());
				props.put(STATE, s);
			}
		}
		return (T) s.get(key);
	}

	static Map<Long, Map<String, Object>> users() {
		return state("users");
	}

	static Map<Long, Map<Integer, long[]>> members() {
		return state("members");
	}

	/** Files served by GET, by host + path. */
	static Map<String, byte[]> heads() {
		return state("files");
	}

	private static Map<String, Integer> fails() {
		return state("fails");
	}

	private static AtomicReference<String[]> latest() {
		return state("latest");
	}

	static List<Map<String, String>> log(String name) {
		return state(name);
	}

	// ------------------------------------------------------------------ requests

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceFirst(":\\d+$", "");
			host = host.startsWith("test") ? host.substring(4) : host;   // the debug hosts: test<host>
			String path = ex.getRequestURI().getPath();
			String route = host + path;
			byte[] body = readAll(ex.getRequestBody());
			Integer fail = fails().remove(path);
			if (fail == null) {
				fail = fails().remove("*");
			}
			if (fail != null) {
				send(ex, fail, "stand-in failure".getBytes(StandardCharsets.US_ASCII), "text/plain");
				return;
			}
			String method = ex.getRequestMethod();
			byte[] file = "GET".equals(method) ? heads().get(route) : null;
			if (file != null) {
				send(ex, 200, file, host.equals("images.example") ? "image/jpeg" : "application/octet-stream");
				return;
			}
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new LinkedHashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				parse("", query.getBytes(StandardCharsets.US_ASCII), p, files);
			}
			if (body.length > 0) {
				parse(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body, p, files);
			}
			Object answer = "POST".equals(method) ? answer(route, p, files) : null;
			for (int i = 0; answer == null && i < AREAS.length; i++) {
				answer = AREAS[i].answer(method, route, p, files, ex.getRequestHeaders());
			}
			if (answer instanceof JSONObject) {
				send(ex, 200, ascii(answer.toString()), "application/json; charset=utf-8");
			} else if (answer instanceof byte[]) {
				send(ex, 200, (byte[]) answer, "application/octet-stream");
			} else {
				send(ex, 404, new byte[0], "text/plain");
			}
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
		}
	}

	/** The answer for host+path, or null (404). */
	private static JSONObject answer(String route, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
		switch (route) {
			case "account.service.example/session/login/visitor":   // 游客登录：每次一个新 uid
				return login(newUser(p));
			case "account.service.example/session/login/uid": {
				Map<String, Object> u = find(p);
				return u == null ? noUser() : login(u);
			}
			case "account.service.example/account/common/data": {   // uid -> relate_uid（本服务器里二者相同）
				Map<String, Object> u = find(p);
				return u == null ? noUser() : ok().put("info", new JSONObject().put("relate_uid", u.get("uid")));
			}
			case "account.service.example/user/setbabyinfo": {
				Map<String, Object> u = find(p);
				if (u == null) {
					return noUser();
				}
				synchronized (u) {
					if (p.containsKey("babygender")) {
						u.put("babygender", toInt(p.get("babygender"), -1));
					}
					if (p.containsKey("birthday")) {   // 客户端传毫秒，登录时读 "yyyy-MM-dd"
						long ms = toLong(p.get("birthday"));
						u.put("birthday", ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)));
					}
					copy(p, "babyname", u, "babyname");
					copy(p, "namepinyin", u, "pinyin");
					copy(p, "namemp3", u, "namemp3");
					touch(u);
				}
				return ok();
			}
			case "account.service.example/user/setbabyrest": {   // 秒
				Map<String, Object> u = find(p);
				if (u == null) {
					return noUser();
				}
				synchronized (u) {
					if (p.containsKey("resttime")) {
						u.put("resttime", toInt(p.get("resttime"), 0));
					}
					if (p.containsKey("restspan")) {
						u.put("restspan", toInt(p.get("restspan"), 0));
					}
					copy(p, "weekup", u, "weekup");
					copy(p, "sleeptime", u, "sleeptime");
					touch(u);
				}
				return ok();
			}
			case "account.service.example/user/setheadimg": {   // multipart：头像文件 + colorid
				Map<String, Object> u = find(p);
				if (u == null) {
					return noUser();
				}
				JSONObject ok = ok();
				synchronized (u) {
					if (p.containsKey("colorid")) {
						u.put("colorid", toInt(p.get("colorid"), 0));
					}
					if (!files.isEmpty()) {
						String path = "/babyhead/" + u.get("uid") + "_" + ((AtomicLong) state("file")).incrementAndGet() + ".jpg";
						heads().put("images.example" + path, files.values().iterator().next());
						u.put("headimg", HEAD_BASE + path);
					}
					ok.putOpt("headimg", u.get("headimg")).putOpt("colorid", u.get("colorid"));
				}
				return ok;
			}
			case "pay.service.example/user/member":   // getMemberInfo / getBuyInfo
				return member(p);
			case "wx.service.example/app/clicklog.app":
				log("clicks").add(Collections.unmodifiableMap(p));
				return ok();
			case "uploadlog.service.example/xblensound.php":
				log("sounds").add(Collections.unmodifiableMap(p));
				return ok();
			case "api.example/phone/getLatestVersion.php": {
				String[] v = latest().get();
				if (v == null || compareVersions(v[0], nz(p.get("version"))) <= 0) {
					return new JSONObject().put("haveversion", "0");
				}
				return new JSONObject().put("haveversion", "1").put("vinfo", new JSONObject()
						.put("version", v[0]).put("flag", v[1]).put("desc", nz(v[2])).put("link", nz(v[3])));
			}
			default:
				return null;
		}
	}

	/** A new visitor's record (tourist 1, a new uid) of the device that sent p, stored. */
	static Map<String, Object> newUser(Map<String, String> p) {
		long uid = ((AtomicLong) state("uid")).incrementAndGet();
		long now = now();
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("uid", uid);
		u.put("modtime", now);
		u.put("tourist", 1);
		u.put("phone", "");
		u.put("unionid", "");
		u.put("uuid", "");
		u.put("havepwd", 0);
		u.put("babyname", "");
		u.put("pinyin", "");
		u.put("namemp3", "");
		u.put("babygender", -1);
		u.put("birthday", "");
		u.put("weekup", "0");
		u.put("sleeptime", "0");
		u.put("resttime", 0);
		u.put("restspan", 0);
		u.put("_udid", nz(p.get("udid")));
		u.put("_deviceid", nz(p.get("deviceid")));
		u.put("_created", now);
		users().put(uid, u);
		return u;
	}

	static JSONObject login(Map<String, Object> u) throws JSONException {
		JSONObject info = new JSONObject();
		synchronized (u) {
			u.put("_key", UUID.randomUUID().toString().replace("-", ""));
			for (Map.Entry<String, Object> e : u.entrySet()) {
				if (!e.getKey().startsWith("_")) {
					info.put(e.getKey(), e.getValue());
				}
			}
			return ok().put("uinfo", info).put("key", u.get("_key"));
		}
	}

	private static JSONObject member(Map<String, String> p) throws JSONException {
		long uid = toLong(p.get("uid"));
		if (uid <= 0) {
			return error(1002, "参数错误");
		}
		JSONArray goods = new JSONArray();
		JSONArray infos = new JSONArray();
		int vip = 0;
		Map<Integer, long[]> bought = members().get(uid);
		if (bought != null) {
			synchronized (bought) {
				for (Map.Entry<Integer, long[]> e : bought.entrySet()) {
					long end = e.getValue()[0];
					int on = end > now() ? 1 : 0;
					vip |= on;
					goods.put(new JSONObject().put("goods_set", e.getKey()).put("buy_count", e.getValue()[1]).put("vip_end", end));
					infos.put(new JSONObject().put("goods_id", e.getKey()).put("member_time", end).put("vip", on));
				}
			}
		}
		return ok().put("info", new JSONObject().put("vip", vip).put("member_goods", goods).put("member_info", infos));
	}

	static Map<String, Object> find(Map<String, String> p) {
		return users().get(toLong(p.get("uid")));
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("rc", 0).put("tm", now());
	}

	static JSONObject noUser() throws JSONException {
		return error(1001, "用户不存在");
	}

	static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("rc", code).put("tm", now()).put("code", code).put("msg", msg)
				.put("uniqid", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
	}

	/** 资料版本：客户端本地改一次 +1，大于服务器的才上传，所以每次保存至少 +1 */
	static void touch(Map<String, Object> u) {
		u.put("modtime", Math.max(now(), (Long) u.get("modtime") + 1));
	}

	static void copy(Map<String, String> p, String from, Map<String, Object> u, String to) {
		if (p.containsKey(from)) {
			u.put(to, nz(p.get(from)));
		}
	}

	// ------------------------------------------------------------------ bodies

	private static void parse(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		String t = type.toLowerCase();
		if (t.startsWith("multipart/")) {
			multipart(type, body, p, files);
		} else if (t.contains("json")) {
			JSONObject o = new JSONObject(new String(body, StandardCharsets.UTF_8));
			for (Iterator<String> it = o.keys(); it.hasNext(); ) {
				String k = it.next();
				p.put(k, o.optString(k));
			}
		} else {
			for (String kv : new String(body, StandardCharsets.US_ASCII).split("&")) {
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
	}

	/** Parts end at CRLF + delimiter (RFC 7578); a missing close delimiter is tolerated. */
	private static void multipart(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);   // 1 char = 1 byte
		String delim = "--" + boundary;
		int pos = all.indexOf(delim);
		while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
			int start = pos + delim.length();
			int next = all.indexOf("\r\n" + delim, start);
			if (next < 0) {
				break;
			}
			String part = all.substring(start, next);
			int h = part.indexOf("\r\n\r\n");
			if (h >= 0) {
				String headers = part.substring(0, h);
				byte[] data = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
				Matcher name = NAME.matcher(headers);
				Matcher file = FILENAME.matcher(headers);
				if (name.find()) {
					if (file.find()) {
						files.put(name.group(1), data);
						p.put(name.group(1), file.group(1));   // the part's file name
					} else {
						p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next + 2;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			ex.getResponseBody().write(data);
		}
		ex.close();
	}

	/** JSON with \\u escapes for non-ASCII, so that it reads the same in whatever charset a client decodes it. */
	private static byte[] ascii(String json) {
		StringBuilder b = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 0x80) {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		return b.toString().getBytes(StandardCharsets.US_ASCII);
	}

	// ------------------------------------------------------------------ values

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static long toLong(String s) {
		try {
			return Long.parseLong(nz(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(nz(s).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** "1.4.10" > "1.4.4"; missing parts count as 0. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? toInt(x[i].replaceAll("\\D", ""), 0) : 0,
					i < y.length ? toInt(y[i].replaceAll("\\D", ""), 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}

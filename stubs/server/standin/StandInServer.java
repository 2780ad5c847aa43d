// A stand-in for the servers this app calls (CAS sign-in, the app API, Baidu weather, AMap coordinate
// conversion), written from this app's callers. Serves 127.0.0.1 on 8889, 8081 and 80 from stubs/seed.json.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

public class StandInServer {
	static final Gson GSON = new Gson();
	static final List<HttpServer> servers = new ArrayList<>();
	static JsonObject db;
	static final Map<String, String[]> sessions = new HashMap<>();
	static final Map<String, String> tgts = new HashMap<>(), sts = new HashMap<>(), smsCodes = new HashMap<>();
	static final Set<String> crashIds = new HashSet<>();
	static int seq = 10000;
	static ServerSocket cas;
	static Thread acceptor;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : System.getProperty("standin.seed", "stubs/seed.json"));
		System.out.println("stand-in server up on 127.0.0.1:8889, 8081, 80");
	}

	public static synchronized void start() throws IOException {
		start(System.getProperty("standin.seed", "stubs/seed.json"));
	}

	public static synchronized void start(String seed) throws IOException {
		if (db != null) return;
		db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
		ServerSocket ss = cas = new ServerSocket();
		ss.setReuseAddress(true);
		try {
			ss.bind(new InetSocketAddress("127.0.0.1", 8889));
		} catch (IOException e) {
			System.err.println("stand-in server: port 8889: " + e);
		}
		acceptor = new Thread(() -> {
			while (ss.isBound() && !ss.isClosed()) {
				try {
					Socket c = ss.accept();
					new Thread(() -> serve(c)).start();
				} catch (IOException ignored) {
				}
			}
		}, "stand-in CAS");
		acceptor.setDaemon(true);
		acceptor.start();
		for (int port : new int[]{8081, 80}) {
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				s.createContext("/", StandInServer::handle);
				s.start();
				servers.add(s);
			} catch (IOException e) {
				System.err.println("stand-in server: port " + port + ": " + e);
			}
		}
	}

	public static synchronized void stop() {
		for (HttpServer s : servers) s.stop(0);
		try {
			if (cas != null) cas.close();
			if (acceptor != null) acceptor.join(5000);
		} catch (IOException | InterruptedException ignored) {
		}
		cas = null;
		db = null;
		servers.clear();
		sessions.clear(); tgts.clear(); sts.clear(); smsCodes.clear(); crashIds.clear();
	}

	/** The last SMS code sent to a mobile (what the phone would show). */
	public static synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	static class Req {
		String method, path, body = "", cookie;
		byte[] out;
		Map<String, String> p = new LinkedHashMap<>();
		Map<String, String> headers = new LinkedHashMap<>();
		int status = 200;
		String type = "application/json;charset=UTF-8";

		String get(String... keys) {
			for (String k : keys) if (p.get(k) != null) return p.get(k);
			return null;
		}
	}

	static void handle(HttpExchange x) throws IOException {
		Req r = answer(x.getRequestMethod(), x.getRequestURI().getRawPath(), x.getRequestURI().getRawQuery(), x.getRequestHeaders().getFirst("Cookie"),
				x.getRequestHeaders().getFirst("Content-Type"), readAll(x.getRequestBody()));
		x.getResponseHeaders().set("Content-Type", r.type);
		for (Map.Entry<String, String> h : r.headers.entrySet()) x.getResponseHeaders().add(h.getKey(), h.getValue());
		x.sendResponseHeaders(r.status, r.out.length == 0 ? -1 : r.out.length);
		if (r.out.length > 0) x.getResponseBody().write(r.out);
		x.close();
	}

	/** CAS is served from a plain socket: its client asks for "//login", which com.sun.net.httpserver reads as an authority. */
	static void serve(Socket c) {
		try (Socket sock = c; InputStream in = new BufferedInputStream(sock.getInputStream()); OutputStream out = sock.getOutputStream()) {
			String[] line = nz(readLine(in)).split(" ");
			if (line.length < 3) return;
			Map<String, String> h = new HashMap<>();
			for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) if (l.indexOf(':') > 0) h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
			if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			byte[] body = new byte[Integer.parseInt(h.getOrDefault("content-length", "0"))];
			for (int n = 0, k; n < body.length && (k = in.read(body, n, body.length - n)) > 0; ) n += k;
			int q = line[1].indexOf('?');
			Req r = answer(line[0], q < 0 ? line[1] : line[1].substring(0, q), q < 0 ? null : line[1].substring(q + 1), h.get("cookie"), h.get("content-type"), body);
			StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + (r.status == 302 ? " Found" : r.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type + "\r\n");
			for (Map.Entry<String, String> e : r.headers.entrySet()) head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			out.write((head + "Content-Length: " + r.out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(r.out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int ch; (ch = in.read()) != '\n'; ) {
			if (ch < 0) return sb.length() == 0 ? null : sb.toString();
			if (ch != '\r') sb.append((char) ch);
		}
		return sb.toString();
	}

	static Req answer(String method, String rawPath, String query, String cookie, String ct, byte[] body) throws IOException {
		Req r = new Req();
		r.method = method;
		r.path = rawPath.replaceAll("/+", "/");
		r.cookie = cookie;
		parse(query, r.p);
		r.body = new String(body, StandardCharsets.UTF_8);
		if (r.body.length() > 0 && !r.body.trim().startsWith("{") && (ct == null || ct.contains("urlencoded"))) parse(r.body, r.p);
		String out;
		try {
			synchronized (StandInServer.class) {
				out = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r.status = 500;
			out = env("500", "服务器错误：" + e, null);
		}
		r.out = r.out != null ? r.out : out.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
		return o.toByteArray();
	}

	static void parse(String q, Map<String, String> m) throws UnsupportedEncodingException {
		if (q == null) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
			m.put(k, v);
		}
	}

	static String route(Req r) throws Exception {
		String path = r.path;
		if (path.equals("/login")) return casLogin(r);
		if (path.equals("/serviceValidate")) return casValidate(r);
		if (path.equals("/telematics/v3/weather")) return weather(r);
		if (path.equals("/v3/assistant/coordinate/convert")) return convert(r);
		if (path.startsWith("/download/")) return download(r);
		if (path.matches("/(icons|avatars)/[\\w-]+\\.png") && db.toString().contains(path + "\"")) return image(r);
		if (path.equals("/crash")) return crash(r);
		if (!path.startsWith("/v1/")) {
			r.status = 404;
			return env("404", "not found: " + path, null);
		}
		String api = path.substring(4);
		JsonObject me = find("employees", "uid", r.p.get("uid"));
		if (me == null) return env("401", "未登录或登录已过期", null);
		if (api.startsWith("hongbao/")) return Hongbao.call(r, api.substring(8), me);
		if (api.startsWith("phonebook/")) return phonebook(r, api.substring(10), me);
		if (api.startsWith("authorization/") || api.startsWith("apply/") || api.startsWith("door/")) return Door.call(r, api, me);
		switch (api) {
			case "bigdata/branch": return branch(r);
			case "bigdata/kpi": return kpi(r);
			case "homelist": return homelist(r, me);
			case "employee/rights": return rights(me);
			case "auth": return auth(r, me);
			case "push/register": return pushRegister(r, me);
			case "employee/password": return password(r, me);
			case "caiguanjia/version": return version(r);
			case "caiguanjia/status": return status();
			case "sms": return sms(r);
		}
		if (api.startsWith("homelist/")) {
			r.p.put("caseId", api.substring(9));
			return homelist(r, me);
		}
		r.status = 404;
		return env("404", "未知接口：" + api, null);
	}

	// ---------- helpers ----------
	static String env(String code, String message, JsonElement content) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.add("content", content == null ? new JsonObject() : content);
		return o.toString();
	}

	static String ok(String message, JsonElement content) {
		return env("0", message, content);
	}

	static JsonArray arr(String name) {
		if (!db.has(name)) db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	static JsonObject find(String table, String key, String value) {
		if (value == null) return null;
		for (JsonElement e : arr(table)) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
		return null;
	}

	static List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : arr(table)) if (value != null && value.equals(s(e.getAsJsonObject(), key))) l.add(e.getAsJsonObject());
		return l;
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
	}

	static String nz(String v) {
		return v == null ? "" : v;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else o.addProperty((String) kv[i], v == null ? "" : v.toString());
		}
		return o;
	}

	static JsonArray jarr(Collection<? extends JsonElement> l) {
		JsonArray a = new JsonArray();
		for (JsonElement e : l) a.add(e);
		return a;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String fmt(long secs, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(secs * 1000));
	}

	static String md5(String t) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(t.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	static String newId() {
		return String.valueOf(++seq);
	}

	static String random(int n) {
		String a = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		Random rnd = new Random();
		for (int i = 0; i < n; i++) sb.append(a.charAt(rnd.nextInt(a.length())));
		return sb.toString();
	}

	static String cookie(Req r, String name) {
		if (r.cookie == null) return null;
		for (String c : r.cookie.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) return kv[1];
		}
		return null;
	}

	// ---------- CAS ----------
	static String casLogin(Req r) throws Exception {
		r.type = "text/plain;charset=UTF-8";
		if ("true".equals(r.get("app"))) {
			String corp = r.get("corpid"), ts = nz(r.get("timestamp"));
			String secret = db.getAsJsonObject("cas").getAsJsonObject("corps").has(nz(corp)) ? db.getAsJsonObject("cas").getAsJsonObject("corps").get(corp).getAsString() : null;
			if (secret == null) return "fail 渠道号不存在";
			if (!md5(corp + ts + secret).equalsIgnoreCase(nz(r.get("token")))) return "fail 渠道验证失败";
			String sid = random(24), lt = "LT-" + newId() + "-" + random(20), ex = "e" + seq + "s1";
			sessions.put(sid, new String[]{lt, ex});
			r.headers.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
			return lt + " " + ex;
		}
		if (r.get("username") != null) {
			String[] sess = sessions.get(nz(cookie(r, "JSESSIONID")));
			if (sess == null || !sess[0].equals(r.get("lt")) || !sess[1].equals(r.get("execution")))
				return "登录流程已失效，请重新登录";
			sessions.remove(cookie(r, "JSESSIONID"));
			JsonObject u = find("employees", "username", r.get("username"));
			if (u == null) u = find("employees", "mobile", r.get("username"));
			if (u == null || !nz(r.get("password")).equals(s(u, "password")) || "1".equals(s(u, "disable")))
				return "用户名或密码错误";
			String tgt = "TGT-" + newId() + "-" + random(30), st = "ST-" + newId() + "-" + random(20);
			String service = nz(r.get("service"));
			tgts.put(tgt, s(u, "uid"));
			sts.put(st, s(u, "uid") + " " + service);
			r.status = 302;
			r.headers.put("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + st);
			r.headers.put("Set-Cookie", "CASTGC=" + tgt + "; Path=/");
			return "";
		}
		String uid = tgts.get(nz(cookie(r, "CASTGC")));
		if (uid != null) {
			r.type = "text/html;charset=UTF-8";
			return "<html><body><h2>Log In Successful</h2><p>success: " + s(find("employees", "uid", uid), "realname") + " 已登录</p></body></html>";
		}
		r.type = "text/html;charset=UTF-8";
		return "<html><body><h2>统一登录</h2><p>请输入用户名和密码</p></body></html>";
	}

	static String casValidate(Req r) {
		r.type = "text/xml;charset=UTF-8";
		String st = nz(r.get("ticket")), v = sts.remove(st);
		StringBuilder sb = new StringBuilder("<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'>\n");
		if (v == null || !v.substring(v.indexOf(' ') + 1).equals(nz(r.get("service")))) {
			sb.append("<cas:authenticationFailure code='INVALID_TICKET'>未能够识别出目标 '").append(st).append("'票根</cas:authenticationFailure>\n");
		} else {
			JsonObject u = find("employees", "uid", v.substring(0, v.indexOf(' ')));
			sb.append("<cas:authenticationSuccess>\n<cas:user>").append(xml(s(u, "username"))).append("</cas:user>\n");
			for (String k : new String[]{"uid", "username", "realname", "jobId", "jobName", "familyId", "familyName", "mobile", "email", "disable", "createtime", "openid"})
				sb.append("<cas:").append(k).append('>').append(xml(s(u, k))).append("</cas:").append(k).append(">\n");
			sb.append("</cas:authenticationSuccess>\n");
		}
		return sb.append("</cas:serviceResponse>").toString();
	}

	static String xml(String v) {
		return nz(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String password(Req r, JsonObject me) {
		String pwd = r.get("password", "newPassword", "newpsw", "newPwd");
		String account = r.get("account", "username", "admin");
		if (account != null && !account.equals(s(me, "username")) && !account.equals(s(me, "mobile")))
			return env("1", "只能修改自己的密码", null);
		if (pwd == null || pwd.length() < 6 || pwd.length() > 16) return env("1", "请输入6-16位的新密码", null);
		me.addProperty("password", pwd);
		return ok("密码修改成功", obj("ok", "1"));
	}

	// ---------- weather and maps ----------
	static String weather(Req r) {
		// Only a "lng,lat" location is matched, to the seeded city with the smallest squared
		// degree distance, and no ak key is read; the public Baidu weather API also accepts a city
		// name as location and refuses a request without a valid ak.
		String[] ll = nz(r.get("location")).split(",");
		JsonObject best = null;
		double bd = Double.MAX_VALUE;
		if (ll.length == 2) {
			try {
				double lng = Double.parseDouble(ll[0].trim()), lat = Double.parseDouble(ll[1].trim());
				for (JsonElement e : arr("cities")) {
					JsonObject c = e.getAsJsonObject();
					double d = Math.pow(c.get("lat").getAsDouble() - lat, 2) + Math.pow(c.get("lng").getAsDouble() - lng, 2);
					if (d < bd) { bd = d; best = c; }
				}
			} catch (NumberFormatException ignored) {
			}
		}
		String today = fmt(now(), "yyyy-MM-dd");
		if (best == null) return obj("error", -3, "status", "No result available", "date", today).toString();
		JsonArray days = new JsonArray();
		JsonArray w = best.getAsJsonArray("weather_data");
		String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < w.size(); i++) {
			JsonObject d = w.get(i).getAsJsonObject().deepCopy();
			String label = week[cal.get(Calendar.DAY_OF_WEEK) - 1];
			if (i == 0) label += " " + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日 (实时：" + s(best, "now") + ")";
			d.addProperty("date", label);
			days.add(d);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The index array is always empty in this stub, while the public Baidu weather API fills
		// it with living-index entries for the city.
		JsonObject res = obj("currentCity", s(best, "currentCity"), "pm25", s(best, "pm25"), "index", new JsonArray(), "weather_data", days);
		JsonArray results = new JsonArray();
		results.add(res);
		return obj("error", 0, "status", "success", "date", today, "results", results).toString();
	}

	static String convert(Req r) {
		String locs = nz(r.get("locations"));
		// Only coordsys=baidu is converted and no key is checked in this stub; the public AMap
		// convert API also accepts gps, mapbar and autonavi and refuses a request without a valid
		// key.
		if (!"baidu".equals(r.get("coordsys")) || locs.isEmpty())
			return obj("status", "0", "info", "INVALID_PARAMS", "infocode", "20000").toString();
		StringBuilder sb = new StringBuilder();
		double xpi = Math.PI * 3000.0 / 180.0;
		// Input pairs may be separated by ';' as well as '|' here, and there is no cap on their
		// number, where the public AMap API takes '|' between pairs and limits how many pairs one
		// request may carry.
		for (String pair : locs.split("[;|]")) {
			String[] p = pair.split(",");
			double x = Double.parseDouble(p[0]) - 0.0065, y = Double.parseDouble(p[1]) - 0.006;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xpi);
			double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * xpi);
			if (sb.length() > 0) sb.append(';');
			sb.append(String.format(Locale.US, "%.6f,%.6f", z * Math.cos(t), z * Math.sin(t)));
		}
		return obj("status", "1", "info", "ok", "infocode", "10000", "locations", sb.toString()).toString();
	}

	static List<JsonObject> subtree(String id) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : where("branches", "parent", id)) {
			l.add(c);
			l.addAll(subtree(s(c, "id")));
		}
		return l;
	}

	static List<JsonObject> communities(String id) {
		List<JsonObject> l = new ArrayList<>();
		JsonObject self = find("branches", "id", id);
		if (self != null && "community".equals(s(self, "level"))) l.add(self);
		for (JsonObject b : subtree(id)) if ("community".equals(s(b, "level"))) l.add(b);
		if (l.isEmpty() && self != null && self.has("parent")) return "community".equals(s(find("branches", "id", s(self, "parent")), "level")) ? communities(s(self, "parent")) : l;
		return l;
	}

	static String branch(Req r) {
		JsonArray a = new JsonArray();
		List<JsonObject> l = where("branches", "parent", r.get("id"));
		JsonObject self = find("branches", "id", r.get("id"));
		if (l.isEmpty() && self != null && "building".equals(s(self, "level"))) l.add(self); // a building is its own last level
		for (JsonObject b : l) {
			int n = "building".equals(s(b, "level")) ? 0 : communities(s(b, "id")).size();
			a.add(obj("id", s(b, "id"), "name", s(b, "name"), "lat", b.get("lat").getAsDouble(), "lng", b.get("lng").getAsDouble(), "communityCount", String.valueOf(n)));
		}
		return ok("获取成功", a);
	}

	static String kpi(Req r) {
		String year = nz(r.get("year"));
		double[] t = new double[7];
		String[] keys = {"appCount", "complainCount", "normalFee", "receivedFee", "satisfaction", "parkingCount", "floorArea"};
		int n = 0;
		for (JsonObject c : communities(r.get("branch"))) {
			for (JsonElement e : arr("kpi")) {
				JsonObject k = e.getAsJsonObject();
				if (!s(c, "id").equals(s(k, "branch")) || !year.equals(s(k, "year"))) continue;
				for (int i = 0; i < keys.length; i++) t[i] += k.get(keys[i]).getAsDouble();
				n++;
			}
		}
		if (n == 0) return env("1", "暂无" + year + "年的数据", null);
		JsonObject o = obj("year", year, "appCount", String.valueOf((long) t[0]), "complainCount", String.valueOf((long) t[1]),
				"normalFee", String.format(Locale.US, "%.2f", t[2]), "receivedFee", String.format(Locale.US, "%.2f", t[3]),
				"feeRate", String.format(Locale.US, "%.2f%%", t[3] == 0 ? 0 : t[2] * 100 / t[3]), "satisfaction", String.format(Locale.US, "%.1f", t[4] / n),
				"parkingCount", String.valueOf((long) t[5]), "floorArea", String.format(Locale.US, "%.2f", t[6]));
		return ok("获取成功", o);
	}

	// ---------- home, apps, account ----------
	static String homelist(Req r, JsonObject me) {
		String uid = s(me, "uid");
		if ("DELETE".equals(r.method) || r.get("caseId") != null) {
			String id = r.get("caseId", "id");
			for (Iterator<JsonElement> it = arr("cases").iterator(); it.hasNext(); ) {
				JsonObject c = it.next().getAsJsonObject();
				if (s(c, "caseId").equals(id) && uid.equals(s(c, "uid"))) {
					it.remove();
					return ok("删除成功", obj("caseId", id));
				}
			}
			return env("1", "工单不存在", null);
		}
		List<JsonObject> l = where("cases", "uid", uid);
		l.sort((a, b) -> s(b, "updateTime").compareTo(s(a, "updateTime")));
		JsonArray a = new JsonArray();
		for (JsonObject c : l) a.add(obj("caseId", s(c, "caseId"), "ownerName", s(c, "ownerName"), "ownerAvatar", s(c, "ownerAvatar"), "updateTime", s(c, "updateTime"), "caseTitle", s(c, "caseTitle"), "url", s(c, "url")));
		return ok("获取成功", a);
	}

	static String rights(JsonObject me) {
		JsonArray a = new JsonArray();
		for (JsonElement code : me.getAsJsonArray("apps")) {
			JsonObject app = find("apps", "clientCode", code.getAsString());
			if (app != null) a.add(app);
		}
		return ok("获取成功", a);
	}

	static String auth(Req r, JsonObject me) throws Exception {
		String code = r.get("clientCode");
		if (code == null || code.isEmpty()) return env("1", "缺少clientCode", null);
		String token = md5(random(16) + now()).substring(0, 24);
		arr("accessTokens").add(obj("accessToken", token, "uid", s(me, "uid"), "clientCode", code, "time", now()));
		return ok("授权成功", obj("openID", md5(s(me, "uid") + ":" + code).substring(0, 16), "accessToken", token));
	}

	static String pushRegister(Req r, JsonObject me) {
		String id = r.get("registrationId", "registrationID", "registration_id", "regid", "regId");
		if (id == null || id.isEmpty()) return env("1", "缺少registrationId", null);
		me.addProperty("registrationId", id);
		return ok("注册成功", obj("ok", "1"));
	}

	static String version(Req r) {
		JsonObject v = db.getAsJsonObject("version");
		return ok("获取成功", obj("versionCode", s(v, "versionCode"), "versionName", s(v, "versionName"), "url", s(v, "url"), "content", s(v, "content")));
	}

	static String status() {
		JsonObject v = db.getAsJsonObject("version");
		return ok("获取成功", obj("avaliable", s(v, "avaliable"), "content", s(v, "statusContent")));
	}

	static String download(Req r) {
		JsonObject v = db.getAsJsonObject("version");
		if (!s(v, "url").endsWith(r.path)) {
			r.status = 404;
			return "";
		}
		r.type = "application/vnd.android.package-archive";
		return "stand-in package " + s(v, "versionName") + " (" + s(v, "versionCode") + ")\n";
	}

	/** Placeholder art: one solid square, its colour taken from the file name. */
	static String image(Req r) throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(java.awt.Color.getHSBColor((r.path.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
		g.fillRect(0, 0, 96, 96);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", o);
		r.out = o.toByteArray();
		r.type = "image/png";
		return "";
	}

	static String crash(Req r) {
		r.type = "application/json;charset=UTF-8";
		JsonObject o;
		try {
			o = JsonParser.parseString(r.body).getAsJsonObject();
		} catch (Exception e) {
			return obj("errors", "invalid json").toString();
		}
		String id = s(o, "request_id");
		if (id == null || o.get("crash") == null) return obj("errors", "request_id and crash are required").toString();
		if (!crashIds.add(id)) return obj("errors", "request_id repeated").toString();
		arr("crashReports").add(o);
		return obj("status", "ok").toString();
	}

	static String sms(Req r) {
		String mobile = nz(r.get("mobile"));
		if (!mobile.matches("1\\d{10}")) return env("1", "手机号码格式不正确", null);
		if ("PUT".equals(r.method)) {
			boolean right = nz(r.get("code")).equals(smsCodes.get(mobile));
			if (right) smsCodes.remove(mobile);
			return ok(right ? "验证成功" : "验证码错误", obj("ok", right ? "1" : "0"));
		}
		String code = String.format("%06d", new Random().nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("stand-in SMS to " + mobile + ": 验证码 " + code);
		return ok("验证码已发送", obj("ok", "1"));
	}

	// ---------- phonebook ----------
	static JsonObject person(JsonObject u) {
		JsonObject org = find("orgs", "id", s(u, "familyId"));
		return obj("uid", s(u, "uid"), "username", s(u, "username"), "realname", s(u, "realname"), "sex", s(u, "sex"), "avatar", s(u, "avatar"),
				"jobName", s(u, "jobName"), "mobile", s(u, "mobile"), "orgName", s(org, "name"), "landline", s(u, "landline"), "email", s(u, "email"));
	}

	static JsonArray list(JsonObject me, String name) {
		if (!me.has(name)) me.add(name, new JsonArray());
		return me.getAsJsonArray(name);
	}

	static String phonebook(Req r, String api, JsonObject me) {
		String cid = r.get("contactsID");
		switch (api) {
			case "childDatas": {
				String org = nz(r.get("orgID"));
				JsonArray a = new JsonArray();
				for (JsonObject o : where("orgs", "parent", org)) a.add(obj("id", s(o, "id"), "name", s(o, "name"), "type", "org", "avatar", ""));
				for (JsonObject u : where("employees", "familyId", org)) a.add(obj("id", s(u, "uid"), "name", s(u, "realname"), "type", "user", "avatar", s(u, "avatar")));
				return ok("获取成功", a);
			}
			case "contacts": {
				JsonObject u = find("employees", "uid", cid);
				if (u == null) return env("1", "该联系人不存在", null);
				JsonObject p = person(u);
				p.addProperty("isFavorite", list(me, "favorites").contains(new JsonPrimitive(cid)) ? "1" : "0");
				return ok("获取成功", p);
			}
			case "search": {
				String k = nz(r.get("keyword")).trim().toLowerCase();
				JsonArray a = new JsonArray();
				if (!k.isEmpty()) for (JsonElement e : arr("employees")) {
					JsonObject u = e.getAsJsonObject();
					if ((nz(s(u, "realname")) + "\n" + nz(s(u, "username")) + "\n" + nz(s(u, "mobile"))).toLowerCase().contains(k)) a.add(person(u));
				}
				return ok("获取成功", a);
			}
			case "favoriteContacts":
			case "frequentContacts": {
				JsonArray l = list(me, api.startsWith("fav") ? "favorites" : "frequent");
				if ("GET".equals(r.method)) {
					JsonArray a = new JsonArray();
					for (JsonElement e : l) if (find("employees", "uid", e.getAsString()) != null) a.add(person(find("employees", "uid", e.getAsString())));
					return ok("获取成功", a);
				}
				if (find("employees", "uid", cid) == null) return env("1", "该联系人不存在", null);
				boolean had = l.remove(new JsonPrimitive(cid));
				if ("DELETE".equals(r.method)) return ok(api.startsWith("fav") ? (had ? "已取消收藏" : "未收藏该联系人") : (had ? "删除成功" : "不在常用联系人中"), obj("ok", "1"));
				JsonArray n = new JsonArray();
				n.add(cid);
				n.addAll(l);
				me.add(api.startsWith("fav") ? "favorites" : "frequent", n);
				return ok(api.startsWith("fav") ? "收藏成功" : "已添加到常用联系人", obj("ok", "1"));
			}
		}
		r.status = 404;
		return env("404", "未知接口：phonebook/" + api, null);
	}
}

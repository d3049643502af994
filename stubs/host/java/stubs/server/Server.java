/*
 * Stand-in for the app's backend at http://api.service.example/wcf/... (gaps/server-spec.md), which
 * can't be reached here. One in-process server on the JDK's com.sun.net.httpserver, 127.0.0.1:80;
 * stubs/hosts maps the hosts the app names to 127.0.0.1. Every answer is computed from the
 * in-memory State (seeded by Seed). Tests call start(), read state(), and reset() between cases.
 * Port 80 is one per machine: a second JVM's start() fails; a second class loader in the same JVM
 * (another Robolectric sandbox) takes the port over. The server's threads never keep a JVM alive.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class Server {
	/** Path that lets a copy loaded by another class loader (a second Robolectric sandbox) take port 80 over. */
	private static final String HANDOVER = "/stub-server/handover";
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	interface Handler {
		Object handle(Req q) throws Exception;
	}

	private static final Map<String, Handler> ROUTES = new HashMap<>();
	private static HttpServer http;
	private static String address;
	private static State state = Seed.fill(new State());

	static {
		Account.routes();
		Home.routes();
		Food.routes();
		Exercise.routes();
		Activity.routes();
		Sleep.routes();
		InBody.routes();
		Social.routes();
		Assessment.routes();
		Pages.routes();
	}

	private Server() {
	}

	/** Starts the server once per JVM; later calls do nothing (a copy from another class loader takes over). */
	public static synchronized void start() {
		if (http != null)
			return;
		try {
			// the address the hosts file gives the backend (127.0.0.1 in stubs/hosts; a run may name another file)
			address = InetAddress.getByName("api.service.example").getHostAddress();
			for (int attempt = 0; http == null; attempt++) {
				try {
					http = HttpServer.create(new InetSocketAddress(address, 80), 0);
				} catch (BindException e) {
					if (attempt == 20 || (attempt == 0 && !askHandover()))
						throw e;
					Thread.sleep(100);
				}
			}
			http.createContext("/", Server::serve);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread so that its dispatcher is one too and never keeps a JVM alive
			Thread starter = new Thread(http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("backend stand-in can't listen on port 80 of " + address
					+ " (taken by another process? a run beside it needs its own address: -DhostsFile=<a copy of stubs/hosts naming another 127.x.y.z>)", e);
		}
	}

	/** The live state, for tests to check what was stored. */
	public static synchronized State state() {
		return state;
	}

	/** Drops everything stored and loads the seed again. */
	public static synchronized void reset() {
		state = Seed.fill(new State());
	}

	/** Stops listening, so the app finds no network (its offline paths), until the next start(). */
	public static synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	/** Asks the server on port 80 to stop if it runs in this JVM; false when it is another process's. */
	private static boolean askHandover() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + address + HANDOVER + "?pid=" + ProcessHandle.current().pid()).openConnection();
			c.setRequestMethod("POST");
			boolean ok = c.getResponseCode() == 200;
			c.disconnect();
			return ok;
		} catch (IOException e) {
			return false;
		}
	}

	/** A path ending in "/*" answers every path of its folder that has no route of its own. */
	static void route(String path, Handler h) {
		ROUTES.put(path.toLowerCase(Locale.ROOT), h);
	}

	private static void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceAll("(.)/$", "$1").toLowerCase(Locale.ROOT);
		if (HANDOVER.equals(path)) {
			if (!("pid=" + ProcessHandle.current().pid()).equals(x.getRequestURI().getRawQuery())) {
				reply(x, 409, "text/plain", "another process");
				return;
			}
			reply(x, 200, "text/plain", "bye");
			synchronized (Server.class) {
				HttpServer old = http;
				http = null;
				if (old != null)
					new Thread(() -> old.stop(0)).start();
			}
			return;
		}
		Handler h = ROUTES.getOrDefault(path, ROUTES.get(path.replaceAll("/[^/]*$", "/*")));
		if (h == null) {
			reply(x, 404, "text/plain", "Not found");
			return;
		}
		Object out;
		try {
			Req q = new Req(x);
			synchronized (Server.class) {
				out = h.handle(q);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("Error: " + e.getMessage());
		}
		if (out == null) {
			reply(x, 404, "text/plain", "Not found");
			return;
		}
		if (out instanceof Raw) {
			send(x, 200, ((Raw) out).type, ((Raw) out).body);
			return;
		}
		boolean json = out instanceof JSONObject || out instanceof JSONArray;
		reply(x, 200, json ? "application/json" : "text/plain", String.valueOf(out));
	}

	private static void reply(HttpExchange x, int code, String type, String body) throws IOException {
		send(x, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** The body with its Content-Type and a Content-Length of its size. */
	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	/** An answer that is no JSON: a page or a file, sent with its content type. */
	static final class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** One request: its path, lenient query parameters and the JSON body, looked up by case-insensitive name. */
	static final class Req {
		final String path;
		final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		JSONObject obj;
		JSONArray arr;

		Req(HttpExchange x) throws IOException {
			path = x.getRequestURI().getPath();
			String q = x.getRequestURI().getRawQuery();
			if (q != null)
				for (String part : q.replace('?', '&').split("&")) {
					int eq = part.indexOf('=');
					String k = eq < 0 ? part : part.substring(0, eq);
					String v = eq < 0 ? "" : part.substring(eq + 1);
					if (k.equalsIgnoreCase("loginpwd") || k.equalsIgnoreCase("oldpwd") || k.equalsIgnoreCase("newpwd"))
						v = v.replace('+', ' '); // the app URL-encodes only these
					if (!k.isEmpty())
						p.put(k, unescape(v));
				}
			String body;
			try (InputStream in = x.getRequestBody()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				body = b.toString(StandardCharsets.UTF_8).trim();
			}
			try {
				if (body.startsWith("{"))
					obj = new JSONObject(body);
				else if (body.startsWith("["))
					arr = new JSONArray(body);
			} catch (Exception e) {
				// not JSON: only the query parameters count
			}
			if (obj != null)
				for (java.util.Iterator<String> it = obj.keys(); it.hasNext(); ) {
					String k = it.next();
					Object v = obj.opt(k);
					if (!p.containsKey(k) && !(v instanceof JSONArray) && !(v instanceof JSONObject))
						p.put(k, v == null || v == JSONObject.NULL ? "" : String.valueOf(v));
				}
		}

		/** A parameter or body field as text, "" when absent. */
		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		double d(String k) {
			return Server.d(s(k));
		}

		/** A body field holding an array of texts (the group form), "" for nulls. */
		List<String> list(String k) {
			List<String> out = new ArrayList<>();
			JSONArray a = obj == null ? null : obj.optJSONArray(k);
			for (int i = 0; a != null && i < a.length(); i++) {
				Object v = a.opt(i);
				out.add(v == null || v == JSONObject.NULL || "null".equals(v) ? "" : String.valueOf(v).trim());
			}
			return out;
		}

		/** The date named by year/month/day (any padding) with the given prefix ("" or "set"), as yyyyMMdd. */
		String date(String prefix) {
			return String.format("%04d%02d%02d", (int) d(prefix + "year"), (int) d(prefix + "month"), (int) d(prefix + "day"));
		}

		/** The member named by the uid parameter or the UID body field, or null. */
		State.Row member() {
			return state.members.get(s("uid"));
		}
	}

	private static String unescape(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	// ---- shared helpers -------------------------------------------------------------------

	static double d(String s) {
		try {
			return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A number as the app reads it: no ".0" for whole numbers, at most two decimals otherwise. */
	static String num(double v) {
		double r = Math.round(v * 100) / 100.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}

	/** A number rounded to an integer string (fields the app parses with Integer.valueOf). */
	static String i(double v) {
		return String.valueOf(Math.round(v));
	}

	/** {Result:"1", Msg:"", ...pairs} with every value as text. */
	static Obj ok(Object... kv) {
		return obj("Result", "1", "Msg", "").with(kv);
	}

	static Obj fail(String msg) {
		return obj("Result", "0", "Msg", msg);
	}

	static Obj obj(Object... kv) {
		return new Obj().with(kv);
	}

	/** The rows of an array answer, each carrying Result "1"; none gives [{"Result":"0"}]. */
	static JSONArray rows(List<? extends JSONObject> rows) {
		JSONArray a = new JSONArray();
		for (JSONObject o : rows)
			a.put(o.has("Result") ? o : put(o, "Result", "1"));
		if (a.length() == 0)
			a.put(obj("Result", "0", "Msg", ""));
		return a;
	}

	static JSONArray noUserRows() {
		return new JSONArray().put(fail("NoUser"));
	}

	private static JSONObject put(JSONObject o, String k, Object v) {
		try {
			return o.put(k, v);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JSONObject filled from key/value pairs, every value but a nested array or object as text. */
	static final class Obj extends JSONObject {
		Obj with(Object... kv) {
			for (int n = 0; n + 1 < kv.length; n += 2) {
				Object v = kv[n + 1];
				Server.put(this, String.valueOf(kv[n]), v instanceof JSONArray || v instanceof JSONObject ? v : v == null ? "" : String.valueOf(v));
			}
			return this;
		}
	}

	/** Today for the member (their TimeZone hours when known). */
	static LocalDate today(State.Row m) {
		String tz = m == null ? "" : m.get("TimeZone");
		try {
			if (tz != null && !tz.isEmpty())
				return LocalDate.now(java.time.ZoneOffset.ofHours(Integer.parseInt(tz)));
		} catch (RuntimeException ignored) {
		}
		return LocalDate.now();
	}

	static LocalDate date(String ymd) {
		return LocalDate.parse(ymd.substring(0, 8), YMD);
	}

	static String ymd(LocalDate d) {
		return d.format(YMD);
	}

	/** The Sunday on or before the date. */
	static LocalDate sunday(LocalDate d) {
		return d.minusDays(d.getDayOfWeek().getValue() % 7);
	}
}

// Stand-in for the app's server, which can't be had: a small HTTP server on the loopback that keeps its
// state in memory, seeded from a JSON data file, and answers the app's .do endpoints (form POSTs under /app/)
// with the fields the app reads, computed from that state. Pages under /wx/ and placeholder images under /img/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {
	/** The whole state: the seed data, changed in place by the endpoints. */
	public final JsonObject data;
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, List<Api>> apis = new HashMap<String, List<Api>>();
	final Map<String, Api> pages = new HashMap<String, Api>();
	/** Uploaded pictures by their /img/ path. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer server;
	private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
	private volatile long lastDone;

	/**
	 * One endpoint: answers a call with a JSON object (res_code 1 is success) or, for a page, with HTML; null
	 * passes the call on to the next Api registered under the same name.
	 */
	public interface Api {
		Object answer(Call call) throws Exception;
	}

	/** The sample data that the start command and the tests seed the server with. */
	public static final String SAMPLE = "stubs/server/sample-data.json";
	private static Backend local;

	public Backend(Reader seed) {
		data = JsonParser.parseReader(seed).getAsJsonObject();
		StartApi.register(this);
		GoodsApi.register(this);
		BrowseApi.register(this);
		CircleApi.register(this);
		CarApi.register(this);
		CartApi.register(this);
		MoneyApi.register(this);
		HomeApi.register(this);
		AccountApi.register(this);
		RecordApi.register(this);
	}

	/**
	 * The one stand-in of this JVM on a free loopback port, seeded afresh from the sample data; the app's
	 * host setting (GlobalConfig reads it once) points at it.
	 */
	public static synchronized Backend local() throws Exception {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(new FileInputStream(SAMPLE), StandardCharsets.UTF_8)).getAsJsonObject();
		if (local == null) {
			local = new Backend(new StringReader(seed.toString()));
			System.setProperty("chelaichewang.host", "127.0.0.1:" + local.start(0));
		} else {
			synchronized (local) {
				for (String key : new ArrayList<String>(local.data.keySet())) {
					local.data.remove(key);
				}
				for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
					local.data.add(e.getKey(), e.getValue());
				}
				local.sessions.clear();
			}
		}
		return local;
	}

	/**
	 * Registers a .do endpoint (name as the app sends it, e.g. "class_list.do"); "user_info.do#login" serves
	 * only the calls whose operation field is "login". Several Apis may share a name: each gets the call in
	 * turn until one answers.
	 */
	public void on(String name, Api api) {
		if (!apis.containsKey(name)) {
			apis.put(name, new ArrayList<Api>());
		}
		apis.get(name).add(api);
	}

	/** Registers a page under /wx/ (name without the folder, e.g. "circle_of_my.html"). */
	public void page(String name, Api api) {
		pages.put(name, api);
	}

	/** Starts listening on the loopback; port 0 takes a free one. Returns the port. */
	public synchronized int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> {
			inFlight.incrementAndGet();
			try {
				handle(ex);
			} finally {
				lastDone = System.currentTimeMillis();
				inFlight.decrementAndGet();
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	/**
	 * Waits (up to 5 s) until the local stand-in has had no request in progress for ms, so that no late answer
	 * reaches a later test.
	 */
	public static void quiet(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (local != null && System.currentTimeMillis() < end
				&& (local.inFlight.get() > 0 || System.currentTimeMillis() - local.lastDone < ms)) {
			Thread.sleep(20);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Full URL of a path on this server (paths in the data are kept relative, e.g. "/img/phone.png"). */
	public String url(String path) {
		return path == null || path.startsWith("http") ? path : "http://127.0.0.1:" + port() + path;
	}

	/** The array under a key of the data, created empty if missing. */
	public JsonArray list(String key) {
		if (!data.has(key)) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	/** The first object of data[key] whose field equals value, or null. */
	public JsonObject find(String key, String field, String value) {
		for (JsonElement e : list(key)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** Starts a session for a user; the cookie goes back with the answer. */
	String login(Call call, JsonObject user) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, user.get("userId").getAsString());
		call.setCookie = "sid=" + sid;
		return sid;
	}

	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("res_code", 1);
		o.addProperty("res_msg", "成功");
		return o;
	}

	public static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("res_code", code);
		o.addProperty("res_msg", msg);
		return o;
	}

	private synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Call call = new Call(this, ex);
			Object answer;
			String type = "application/json;charset=UTF-8";
			byte[] body;
			int status = 200;
			Api page = path.startsWith("/wx/") ? pageFor(path.substring(4)) : null;
			List<Api> list = new ArrayList<Api>();
			if (path.startsWith("/app/")) {
				for (String key : new String[] { path.substring(5) + "#" + call.get("operation"), path.substring(5) }) {
					if (apis.containsKey(key)) {
						list.addAll(apis.get(key));
					}
				}
			}
			answer = null;
			for (int i = 0; i < list.size() && answer == null; i++) {
				try {
					answer = list.get(i).answer(call);
				} catch (LoginNeeded e) {
					answer = fail(-1, "请先登录");
				}
			}
			if (answer != null) {
				System.out.println("[backend] " + path.substring(5) + " " + call.form + " -> " + answer);
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			} else if (page != null) {
				type = "text/html;charset=UTF-8";
				body = page.answer(call).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/img/")) {
				type = "image/png";
				body = files.containsKey(path) ? files.get(path) : image(path);
			} else {
				status = 404;
				body = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
				System.out.println("[backend] 404 " + path);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			if (call.setCookie != null) {
				ex.getResponseHeaders().add("Set-Cookie", call.setCookie + "; Path=/");
			}
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The page whose name begins the file name: "goods_details" serves "goods_details-3-2.html". */
	private Api pageFor(String file) {
		for (Map.Entry<String, Api> e : pages.entrySet()) {
			if (file.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}

	/** A placeholder picture: one solid square, its colour taken from the file name. */
	private static byte[] image(String path) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** One request: its form fields (query and url-encoded body) and its session. */
	public static class Call {
		public final Backend backend;
		public final Map<String, String> form = new HashMap<String, String>();
		public final String path;
		final String sid;
		String setCookie;

		Call(Backend backend, HttpExchange ex) throws Exception {
			this.backend = backend;
			path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery());
			Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			parse(s.hasNext() ? s.next() : "");
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			String session = null;
			// the app's session cookie, or the login token that the H5 pages carry
			for (String c : cookie == null ? new String[0] : cookie.split(";\\s*")) {
				if (c.startsWith("sid=") || c.startsWith("loginToken=")) {
					session = c.substring(c.indexOf('=') + 1);
				}
			}
			sid = session;
		}

		private void parse(String query) throws Exception {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				form.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		/** A form field, "" when absent. */
		public String get(String name) {
			String v = form.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The logged-in user of this session, or null. */
		public JsonObject user() {
			String id = sid == null ? null : backend.sessions.get(sid);
			return id == null ? null : backend.find("users", "userId", id);
		}

		/** The logged-in user; if there is none the answer is res_code -1 "请先登录". */
		public JsonObject requireUser() {
			JsonObject u = user();
			if (u == null) {
				throw new LoginNeeded();
			}
			return u;
		}
	}

	static class LoginNeeded extends RuntimeException {
	}

	/** Runs the stand-in alone: java backend.Backend DATA.json [PORT] */
	public static void main(String[] args) throws Exception {
		Reader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8);
		Backend b = new Backend(in);
		int port = b.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("[backend] listening on 127.0.0.1:" + port);
	}
}

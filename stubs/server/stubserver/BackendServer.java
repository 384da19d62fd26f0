/*
 * Stand-in for the app's one backend (the real one can't be had). A small JDK HTTP server on
 * 127.0.0.1 with its state in memory, seeded from the seed*.json files beside it. Requests are the
 * app's form POSTs to /api/<path>?action=<action>; each path is served by a class named
 * <Path>Api<Area> (path lower-cased, first letter upper: /api/ProductOrder -> ProductorderApiMall),
 * whose handle() answers null for an action it doesn't serve.
 * Parameter names match without regard to case. Other GETs are served by PagesApi (web pages,
 * uploaded images). Started by the tests and the start command; it sets the system property
 * locallife.server, which points the app at it.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** a path's actions may be served by several classes, one per area: <Path>Api<Area> */
	private static final String[] AREAS = { "", "Square", "Mall", "Personal", "Worker" };

	private static HttpServer server;
	public static String url;

	/** Starts the server once, resets its data to the seed, and points the app at it. */
	public static synchronized String start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
			url = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		Db.reset();
		System.setProperty("locallife.server", url);
		return url;
	}

	private static void handle(HttpExchange ex) {
		try {
			Params p = new Params();
			p.parse(ex.getRequestURI().getRawQuery());
			p.parse(new String(readAll(ex.getRequestBody()), "UTF-8"));
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type;
			synchronized (Db.class) {
				if (path.startsWith("/api/")) {
					String name = path.substring(5).toLowerCase();
					name = "stubserver." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Api";
					JsonElement reply = null;
					for (int i = 0; i < AREAS.length && reply == null; i++) {
						Class<?> c;
						try {
							c = Class.forName(name + AREAS[i]);
						} catch (ClassNotFoundException e) {
							continue;
						}
						reply = ((Api) c.getDeclaredConstructor().newInstance()).handle(p.get("action"), p);
					}
					if (reply == null)
						reply = Db.fail("unknown action " + path + " " + p.get("action"));
					body = Db.GSON.toJson(reply).getBytes("UTF-8");
					type = "application/json; charset=utf-8";
				} else {
					PagesApi.Page page = PagesApi.serve(path, p);
					body = page.body;
					type = page.type;
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** One backend path: answers an action with the JSON reply. */
	public interface Api {
		/** the reply, or null when the action isn't this class's */
		JsonElement handle(String action, Params p) throws Exception;
	}

	/** Form and query parameters, names matched without regard to case. */
	public static class Params extends java.util.TreeMap<String, String> {
		Params() {
			super(String.CASE_INSENSITIVE_ORDER);
		}

		void parse(String s) throws Exception {
			if (s == null || s.isEmpty())
				return;
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
				if (!containsKey(k))
					put(k, v);
			}
		}

		public String get(String name) {
			String v = super.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}
}

/*
 * Part of the backend stand-in (see BackendServer): its in-memory state. Every seed*.json file
 * in stubs/server is a JSON object of tables (name -> array of rows); reset() reloads them all.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Db {

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	static final File DIR = new File("stubs/server");

	static Map<String, JsonArray> tables = new HashMap<>();
	/** uploaded files by path */
	static Map<String, byte[]> files = new HashMap<>();

	static synchronized void reset() throws Exception {
		tables.clear();
		files.clear();
		File[] seeds = DIR.listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
		java.util.Arrays.sort(seeds);
		for (File f : seeds) {
			JsonObject o = JsonParser.parseString(new String(BackendServer.readAll(new FileInputStream(f)), "UTF-8"))
					.getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet())
				table(e.getKey()).addAll(e.getValue().getAsJsonArray());
		}
	}

	public static JsonArray table(String name) {
		return tables.computeIfAbsent(name, k -> new JsonArray());
	}

	public static String str(JsonObject row, String field) {
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** rows whose field equals value (as text) */
	public static List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : table(table))
			if (str(e.getAsJsonObject(), field).equals(value))
				rows.add(e.getAsJsonObject());
		return rows;
	}

	public static JsonObject find(String table, String field, String value) {
		List<JsonObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static int nextId(String table) {
		int max = 0;
		for (JsonElement e : table(table))
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		return max + 1;
	}

	/** the user that the request's token belongs to, or null */
	public static JsonObject user(BackendServer.Params p) {
		String token = p.get("token");
		return token.isEmpty() ? null : find("users", "token", token);
	}

	/** rows of a 1-based (or 0-based) page */
	public static JsonArray page(List<JsonObject> rows, int pageIndex, int pageSize, boolean zeroBased) {
		JsonArray out = new JsonArray();
		int from = (zeroBased ? pageIndex : pageIndex - 1) * pageSize;
		for (int i = Math.max(0, from); i < rows.size() && i < from + pageSize; i++)
			out.add(rows.get(i));
		return out;
	}

	public static JsonObject reply(boolean status, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		o.add("data", data == null ? JsonNull.INSTANCE : data);
		return o;
	}

	public static JsonObject ok(JsonElement data) {
		return reply(true, "成功", data);
	}

	public static JsonObject fail(String msg) {
		return reply(false, msg, null);
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject r : rows)
			out.add(r);
		return out;
	}
}

/*
 * Part of the backend stand-in (see BackendServer): /api/point pointlist — the user's points
 * history (table points: id, user_id, value, remark, add_time), newest first; the values add up
 * to the user's point.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PointApiPersonal implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("pointlist"))
			return null;
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : Db.where("points", "user_id", Db.str(user, "id"))) {
			JsonObject row = r.deepCopy();
			row.addProperty("user_name", Db.str(user, "user_name"));
			rows.add(0, row);
		}
		return Db.ok(Db.page(rows, p.getInt("pageIndex", 1), p.getInt("pageSize", 15), false));
	}
}

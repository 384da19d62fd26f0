/*
 * Part of the backend stand-in (see BackendServer): /api/index commentlist — a worker's reviews,
 * newest first. The other index actions are in IndexApiSquare and IndexApiMall.
 */
package stubserver;

import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class IndexApiWorker implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("commentlist"))
			return null;
		List<JsonObject> rows = Db.where("worker_comments", "worker_id", p.get("workerid"));
		Collections.reverse(rows);
		return Db.ok(Db.page(rows, p.getInt("pageindex", 1), p.getInt("pagesize", 15), false));
	}
}

/*
 * Part of the backend stand-in (see BackendServer): /api/product hot — the best-selling goods of
 * a site, paged (Square area).
 */
package stubserver;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProductApiSquare implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("hot"))
			return null;
		List<JsonObject> goods = IndexApiSquare.goods(p.get("siteid"), "");
		IndexApiSquare.sortGoods(goods, "sales", "desc");
		return Db.ok(Db.page(goods, p.getInt("pageindex", 1), p.getInt("pagesize", 15), false));
	}
}

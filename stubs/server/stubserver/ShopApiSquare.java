/*
 * Part of the backend stand-in (see BackendServer): /api/shop shopdetails — a shop's
 * information, album and branch shops (Square area).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShopApiSquare implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("shopdetails"))
			return null;
		JsonObject shop = Db.find("shops", "id", p.get("shopid"));
		if (shop == null)
			return Db.fail("商家不存在");
		JsonObject d = shop.deepCopy();
		for (String list : new String[] { "subalbums", "subshops" })
			if (!d.has(list) || !d.get(list).isJsonArray())
				d.add(list, new JsonArray());
		return Db.ok(d);
	}
}

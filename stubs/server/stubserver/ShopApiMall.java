/*
 * Part of the backend stand-in (see BackendServer): /api/shop newhome — a shop's home page in the
 * mall: album, introduction, free-shipping threshold and its goods by category (Mall area).
 */
package stubserver;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShopApiMall implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("newhome"))
			return null;
		JsonObject shop = Db.find("shops", "id", p.get("shopid"));
		if (shop == null)
			return Db.fail("商家不存在");
		JsonObject d = new JsonObject();
		for (String f : new String[] { "id", "shop_name", "introduce", "chargediscount", "subalbums" })
			d.add(f, shop.get(f));
		JsonArray categorys = new JsonArray(), plist = new JsonArray();
		List<JsonObject> goods = Db.where("goods", "shop_id", Db.str(shop, "id"));
		for (JsonElement e : Db.table("goods_categories")) {
			JsonObject section = new JsonObject();
			section.add("id", e.getAsJsonObject().get("id"));
			section.add("title", e.getAsJsonObject().get("title"));
			JsonArray rows = new JsonArray();
			for (JsonObject g : goods)
				if (Db.str(g, "category_id").equals(Db.str(section, "id")))
					rows.add(g);
			if (rows.size() == 0)
				continue;
			categorys.add(section.deepCopy());
			section.add("plist", rows);
			plist.add(section);
		}
		d.add("categorys", categorys);
		d.add("plist", plist);
		return Db.ok(d);
	}
}

/*
 * Part of the backend stand-in (see BackendServer): /api/product detail, specifications, mall and
 * find — the goods of the mall (Mall area). A goods row (table goods) carries its specs (price,
 * discount_price, inventory); its shop's chargediscount is the free-shipping threshold (0 always
 * free, -1 never).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class ProductApiMall implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		String site = p.get("siteid");
		switch (action) {
		case "detail":
			return detail(p.get("pid"));
		case "specifications": {
			JsonObject g = Db.find("goods", "id", p.get("pid"));
			if (g == null)
				return Db.fail("商品不存在");
			JsonArray specs = new JsonArray();
			for (JsonElement e : g.getAsJsonArray("specs")) {
				JsonObject s = e.getAsJsonObject().deepCopy();
				s.addProperty("product_id", Db.str(g, "id"));
				specs.add(s);
			}
			return Db.ok(specs);
		}
		case "mall": {
			// every category, in syscategory's order, with its first goods
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : Db.table("goods_categories")) {
				JsonObject row = e.getAsJsonObject().deepCopy();
				List<JsonObject> goods = goods(site, Db.str(row, "id"));
				row.add("plist", Db.array(goods.subList(0, Math.min(4, goods.size()))));
				rows.add(row);
			}
			return Db.ok(Db.page(rows, p.getInt("pageindex", 1), p.getInt("pagesize", 15), false));
		}
		case "find": {
			List<JsonObject> goods = goods(site, p.get("category"));
			IndexApiSquare.sortGoods(goods, p.get("sortField"), p.get("sort"));
			return Db.ok(Db.page(goods, p.getInt("pageindex", 1), p.getInt("pagesize", 15), false));
		}
		default:
			return null;
		}
	}

	/** the goods of a site in one category */
	static List<JsonObject> goods(String site, String category) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : IndexApiSquare.goods(site, ""))
			if (Db.str(g, "category_id").equals(category))
				rows.add(g);
		return rows;
	}

	private static JsonObject detail(String id) {
		JsonObject g = Db.find("goods", "id", id);
		if (g == null)
			return Db.fail("商品不存在");
		JsonObject shop = Db.find("shops", "id", Db.str(g, "shop_id"));
		JsonObject d = g.deepCopy();
		d.remove("specs");
		d.addProperty("shopid", Integer.parseInt(Db.str(g, "shop_id")));
		d.add("shop_name", shop.get("shop_name"));
		d.add("shop_avatar", shop.get("shop_avatar"));
		d.add("short_title", shop.get("short_title"));
		d.add("chargediscount", shop.get("chargediscount"));
		List<JsonObject> comments = IndexApiMall.comments(id);
		d.addProperty("commentNum", comments.size() + "");
		d.add("comment", comments.isEmpty() ? JsonNull.INSTANCE : comments.get(0));
		return Db.ok(d);
	}

	/** a spec of a goods row, or null */
	static JsonObject spec(JsonObject goods, String specId) {
		if (goods != null)
			for (JsonElement e : goods.getAsJsonArray("specs"))
				if (Db.str(e.getAsJsonObject(), "id").equals(specId))
					return e.getAsJsonObject();
		return null;
	}

	/** what the buyer pays for one of a spec: its discount price when there is one */
	static double price(JsonObject spec) {
		double discount = spec.get("discount_price").getAsDouble();
		return discount > 0 ? discount : spec.get("price").getAsDouble();
	}
}

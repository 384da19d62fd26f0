/*
 * Part of the backend stand-in (see BackendServer): /api/ShoppingCart — the user's cart (table
 * cart: id, user_id, shop_id, product_id, specification_id, quantity), read back grouped by shop
 * with the goods' current prices (Mall area).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShoppingcartApiMall implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		switch (action) {
		case "GetCartTree":
		case "AddCartGood":
		case "UpdateCartGood":
		case "DelCartGood":
			break;
		default:
			return null;
		}
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		String uid = Db.str(user, "id");
		if (action.equals("GetCartTree"))
			return Db.ok(tree(uid));
		if (action.equals("AddCartGood")) {
			JsonObject g = Db.find("goods", "id", p.get("product_id"));
			JsonObject spec = ProductApiMall.spec(g, p.get("specification_id"));
			int quantity = p.getInt("quantity", 0);
			if (spec == null || quantity < 1)
				return Db.fail("请选择商品规格和数量");
			JsonObject line = null;
			for (JsonObject c : Db.where("cart", "user_id", uid))
				if (Db.str(c, "product_id").equals(Db.str(g, "id")) && Db.str(c, "specification_id").equals(Db.str(spec, "id")))
					line = c;
			if (line != null)
				quantity += line.get("quantity").getAsInt();
			if (quantity > spec.get("inventory").getAsInt())
				return Db.fail("库存不足");
			if (line == null) {
				line = new JsonObject();
				line.addProperty("id", Db.nextId("cart"));
				line.addProperty("user_id", Integer.parseInt(uid));
				line.addProperty("shop_id", Integer.parseInt(Db.str(g, "shop_id")));
				line.add("product_id", g.get("id"));
				line.add("specification_id", spec.get("id"));
				Db.table("cart").add(line);
			}
			line.addProperty("quantity", quantity);
			return Db.reply(true, "商品添加成功", null);
		}
		JsonObject line = Db.find("cart", "id", p.get("cart_id"));
		if (line == null || !Db.str(line, "user_id").equals(uid))
			return Db.fail("购物车中没有该商品");
		if (action.equals("DelCartGood")) {
			Db.table("cart").remove(line);
			return Db.reply(true, "删除成功", null);
		}
		int quantity = p.getInt("quantity", 0);
		JsonObject spec = ProductApiMall.spec(Db.find("goods", "id", Db.str(line, "product_id")), Db.str(line, "specification_id"));
		if (quantity < 1 || quantity > spec.get("inventory").getAsInt())
			return Db.fail("库存不足");
		line.addProperty("quantity", quantity);
		return Db.reply(true, "修改成功", null);
	}

	/** the user's cart lines grouped by shop */
	private static JsonArray tree(String uid) {
		Map<String, JsonObject> groups = new LinkedHashMap<>();
		for (JsonObject c : Db.where("cart", "user_id", uid)) {
			JsonObject g = Db.find("goods", "id", Db.str(c, "product_id"));
			JsonObject spec = ProductApiMall.spec(g, Db.str(c, "specification_id"));
			JsonObject shop = Db.find("shops", "id", Db.str(g, "shop_id"));
			JsonObject group = groups.get(Db.str(shop, "id"));
			if (group == null) {
				group = new JsonObject();
				group.addProperty("shop_id", Integer.parseInt(Db.str(shop, "id")));
				group.add("shop_name", shop.get("shop_name"));
				group.add("pinkage_money", shop.get("chargediscount"));
				group.addProperty("total_amount", 0);
				group.addProperty("user_conpon_id", -1);
				group.addProperty("express_id", -1);
				group.addProperty("message", "");
				group.add("cart_goods", new JsonArray());
				groups.put(Db.str(shop, "id"), group);
			}
			JsonObject item = new JsonObject();
			item.add("id", c.get("id"));
			item.add("shop_id", group.get("shop_id"));
			item.add("shop_name", group.get("shop_name"));
			item.add("product_id", g.get("id"));
			item.add("product_name", g.get("name"));
			item.add("specification_id", spec.get("id"));
			item.add("specification_name", spec.get("name"));
			item.addProperty("price", ProductApiMall.price(spec));
			item.add("quantity", c.get("quantity"));
			item.add("img_url", spec.get("img_url"));
			item.add("spec_inventory", spec.get("inventory"));
			for (String f : new String[] { "express_fee", "is_slide", "is_coupon" })
				item.add(f, g.get(f));
			group.getAsJsonArray("cart_goods").add(item);
			group.addProperty("total_amount", ProductorderApiMall.round(group.get("total_amount").getAsDouble()
					+ ProductApiMall.price(spec) * c.get("quantity").getAsInt()));
		}
		JsonArray out = new JsonArray();
		for (JsonObject group : groups.values())
			out.add(group);
		return out;
	}
}

/*
 * Part of the backend stand-in (see BackendServer): /api/index allshop, syscategory, mallimgs,
 * shopcoupon (not logged in) and pcommentlist — the mall's shops, goods categories, banners
 * (table mall_banners), a shop's coupons and a goods' comments (Mall area).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class IndexApiMall implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		switch (action) {
		case "allshop": {
			// pageIndex is 0-based here
			List<JsonObject> shops = IndexApiSquare.shops(p.get("siteid"), "", p);
			shops.sort(Comparator.comparingDouble(s -> s.get("meters").getAsDouble()));
			return Db.ok(Db.page(shops, p.getInt("pageIndex", 0), p.getInt("pageSize", 15), true));
		}
		case "syscategory":
			return Db.ok(Db.table("goods_categories"));
		case "mallimgs":
			return Db.ok(Db.array(Db.where("mall_banners", "site_id", p.get("siteid"))));
		case "shopcoupon":
			return Db.ok(CouponApiMall.shopCoupons(p.get("shopid"), null));
		case "pcommentlist":
			return Db.ok(Db.page(comments(p.get("pid")), p.getInt("pageindex", 1), p.getInt("pagesize", 15), false));
		default:
			return null;
		}
	}

	/** a goods' comments, newest first */
	static List<JsonObject> comments(String productId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : Db.where("goods_comments", "product_id", productId))
			rows.add(0, c);
		return rows;
	}
}

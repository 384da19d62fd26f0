/*
 * Part of the backend stand-in (see BackendServer): /api/Coupon shopcoupon and pickcoupon — a
 * shop's coupons (table coupons) and the user picking one (table user_coupons: the user's coupons,
 * status 0 unused, 1 used, 2 expired) (Mall area).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CouponApiMall implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		JsonObject user = Db.user(p);
		if (action.equals("shopcoupon"))
			return Db.ok(shopCoupons(p.get("shopid"), user));
		if (!action.equals("pickcoupon"))
			return null;
		if (user == null)
			return Db.fail("请先登录");
		JsonObject c = Db.find("coupons", "id", p.get("couponId"));
		if (c == null)
			return Db.fail("优惠券不存在");
		if (picked(user, Db.str(c, "id")))
			return Db.fail("您已领取过该优惠券");
		JsonObject u = new JsonObject();
		u.addProperty("id", Db.nextId("user_coupons"));
		u.addProperty("coupon_id", Integer.parseInt(Db.str(c, "id")));
		u.addProperty("user_id", Integer.parseInt(Db.str(user, "id")));
		u.add("user_name", user.get("nick_name"));
		u.addProperty("shop_id", Integer.parseInt(Db.str(c, "shop_id")));
		for (String f : new String[] { "shop_name", "amount", "limit_amount", "start_time", "end_time", "startTime", "endTime" })
			u.add(f, c.get(f));
		u.addProperty("add_time", ProductorderApiMall.now());
		u.addProperty("statusText", "未使用");
		u.addProperty("status", 0);
		u.addProperty("order_id", 0);
		u.addProperty("use_time", "");
		Db.table("user_coupons").add(u);
		c.addProperty("get_count", (Integer.parseInt(Db.str(c, "get_count")) + 1) + "");
		return Db.reply(true, "领取成功", null);
	}

	/** a shop's coupons, IsPick telling whether the user (null: not logged in) has picked each */
	static JsonArray shopCoupons(String shopId, JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonObject c : Db.where("coupons", "shop_id", shopId)) {
			JsonObject row = c.deepCopy();
			row.addProperty("IsPick", user != null && picked(user, Db.str(c, "id")));
			out.add(row);
		}
		return out;
	}

	private static boolean picked(JsonObject user, String couponId) {
		for (JsonObject u : Db.where("user_coupons", "user_id", Db.str(user, "id")))
			if (Db.str(u, "coupon_id").equals(couponId))
				return true;
		return false;
	}
}

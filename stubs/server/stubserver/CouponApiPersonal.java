/*
 * Part of the backend stand-in (see BackendServer): /api/Coupon couponlist, delusercoupon — the
 * coupons the user has picked (table user_coupons, status 0 usable, 1 used, 2 expired). With a
 * shopid (checkout) only that shop's usable ones are listed.
 */
package stubserver;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CouponApiPersonal implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("couponlist") && !action.equals("delusercoupon"))
			return null;
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		List<JsonObject> rows = Db.where("user_coupons", "user_id", Db.str(user, "id"));
		if (action.equals("couponlist")) {
			JsonArray out = new JsonArray();
			for (JsonObject c : rows)
				if (p.get("shopid").isEmpty()
						|| Db.str(c, "shop_id").equals(p.get("shopid")) && Db.str(c, "status").equals("0"))
					out.add(c);
			return Db.ok(out);
		}
		List<String> ids = Arrays.asList(p.get("ids").split("\\|"));
		for (JsonObject c : rows)
			if (ids.contains(Db.str(c, "id")))
				Db.table("user_coupons").remove(c);
		return Db.reply(true, "删除成功", null);
	}
}

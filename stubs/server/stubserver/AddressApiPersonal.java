/*
 * Part of the backend stand-in (see BackendServer): /api/address — the user's delivery addresses
 * (table addresses: id, uid, consignee, mobile, address "位置_详细地址", latitude, longitude,
 * isdefault 1/0). At most one address of a user is the default.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AddressApiPersonal implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		switch (action) {
		case "useraddresslist":
		case "defaultaddress":
		case "setdefaultaddress":
		case "deleteuseraddress":
		case "adduseraddress":
		case "edituseraddress":
			break;
		default:
			return null;
		}
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		String uid = Db.str(user, "id");
		if (action.equals("useraddresslist"))
			return Db.ok(Db.array(Db.where("addresses", "uid", uid)));
		if (action.equals("defaultaddress")) {
			for (JsonObject a : Db.where("addresses", "uid", uid))
				if (Db.str(a, "isdefault").equals("1")) {
					JsonObject d = a.deepCopy();
					d.addProperty("phone", Db.str(a, "mobile"));
					d.addProperty("lontitude", Db.str(a, "longitude"));
					return Db.ok(d);
				}
			return Db.fail("没有默认地址");
		}
		JsonObject a;
		if (action.equals("adduseraddress")) {
			a = new JsonObject();
			a.addProperty("id", Db.nextId("addresses"));
			a.addProperty("uid", uid);
		} else {
			a = Db.find("addresses", "id", p.get("AddressId"));
			if (a == null || !Db.str(a, "uid").equals(uid))
				return Db.fail("地址不存在");
		}
		if (action.equals("deleteuseraddress")) {
			Db.table("addresses").remove(a);
			return Db.reply(true, "删除成功", null);
		}
		String msg = action.equals("adduseraddress") ? "添加地址成功" : "保存成功";
		if (!action.equals("setdefaultaddress")) {
			if (p.get("Consignee").isEmpty() || p.get("Mobile").isEmpty() || p.get("Address").isEmpty())
				return Db.fail("请将信息填写完整");
			a.addProperty("consignee", p.get("Consignee"));
			a.addProperty("mobile", p.get("Mobile"));
			a.addProperty("address", p.get("Address"));
			a.addProperty("latitude", p.get("latitude"));
			a.addProperty("longitude", p.get("longitude"));
			a.addProperty("isdefault", 0);
			if (action.equals("adduseraddress"))
				Db.table("addresses").add(a);
			if (!p.get("isDefault").equals("1"))
				return Db.reply(true, msg, null);
		}
		for (JsonObject other : Db.where("addresses", "uid", uid))
			other.addProperty("isdefault", other == a ? 1 : 0);
		return Db.reply(true, msg, null);
	}
}

/*
 * Part of the backend stand-in (see BackendServer): /api/ProductOrder list, detail, receipt, del,
 * cancle and the return records (returnapply, returnorderpart, returnsend, returngiveup,
 * returnreceipt, delreturn) — the customer's goods orders, table orders (CreateOrder, buy and
 * addcomment are ProductorderApiMall's).
 * Order status: 1 unpaid, 2 paid not sent, 3 sent, 4 completed, 5 closed. A goods line (plist)
 * status: 0 normal, 1 return, 2 exchange, 3 done. An order's return record is its "ret"
 * (return_type 1 return, 2 exchange, 3 refund; status 1 refund applied, 2 approved: send the goods
 * back, 3 waiting for review, 5 sent back, 7 replacement sent, 8 finished); rstatus 6 marks it.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProductorderApiPersonal implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		switch (action) {
		case "list":
		case "detail":
		case "receipt":
		case "del":
		case "cancle":
		case "returnapply":
		case "returnorderpart":
		case "returnsend":
		case "returngiveup":
		case "returnreceipt":
		case "delreturn":
			break;
		default:
			return null;
		}
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		if (action.equals("list"))
			return list(user, p);
		if (action.equals("delreturn")) {
			for (JsonObject o : orders(user)) {
				JsonObject r = ret(o);
				if (r != null && Db.str(r, "id").equals(p.get("returnid")) && num(r, "status") == 8) {
					o.remove("ret");
					return Db.reply(true, "删除成功", null);
				}
			}
			return Db.fail("该记录不能删除");
		}
		JsonObject o = order(user, p.get("orderid"));
		if (o == null)
			return Db.fail("订单不存在");
		int status = num(o, "status");
		JsonObject r = ret(o);
		switch (action) {
		case "detail":
			return Db.ok(view(o));
		case "receipt":
			if (status != 3)
				return Db.fail("订单不是待收货状态");
			o.addProperty("status", 4);
			o.addProperty("confirm_time", now());
			o.addProperty("complete_time", now());
			for (JsonElement e : o.getAsJsonArray("plist"))
				if (num(e.getAsJsonObject(), "status") == 0)
					e.getAsJsonObject().addProperty("could_comment", true);
			return Db.reply(true, "确认收货成功", null);
		case "cancle":
			if (status != 1)
				return Db.fail("订单不能取消");
			o.addProperty("status", 5);
			o.addProperty("cancle_time", now());
			return Db.reply(true, "订单已取消", null);
		case "del":
			if (status != 4 && status != 5 && status != 0)
				return Db.fail("订单不能删除");
			Db.table("orders").remove(o);
			return Db.reply(true, "订单已删除", null);
		case "returnapply":
			return apply(o, p);
		case "returnorderpart":
			if (r == null)
				return Db.fail("没有退换货记录");
			JsonObject out = r.deepCopy();
			out.addProperty("ordertext", text(o));
			JsonObject site = Db.find("sites", "id", Db.str(user, "site_id"));
			out.addProperty("site_name", site == null ? "" : Db.str(site, "name"));
			out.addProperty("site_tel", site == null ? "" : Db.str(site, "tel"));
			return Db.ok(out);
		}
		if (r == null)
			return Db.fail("没有退换货记录");
		int rs = num(r, "status");
		if (action.equals("returnsend")) {
			if (rs != 2 || p.get("expressCompany").isEmpty() || p.get("expressCode").isEmpty())
				return Db.fail("提交失败");
			r.addProperty("status", 5);
			r.addProperty("express_name", p.get("expressCompany"));
			r.addProperty("express_code", p.get("expressCode"));
			r.addProperty("uexpress_time", now());
			return Db.reply(true, "提交成功", null);
		}
		JsonObject line = line(o, Db.str(r, "pid"));
		if (action.equals("returngiveup")) {
			if (rs != 3)
				return Db.fail("当前状态不能放弃");
			if (line != null)
				line.addProperty("status", 0);
			o.remove("ret");
			return Db.reply(true, "已放弃", null);
		}
		// returnreceipt: the replacement of an exchange has arrived
		if (num(r, "return_type") != 2 || rs != 7)
			return Db.fail("当前状态不能确认收货");
		r.addProperty("status", 8);
		r.addProperty("complate_time", now());
		if (line != null)
			line.addProperty("status", 3);
		return Db.reply(true, "确认收货成功", null);
	}

	/** a return (1) or exchange (2) of one line of a sent order, or a refund (3) of a paid one */
	private static JsonElement apply(JsonObject o, BackendServer.Params p) {
		int type = p.getInt("type", -1), reason = p.getInt("reason", 0);
		if (ret(o) != null)
			return Db.fail("该订单已有退换货申请");
		if (type < 1 || type > 3 || reason < 1 || reason > 5)
			return Db.fail("申请失败");
		JsonObject line = line(o, p.get("pid"));
		if (type == 3 ? num(o, "status") != 2
				: num(o, "status") != 3 || line == null || num(line, "status") != 0)
			return Db.fail("该订单不能申请");
		JsonObject r = new JsonObject();
		int id = 0;
		for (JsonElement e : Db.table("orders")) {
			JsonObject x = ret(e.getAsJsonObject());
			id = Math.max(id, x == null ? 0 : num(x, "id"));
		}
		r.addProperty("id", id + 1);
		r.addProperty("order_id", num(o, "id"));
		r.addProperty("pid", type == 3 ? -1 : num(line, "id"));
		r.addProperty("return_type", type);
		r.addProperty("status", type == 3 ? 1 : 3);
		r.addProperty("reason", reason);
		r.addProperty("remark", p.get("remark"));
		r.addProperty("order_amount", type == 3 ? o.get("real_amount").getAsDouble()
				: type == 1 ? line.get("return_amount").getAsDouble() : 0);
		r.addProperty("add_time", now());
		for (String f : new String[] { "express_name", "express_code", "uexpress_time", "sexpress_time",
				"confirm_time", "complate_time" })
			r.addProperty(f, "");
		if (line != null && type != 3)
			line.addProperty("status", type);
		o.add("ret", r);
		return Db.reply(true, "申请成功", null);
	}

	/** status_type unpay/unsend/unreceived/complated by the order's status, return by its record */
	private static JsonElement list(JsonObject user, BackendServer.Params p) {
		String type = p.get("status_type");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : orders(user)) {
			int s = num(o, "status");
			if (type.equals("return") ? ret(o) != null
					: type.equals("unpay") ? s == 1
							: type.equals("unsend") ? s == 2
									: type.equals("unreceived") ? s == 3 : type.equals("complated") && (s == 4 || s == 5 || s == 0))
				rows.add(view(o));
		}
		JsonArray page = Db.page(rows, p.getInt("pageindex", 1), p.getInt("pagesize", 15), false);
		return Db.ok(page);
	}

	/** the user's orders, newest first */
	static List<JsonObject> orders(JsonObject user) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : Db.where("orders", "user_id", Db.str(user, "id")))
			rows.add(0, o);
		return rows;
	}

	static JsonObject order(JsonObject user, String id) {
		JsonObject o = Db.find("orders", "id", id);
		return o != null && Db.str(o, "user_id").equals(Db.str(user, "id")) ? o : null;
	}

	private static JsonObject view(JsonObject o) {
		JsonObject v = o.deepCopy();
		v.addProperty("ordertext", text(o));
		v.addProperty("rstatus", ret(o) == null ? 0 : 6);
		return v;
	}

	private static String text(JsonObject o) {
		JsonObject r = ret(o);
		if (r != null) {
			String[] kind = { "", "退货", "换货", "退款" };
			switch (num(r, "status")) {
			case 1:
				return "退款申请中";
			case 2:
				return "审核通过，请寄回商品";
			case 3:
				return kind[num(r, "return_type")] + "申请待审核";
			case 7:
				return "商家已发出换货";
			case 8:
				return kind[num(r, "return_type")] + "完成";
			default:
				return "已寄回，等待商家处理";
			}
		}
		String[] texts = { "交易关闭", "待付款", "待发货", "待收货", "交易完成", "交易关闭" };
		return texts[num(o, "status")];
	}

	private static JsonObject ret(JsonObject o) {
		JsonElement r = o.get("ret");
		return r == null || r.isJsonNull() ? null : r.getAsJsonObject();
	}

	private static JsonObject line(JsonObject o, String id) {
		for (JsonElement e : o.getAsJsonArray("plist"))
			if (Db.str(e.getAsJsonObject(), "id").equals(id))
				return e.getAsJsonObject();
		return null;
	}

	static int num(JsonObject row, String field) {
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

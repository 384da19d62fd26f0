/*
 * Part of the backend stand-in (see BackendServer): /api/order list, detail, operate, publish —
 * the customer's service bookings (table reservations; `yue` is served by OrderApiSquare).
 * A booking's status: "0" no worker has taken it, "1" waiting for the worker to accept, "2" in
 * service, "3" finished, "4" rated, "-1" cancelled, "-2" refused by the worker.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OrderApiWorker implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		switch (action) {
		case "list":
		case "detail":
		case "operate":
		case "publish":
			break;
		default:
			return null;
		}
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		String uid = Db.str(user, "id");
		if (action.equals("list"))
			return Db.ok(page(Db.where("reservations", "user_id", uid), p));
		if (action.equals("publish"))
			return publish(user, p);
		JsonObject row = Db.find("reservations", "id", p.get(action.equals("detail") ? "id" : "orderid"));
		if (row == null || !Db.str(row, "user_id").equals(uid))
			return Db.fail("订单不存在");
		if (action.equals("detail"))
			return Db.ok(out(row));
		String status = Db.str(row, "status");
		if (p.get("key").equals("cancle")) {
			if (!status.equals("0") && !status.equals("1"))
				return Db.fail("订单已不能取消");
			row.addProperty("status", "-1");
			return Db.reply(true, "订单已取消", null);
		}
		if (p.get("key").equals("del") && status.startsWith("-")) {
			Db.table("reservations").remove(row);
			return Db.reply(true, "订单已删除", null);
		}
		return Db.fail("操作失败");
	}

	/** a new request that no worker has taken yet */
	private static JsonElement publish(JsonObject user, BackendServer.Params p) {
		return book(user, null, p, "发布成功");
	}

	/** a new booking of the worker, or (worker null) a request that no worker has taken yet */
	static JsonElement book(JsonObject user, JsonObject worker, BackendServer.Params p, String msg) {
		JsonObject address = Db.find("addresses", "id", p.get("address"));
		JsonObject service = Db.find("services", "id", p.get("service_id"));
		long start = p.getInt("service_starttime", 0), end = p.getInt("service_endtime", 0);
		if (service == null)
			return Db.fail("请选择服务类别");
		if (address == null || !Db.str(address, "uid").equals(Db.str(user, "id")))
			return Db.fail("请选择服务地址");
		if (p.get("introduce").trim().isEmpty())
			return Db.fail("请填写服务内容");
		if (start <= 0 || end <= start)
			return Db.fail("请选择正确的服务时间");
		JsonObject row = new JsonObject();
		int id = Db.nextId("reservations");
		row.addProperty("id", id + "");
		row.addProperty("order_no", "S" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
		row.addProperty("user_id", Db.str(user, "id"));
		row.addProperty("user_name", Db.str(address, "consignee"));
		row.addProperty("mobile", p.get("mobile"));
		row.addProperty("address_id", Db.str(address, "id"));
		row.addProperty("address", Db.str(address, "address"));
		row.addProperty("site_id", p.get("siteid"));
		row.addProperty("service_user_id", worker == null ? "" : Db.str(worker, "id"));
		row.addProperty("service_user_name", worker == null ? "" : Db.str(worker, "nick_name"));
		row.addProperty("service_class_id", Db.str(service, "id"));
		row.addProperty("service_class_name", Db.str(service, "name"));
		row.addProperty("service_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start * 1000))
				+ "-" + new SimpleDateFormat("HH:mm").format(new Date(end * 1000)));
		row.addProperty("message", p.get("introduce"));
		row.addProperty("status", worker == null ? "0" : "1");
		row.addProperty("add_time", now());
		row.addProperty("accept_time", "");
		row.addProperty("complete_time", "");
		Db.table("reservations").add(row);
		return Db.reply(true, msg, null);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** one tab of bookings (status_type unpick / inservice / finish), newest first, 1-based pages */
	static JsonElement page(List<JsonObject> rows, BackendServer.Params p) {
		String tab = p.get("status_type");
		List<JsonObject> out = new ArrayList<>();
		for (int i = rows.size() - 1; i >= 0; i--) {
			String s = Db.str(rows.get(i), "status");
			String t = s.equals("0") || s.equals("1") ? "unpick" : s.equals("2") ? "inservice" : "finish";
			if (t.equals(tab))
				out.add(out(rows.get(i)));
		}
		return Db.page(out, p.getInt("pageindex", 1), p.getInt("pagesize", 15), false);
	}

	/** the booking as the app reads it, with the texts of its status */
	static JsonObject out(JsonObject row) {
		JsonObject o = row.deepCopy();
		String s = Db.str(row, "status");
		String text = s.equals("0") ? "等待接单" : s.equals("1") ? "待接单" : s.equals("2") ? "服务中"
				: s.equals("3") ? "待评价" : s.equals("4") ? "已评价" : s.equals("-1") ? "已取消" : "已拒绝";
		o.addProperty("service_state", s);
		o.addProperty("service_state_text", text);
		o.addProperty("status_lable", text);
		return o;
	}
}

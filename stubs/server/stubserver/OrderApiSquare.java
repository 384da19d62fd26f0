/*
 * Part of the backend stand-in (see BackendServer): /api/order yue — booking a chosen worker for a
 * service (Square area). The booking goes to table reservations (see OrderApiWorker), waiting for
 * the worker to accept.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OrderApiSquare implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("yue"))
			return null;
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		JsonObject worker = Db.find("workers", "id", p.get("worker"));
		JsonObject service = Db.find("services", "id", p.get("service_id"));
		JsonObject address = Db.find("addresses", "id", p.get("address"));
		long start = p.getInt("service_starttime", 0), end = p.getInt("service_endtime", 0);
		if (worker == null)
			return Db.fail("小工不存在");
		if (service == null || !worker.getAsJsonArray("services").toString().contains("\"" + Db.str(service, "id") + "\""))
			return Db.fail("请选择小工提供的服务");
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
		row.addProperty("service_user_id", Db.str(worker, "id"));
		row.addProperty("service_user_name", Db.str(worker, "nick_name"));
		row.addProperty("service_class_id", Db.str(service, "id"));
		row.addProperty("service_class_name", Db.str(service, "name"));
		row.addProperty("service_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start * 1000))
				+ "-" + new SimpleDateFormat("HH:mm").format(new Date(end * 1000)));
		row.addProperty("message", p.get("introduce"));
		row.addProperty("status", "1");
		row.addProperty("add_time", OrderApiWorker.now());
		row.addProperty("accept_time", "");
		row.addProperty("complete_time", "");
		Db.table("reservations").add(row);
		return Db.reply(true, "预约成功", null);
	}
}

/*
 * Part of the backend stand-in (see BackendServer): /api/order yue — booking a chosen worker for a
 * service (Square area). The booking goes to table reservations (see OrderApiWorker), waiting for
 * the worker to accept.
 */
package stubserver;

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
		if (worker == null)
			return Db.fail("小工不存在");
		if (service == null || !worker.getAsJsonArray("services").toString().contains("\"" + Db.str(service, "id") + "\""))
			return Db.fail("请选择小工提供的服务");
		return OrderApiWorker.book(user, worker, p, "预约成功");
	}
}

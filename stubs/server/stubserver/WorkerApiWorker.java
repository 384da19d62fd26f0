/*
 * Part of the backend stand-in (see BackendServer): /api/worker — a worker's service orders
 * (accept, refuse, finish), applying as a worker (table worker_applications: status "2" under
 * review, "3" refused), the worker home, editing the profile and the availability. An approved
 * worker is a row of table workers (status "0") whose user_id is the user's.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class WorkerApiWorker implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		switch (action) {
		case "MyOrderList":
		case "MyOrderDetials":
		case "AcceptOrder":
		case "RefuseOrder":
		case "FinishOrder":
		case "apply":
		case "editworker":
		case "home":
		case "setworkerstate":
			break;
		default:
			return null;
		}
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		String uid = Db.str(user, "id");
		JsonObject worker = Db.find("workers", "user_id", uid);
		JsonObject application = Db.find("worker_applications", "user_id", uid);
		if (action.equals("apply"))
			return apply(user, worker, application, p);
		if (action.equals("home"))
			return worker != null ? Db.ok(home(worker)) : application != null ? Db.ok(home(user, application))
					: Db.fail("您还没有申请成为小工");
		if (worker == null)
			return Db.fail("您还不是小工");
		if (action.equals("MyOrderList"))
			return Db.ok(OrderApiWorker.page(Db.where("reservations", "service_user_id", Db.str(worker, "id")), p));
		if (action.equals("editworker")) {
			String error = profile(worker, p);
			return error != null ? Db.fail(error) : Db.reply(true, "修改信息成功", null);
		}
		if (action.equals("setworkerstate")) {
			worker.addProperty("worker_state", p.get("workerstate").equals("4") ? "休息中" : "可接单");
			return Db.reply(true, "设置成功", null);
		}
		JsonObject row = Db.find("reservations", "id", p.get("orderid"));
		if (row == null || !Db.str(row, "service_user_id").equals(Db.str(worker, "id")))
			return Db.fail("订单不存在");
		String status = Db.str(row, "status");
		if (action.equals("MyOrderDetials"))
			return Db.ok(OrderApiWorker.out(row));
		if (action.equals("AcceptOrder") && status.equals("1")) {
			row.addProperty("status", "2");
			row.addProperty("accept_time", OrderApiWorker.now());
			return Db.reply(true, "接单成功", null);
		}
		if (action.equals("RefuseOrder") && status.equals("1")) {
			row.addProperty("status", "-2");
			return Db.reply(true, "已拒绝该订单", null);
		}
		if (action.equals("FinishOrder") && status.equals("2")) {
			row.addProperty("status", "3");
			row.addProperty("complete_time", OrderApiWorker.now());
			return Db.reply(true, "服务已完成", null);
		}
		return Db.fail("订单状态已改变");
	}

	/** a new application, or a refused one sent again; it waits for review */
	private static JsonElement apply(JsonObject user, JsonObject worker, JsonObject application, BackendServer.Params p) {
		if (worker != null)
			return Db.fail("您已经是小工了");
		if (application != null && Db.str(application, "status").equals("2"))
			return Db.fail("您的申请正在审核中");
		JsonObject row = application != null ? application : new JsonObject();
		String error = profile(row, p);
		if (error != null)
			return Db.fail(error);
		if (application == null) {
			row.addProperty("id", Db.nextId("worker_applications") + "");
			row.addProperty("user_id", Db.str(user, "id"));
			Db.table("worker_applications").add(row);
		}
		row.addProperty("site_id", p.get("siteid"));
		row.addProperty("avatar", Db.str(user, "headUrl"));
		row.addProperty("status", "2");
		row.addProperty("add_time", OrderApiWorker.now());
		return Db.reply(true, "申请已提交，请等待审核", null);
	}

	/** writes the form's fields into a worker (or application) row; the error, or null */
	private static String profile(JsonObject row, BackendServer.Params p) {
		String start = time(p.get("service_starttime")), end = time(p.get("service_endtime"));
		for (String f : new String[] { "nick_name", "mobile", "address", "service_area", "serviceid", "introduce" })
			if (p.get(f).trim().isEmpty())
				return "请填写完整的信息";
		if (start == null || end == null)
			return "请选择服务时间";
		JsonArray services = new JsonArray();
		for (String id : p.get("serviceid").split(","))
			if (Db.find("services", "id", id.trim()) != null)
				services.add(id.trim());
		if (services.size() == 0)
			return "请选择服务类别";
		row.addProperty("nick_name", p.get("nick_name"));
		row.addProperty("telphone", p.get("mobile"));
		row.addProperty("address", p.get("address"));
		row.addProperty("service_area", p.get("service_area"));
		row.addProperty("worker_type", p.get("worker_type").equals("3") ? "商家" : "个人");
		row.add("services", services);
		row.addProperty("serviceTime", start + "--" + end);
		row.addProperty("introduce", p.get("introduce"));
		return null;
	}

	/** "H:mm" of a time of day sent as seconds, or null */
	private static String time(String seconds) {
		try {
			return new SimpleDateFormat("H:mm").format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** an approved worker's home: the profile and the two states to choose from */
	private static JsonObject home(JsonObject worker) {
		JsonObject d = profileOut(worker, Db.str(worker, "avatar"));
		d.addProperty("status", "0");
		d.addProperty("worker_state", Db.str(worker, "worker_state"));
		JsonArray states = new JsonArray();
		for (String[] s : new String[][] { { "可接单", "0" }, { "休息中", "4" } }) {
			JsonObject o = new JsonObject();
			o.addProperty("name", s[0]);
			o.addProperty("value", s[1]);
			states.add(o);
		}
		d.add("setState", states);
		return d;
	}

	/** an application's state: under review or refused */
	private static JsonObject home(JsonObject user, JsonObject application) {
		JsonObject d = profileOut(application, Db.str(user, "headUrl"));
		String status = Db.str(application, "status");
		d.addProperty("status", status);
		d.addProperty("worker_state", status.equals("3") ? "审核失败" : "审核中");
		return d;
	}

	private static JsonObject profileOut(JsonObject row, String headUrl) {
		JsonObject d = new JsonObject();
		for (String f : new String[] { "nick_name", "telphone", "address", "service_area", "serviceTime", "introduce" })
			d.addProperty(f, Db.str(row, f));
		d.addProperty("headUrl", headUrl);
		d.addProperty("mobile", Db.str(row, "telphone"));
		// the app reads "小工" as a person (ApplyWorker's edit form)
		d.addProperty("usertype", Db.str(row, "worker_type").equals("商家") ? "商家" : "小工");
		d.add("serviceList", IndexApiSquare.serviceList(row));
		return d;
	}
}

/*
 * Part of the backend stand-in (see BackendServer): /api/comment ordercomment, add — the review of
 * a finished service booking (table worker_comments).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CommentApiWorker implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("ordercomment") && !action.equals("add"))
			return null;
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		String orderId = p.get("orderid");
		JsonObject comment = Db.find("worker_comments", "order_id", orderId);
		if (action.equals("ordercomment"))
			return comment == null ? Db.fail("评价不存在") : Db.ok(comment);
		JsonObject row = Db.find("reservations", "id", orderId);
		if (row == null || !Db.str(row, "user_id").equals(Db.str(user, "id")) || !Db.str(row, "status").equals("3"))
			return Db.fail("该订单不能评价");
		if (p.get("content").trim().isEmpty())
			return Db.fail("请填写评价内容");
		comment = new JsonObject();
		comment.addProperty("id", Db.nextId("worker_comments") + "");
		comment.addProperty("order_id", orderId);
		comment.addProperty("worker_id", Db.str(row, "service_user_id"));
		comment.addProperty("user_id", Db.str(user, "id"));
		comment.addProperty("user_name", Db.str(user, "nick_name"));
		comment.addProperty("avatar", Db.str(user, "headUrl"));
		comment.addProperty("level", Math.max(0, Math.min(5, p.getInt("level", 0))));
		comment.addProperty("content", p.get("content"));
		comment.addProperty("add_time", OrderApiWorker.now());
		Db.table("worker_comments").add(comment);
		row.addProperty("status", "4");
		return Db.reply(true, "评价成功", null);
	}
}

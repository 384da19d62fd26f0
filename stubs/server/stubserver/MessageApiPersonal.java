/*
 * Part of the backend stand-in (see BackendServer): /api/Message msglist, delmsg, hasread — the
 * user's messages (table messages: id, user_id, type "0" text / "1" link, title, content,
 * is_read "0" unread / "1", post_time). Their pages are PagesApi's /content/message/detail?id=.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MessageApiPersonal implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("msglist") && !action.equals("delmsg") && !action.equals("hasread"))
			return null;
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		String uid = Db.str(user, "id");
		if (action.equals("msglist")) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject m : Db.where("messages", "user_id", uid))
				if (p.get("type").equals("99") || p.get("type").equals(Db.str(m, "type")))
					rows.add(0, m);
			return Db.ok(Db.page(rows, p.getInt("pageIndex", 1), p.getInt("pageSize", 15), false));
		}
		JsonObject m = Db.find("messages", "id", p.get("msgid"));
		if (m == null || !Db.str(m, "user_id").equals(uid))
			return Db.fail("消息不存在");
		if (action.equals("delmsg"))
			Db.table("messages").remove(m);
		else
			m.addProperty("is_read", "1");
		return Db.reply(true, "成功", null);
	}
}

/*
 * Part of the backend stand-in (see BackendServer): /api/signin — the daily sign-in (Square area).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SigninApiSquare implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("signin"))
			return null;
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		String today = AccountApi.today();
		if (Db.str(user, "lastSignDate").equals(today))
			return Db.fail("今天已签到");
		user.addProperty("lastSignDate", today);
		JsonObject row = new JsonObject();
		row.addProperty("id", Db.nextId("signins") + "");
		row.addProperty("user_id", Db.str(user, "id"));
		row.addProperty("date", today);
		Db.table("signins").add(row);
		return Db.reply(true, "签到成功", null);
	}
}

/*
 * Part of the backend stand-in (see BackendServer): /api/member PartUserInfo — the logged-in
 * user's points, avatar and unread messages. The other member actions are in MemberApiPersonal.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MemberApi implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("PartUserInfo"))
			return null;
		JsonObject user = Db.user(p);
		return user == null ? Db.fail("请先登录") : Db.ok(AccountApi.userData(user));
	}
}

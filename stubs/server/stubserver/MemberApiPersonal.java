/*
 * Part of the backend stand-in (see BackendServer): /api/member uploadheadpic, editnickname,
 * setorderpush, setmessagepush — the logged-in user's avatar, nickname and push switches
 * (PartUserInfo is MemberApi's). An uploaded avatar (Base64 JPEG) is kept in Db.files and served
 * by PagesApi under the path that the reply gives, which becomes the user's headUrl.
 */
package stubserver;

import java.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class MemberApiPersonal implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		switch (action) {
		case "uploadheadpic":
		case "editnickname":
		case "setorderpush":
		case "setmessagepush":
			break;
		default:
			return null;
		}
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		switch (action) {
		case "uploadheadpic":
			byte[] picture;
			try {
				picture = Base64.getDecoder().decode(p.get("picture"));
			} catch (IllegalArgumentException e) {
				picture = new byte[0];
			}
			if (picture.length == 0)
				return Db.fail("图片不能为空");
			String path = "/upload/avatar" + Db.str(user, "id") + "-" + (Db.files.size() + 1) + ".jpg";
			Db.files.put(path, picture);
			user.addProperty("headUrl", path);
			return Db.reply(true, "上传成功", new JsonPrimitive(path));
		case "editnickname":
			if (p.get("nickName").trim().isEmpty())
				return Db.fail("昵称不能为空");
			user.addProperty("nick_name", p.get("nickName").trim());
			return Db.reply(true, "修改成功", null);
		default:
			String field = action.equals("setorderpush") ? "isOrderPush" : "isMessagePush";
			user.addProperty(field, p.get(field).equals("1"));
			return Db.reply(true, "设置成功", null);
		}
	}
}

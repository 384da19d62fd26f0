/*
 * Part of the backend stand-in (see BackendServer): /api/account — verification codes,
 * register, login, find password.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AccountApi implements BackendServer.Api {

	static final Random RANDOM = new Random();

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		String phone = p.get("phone");
		JsonObject user = Db.find("users", "mobile", phone);
		switch (action) {
		case "getcode": {
			String type = p.get("type");
			if (type.equals("reg") && user != null)
				return Db.fail("该手机号已注册");
			if (type.equals("findpwd") && user == null)
				return Db.fail("该手机号未注册");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JsonObject row = new JsonObject();
			row.addProperty("key", phone + "/" + type);
			row.addProperty("code", code);
			Db.table("codes").remove(Db.find("codes", "key", phone + "/" + type));
			Db.table("codes").add(row);
			// the code is sent by SMS; register and findpwd check it
			return Db.reply(true, "验证码已发送", null);
		}
		case "register": {
			if (user != null)
				return Db.fail("该手机号已注册");
			if (!checkCode(phone, "reg", p.get("code")))
				return Db.fail("验证码错误");
			user = new JsonObject();
			user.addProperty("id", Db.nextId("users") + "");
			user.addProperty("mobile", phone);
			user.addProperty("password", p.get("password"));
			user.addProperty("nick_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
			user.addProperty("user_name", phone);
			user.addProperty("headUrl", "");
			user.addProperty("point", 0);
			user.addProperty("status", 0);
			user.addProperty("user_category", "1");
			user.addProperty("referrer", p.get("referrer").isEmpty() ? "0" : p.get("referrer"));
			user.addProperty("site_id", p.getInt("siteid", 1));
			user.addProperty("isOrderPush", true);
			user.addProperty("isMessagePush", true);
			user.addProperty("lastSignDate", "");
			Db.table("users").add(user);
			return session(user, "注册成功");
		}
		case "login":
			if (user == null) {
				JsonObject r = Db.reply(false, "该账号未注册", null);
				r.addProperty("exmsg", "用户不存在");
				return r;
			}
			if (!Db.str(user, "password").equals(p.get("password")))
				return Db.fail("密码错误");
			return session(user, "登录成功");
		case "findpwd":
			if (user == null || !checkCode(phone, "findpwd", p.get("code")))
				return Db.fail("验证码错误");
			user.addProperty("password", p.get("password"));
			return Db.reply(true, "密码已重置", null);
		default:
			return null;
		}
	}

	private static boolean checkCode(String phone, String type, String code) {
		JsonObject row = Db.find("codes", "key", phone + "/" + type);
		return row != null && Db.str(row, "code").equals(code);
	}

	/** a login reply: the user's token and data */
	private static JsonObject session(JsonObject user, String msg) {
		if (Db.str(user, "token").isEmpty())
			user.addProperty("token", UUID.randomUUID().toString());
		JsonObject r = Db.reply(true, msg, userData(user));
		r.addProperty("token", Db.str(user, "token"));
		return r;
	}

	/** the user as Bean_Regist reads it */
	static JsonObject userData(JsonObject user) {
		JsonObject d = user.deepCopy();
		d.remove("password");
		d.remove("token");
		d.remove("lastSignDate");
		JsonObject site = Db.find("sites", "id", Db.str(user, "site_id"));
		d.addProperty("site_name", site == null ? "" : Db.str(site, "name"));
		d.addProperty("todayIsSign", Db.str(user, "lastSignDate").equals(today()));
		int unread = 0;
		for (JsonObject m : Db.where("messages", "user_id", Db.str(user, "id")))
			if (Db.str(m, "is_read").equals("0"))
				unread++;
		d.addProperty("unreadMsgCount", unread);
		return d;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}

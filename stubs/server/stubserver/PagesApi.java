/*
 * Part of the backend stand-in (see BackendServer): the plain GETs that the app's web views and
 * image loads make (article pages, uploaded images).
 */
package stubserver;

import com.google.gson.JsonObject;

public class PagesApi {

	static class Page {
		byte[] body;
		String type;

		Page(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	static Page serve(String path, BackendServer.Params p) throws Exception {
		byte[] file = Db.files.get(path);
		if (file != null)
			return new Page(file, "image/jpeg");
		if (path.startsWith("/content/article/")) {
			JsonObject a = Db.find("articles", "name", path.substring("/content/article/".length()));
			if (a != null)
				return html(Db.str(a, "title"), Db.str(a, "content"));
		}
		if (path.equals("/content/message/detail")) {
			JsonObject m = Db.find("messages", "id", p.get("id"));
			if (m != null)
				return html(Db.str(m, "title"), Db.str(m, "content"));
		}
		return html("404", "页面不存在");
	}

	static Page html(String title, String content) throws Exception {
		return new Page(("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + content + "</p></body></html>").getBytes("UTF-8"), "text/html; charset=utf-8");
	}
}

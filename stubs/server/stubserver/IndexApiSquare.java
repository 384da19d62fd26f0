/*
 * Part of the backend stand-in (see BackendServer): /api/index — the square's home (top services,
 * banners, top shops), workers of a category (list, num, detail), and the searches
 * (beforesearch, search, searchindex) (Square area).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class IndexApiSquare implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		String site = p.get("siteid");
		String keywords = p.get("keywords").trim();
		switch (action) {
		case "topservices":
			// the home grid shows 7 of them and "更多" in the 8th cell
			List<JsonObject> services = SiteApiSquare.services(site);
			return Db.ok(Db.array(services.subList(0, Math.min(8, services.size()))));
		case "getsliderimgs":
			return Db.ok(Db.array(Db.where("banners", "site_id", site)));
		case "topshop": {
			List<JsonObject> shops = shops(site, "", p);
			shops.sort(Comparator.comparingDouble(s -> s.get("meters").getAsDouble()));
			return Db.ok(Db.array(shops.subList(0, Math.min(5, shops.size()))));
		}
		case "list": {
			// pageindex is 0-based here
			List<JsonObject> workers = workers(site, p.get("serviceid"), keywords, p);
			return Db.ok(Db.page(workers, p.getInt("pageindex", 0), p.getInt("pagesize", 15), true));
		}
		case "num":
			return Db.ok(Db.GSON.toJsonTree(workers(site, p.get("serviceid"), keywords, p).size()));
		case "searchindex":
			return Db.ok(Db.page(workers(site, "", keywords, p), p.getInt("pageindex", 1), p.getInt("pagesize", 15), false));
		case "detail":
			return detail(p.get("id"));
		case "beforesearch": {
			JsonArray data = new JsonArray();
			if (!p.get("stype").equals("mall"))
				data.add(count("服务", 1, workers(site, "", keywords, p).size()));
			data.add(count("商家", 2, shops(site, keywords, p).size()));
			data.add(count("商品", 3, goods(site, keywords).size()));
			return Db.ok(data);
		}
		case "search": {
			List<JsonObject> rows;
			switch (p.getInt("type", 0)) {
			case 1:
				rows = workers(site, "", keywords, p);
				break;
			case 2:
				rows = shops(site, keywords, p);
				break;
			case 3:
				rows = goods(site, keywords);
				sortGoods(rows, p.get("sortField"), p.get("sort"));
				break;
			default:
				return Db.fail("未知的搜索类别");
			}
			JsonObject data = new JsonObject();
			data.add("list", Db.page(rows, p.getInt("pageindex", 1), p.getInt("pagesize", 15), false));
			return Db.ok(data);
		}
		default:
			return null;
		}
	}

	private static JsonObject count(String name, int type, int value) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.addProperty("value", value);
		o.addProperty("type", type);
		return o;
	}

	/** approved workers of a site, of one category ("" = all), matching the keyword in name or services */
	static List<JsonObject> workers(String site, String serviceId, String keywords, BackendServer.Params p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject w : Db.where("workers", "site_id", site)) {
			if (!Db.str(w, "status").equals("0"))
				continue;
			JsonArray service = new JsonArray();
			String names = Db.str(w, "nick_name");
			boolean inCategory = serviceId.isEmpty();
			for (JsonElement id : w.getAsJsonArray("services")) {
				JsonObject c = Db.find("services", "id", id.getAsString());
				if (c == null)
					continue;
				inCategory |= id.getAsString().equals(serviceId);
				JsonObject s = new JsonObject();
				s.addProperty("name", Db.str(c, "name"));
				s.addProperty("icon_url", Db.str(c, "icon_url"));
				service.add(s);
				names += " " + Db.str(c, "name");
			}
			if (!inCategory || !names.contains(keywords))
				continue;
			JsonObject row = w.deepCopy();
			row.remove("services");
			row.add("service", service);
			row.addProperty("service_id", serviceId);
			row.addProperty("user_category", Db.str(w, "worker_type").equals("商家") ? "3" : "2");
			putDistance(row, w, p);
			rows.add(row);
		}
		rows.sort(Comparator.comparingDouble(r -> r.get("meters").getAsDouble()));
		return rows;
	}

	/** shops of a site matching the keyword, with their distance from the caller */
	static List<JsonObject> shops(String site, String keywords, BackendServer.Params p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject s : Db.where("shops", "site_id", site)) {
			if (!(Db.str(s, "shop_name") + " " + Db.str(s, "short_title") + " " + Db.str(s, "introduce")).contains(keywords))
				continue;
			JsonObject row = s.deepCopy();
			putDistance(row, s, p);
			rows.add(row);
		}
		return rows;
	}

	/** goods sold by the shops of a site, matching the keyword in their name */
	static List<JsonObject> goods(String site, String keywords) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Db.table("goods")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject shop = Db.find("shops", "id", Db.str(g, "shop_id"));
			if (shop != null && Db.str(shop, "site_id").equals(site) && Db.str(g, "name").contains(keywords))
				rows.add(g);
		}
		return rows;
	}

	/** sortField "sales" or "price", sort "desc" or "asc"; "" keeps the stored order */
	static void sortGoods(List<JsonObject> rows, String field, String sort) {
		Comparator<JsonObject> c;
		if (field.equals("sales"))
			c = Comparator.comparingDouble(g -> SiteApiSquare.num(Db.str(g, "sales")));
		else if (field.equals("price"))
			c = Comparator.comparingDouble(IndexApiSquare::price);
		else
			return;
		rows.sort(sort.equals("desc") ? c.reversed() : c);
	}

	/** what the buyer pays: the discount price when there is one */
	static double price(JsonObject g) {
		double discount = SiteApiSquare.num(Db.str(g, "discount_price"));
		return discount > 0 ? discount : SiteApiSquare.num(Db.str(g, "sell_price"));
	}

	private static JsonObject detail(String id) {
		JsonObject w = Db.find("workers", "id", id);
		if (w == null)
			return Db.fail("小工不存在");
		JsonObject d = new JsonObject();
		for (String f : new String[] { "nick_name", "telphone", "worker_state", "service_area", "introduce", "address", "serviceTime", "status" })
			d.addProperty(f, Db.str(w, f));
		d.addProperty("usertype", Db.str(w, "worker_type"));
		d.addProperty("headUrl", Db.str(w, "avatar"));
		d.addProperty("mobile", Db.str(w, "telphone"));
		d.addProperty("commentNum", Db.where("worker_comments", "worker_id", id).size() + "");
		d.add("serviceList", serviceList(w));
		return Db.ok(d);
	}

	/** the worker's (or application's) service categories */
	static JsonArray serviceList(JsonObject w) {
		JsonArray list = new JsonArray();
		for (JsonElement sid : w.getAsJsonArray("services")) {
			JsonObject c = Db.find("services", "id", sid.getAsString());
			if (c == null)
				continue;
			JsonObject s = new JsonObject();
			s.addProperty("service_id", Db.str(c, "id"));
			s.addProperty("name", Db.str(c, "name"));
			s.addProperty("icon_url", Db.str(c, "icon_url"));
			list.add(s);
		}
		return list;
	}

	/** adds "distance" (text) and "meters" from the caller's latitude/longitude */
	static void putDistance(JsonObject row, JsonObject from, BackendServer.Params p) {
		double m = meters(SiteApiSquare.num(p.get("latitude")), SiteApiSquare.num(p.get("longitude")),
				SiteApiSquare.num(Db.str(from, "latitude")), SiteApiSquare.num(Db.str(from, "longitude")));
		row.addProperty("meters", Double.isNaN(m) ? 0 : m);
		row.addProperty("distance", Double.isNaN(m) ? "" : m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
	}

	/** great-circle distance in meters */
	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}
}

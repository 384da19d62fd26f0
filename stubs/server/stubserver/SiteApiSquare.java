/*
 * Part of the backend stand-in (see BackendServer): /api/site — the default site, the site by
 * location, the site list and a site's service categories (Square area).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SiteApiSquare implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		switch (action) {
		case "getdefaultsite":
			return Db.ok(defaultSite());
		case "getsitebylocation": {
			// the nearest site to the point; without a point, the default one
			double lat = num(p.get("latitude")), lng = num(p.get("longitude"));
			JsonObject best = defaultSite();
			if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
				double min = Double.MAX_VALUE;
				for (JsonElement e : Db.table("sites")) {
					JsonObject s = e.getAsJsonObject();
					double d = IndexApiSquare.meters(lat, lng, num(Db.str(s, "latitude")), num(Db.str(s, "longitude")));
					if (d < min) {
						min = d;
						best = s;
					}
				}
			}
			return Db.ok(best);
		}
		case "sitelist":
			return Db.ok(Db.table("sites"));
		case "getsiteservicelist":
			return Db.ok(Db.array(services(p.get("siteid"))));
		default:
			return null;
		}
	}

	static JsonObject defaultSite() {
		JsonObject site = Db.find("sites", "is_default", "1");
		return site != null ? site : Db.table("sites").get(0).getAsJsonObject();
	}

	/** the service categories of a site, in their order */
	static List<JsonObject> services(String siteId) {
		List<JsonObject> rows = new ArrayList<>(Db.where("services", "site_id", siteId));
		rows.sort(Comparator.comparingInt(r -> Integer.parseInt(Db.str(r, "sort_id"))));
		return rows;
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}

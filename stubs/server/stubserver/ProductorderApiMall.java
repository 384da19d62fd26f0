/*
 * Part of the backend stand-in (see BackendServer): /api/ProductOrder CreateOrder (one order per
 * shop from cart lines, which then leave the cart), buy (one order of one good) and addcomment
 * (a comment on a goods line of a completed order) (Mall area). Orders go into table orders in the
 * shape that ProductorderApiPersonal reads. The server computes each total: goods + delivery fee
 * (0 for self pickup, express_id 3, or above the shop's free-shipping threshold) - coupon. The reply
 * carries the pay parameters of the chosen way (PayApiPersonal's GetPayParams); data null means the
 * total is 0, and those orders are paid at once.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class ProductorderApiMall implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (!action.equals("CreateOrder") && !action.equals("buy") && !action.equals("addcomment"))
			return null;
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		if (action.equals("addcomment"))
			return comment(user, p);
		try {
			JsonObject info = JsonParser.parseString(p.get("orderinfo")).getAsJsonObject();
			boolean buy = action.equals("buy");
			String payment = buy ? p.get("payment_id") : Db.str(info, "payment_id");
			if (!payment.equals("1") && !payment.equals("2"))
				throw new IllegalArgumentException("请选择支付方式");
			if (Db.str(info, "accept_name").isEmpty())
				throw new IllegalArgumentException("请填写收货地址");
			List<JsonObject> orders = new ArrayList<>();
			List<JsonObject> cart = new ArrayList<>();
			if (buy) {
				JsonObject line = new JsonObject();
				for (String f : new String[] { "product_id", "specification_id", "quantity" })
					line.addProperty(f, p.get(f));
				orders.add(order(user, info, Arrays.asList(line), p.getInt("express_id", -1),
						p.getInt("user_conpon_id", -1), p.get("message")));
			} else {
				for (String id : Db.str(info, "CartIds").split("-")) {
					JsonObject line = Db.find("cart", "id", id);
					if (line == null || !Db.str(line, "user_id").equals(Db.str(user, "id")))
						throw new IllegalArgumentException("购物车中的商品已失效");
					cart.add(line);
				}
				for (JsonElement e : info.getAsJsonArray("shopOrders")) {
					JsonObject shopOrder = e.getAsJsonObject();
					List<JsonObject> lines = new ArrayList<>();
					for (JsonObject line : cart)
						if (Db.str(line, "shop_id").equals(Db.str(shopOrder, "shop_id")))
							lines.add(line);
					orders.add(order(user, info, lines, shopOrder.get("express_id").getAsInt(),
							shopOrder.get("user_conpon_id").getAsInt(), Db.str(shopOrder, "message")));
				}
			}
			return commit(orders, cart, payment, p);
		} catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
			return Db.fail(e.getMessage() == null ? "下单失败" : e.getMessage());
		}
	}

	/** an unpaid order of one shop's lines (product_id, specification_id, quantity), not stored yet */
	private static JsonObject order(JsonObject user, JsonObject info, List<JsonObject> lines, int expressId,
			int couponId, String message) {
		if (lines.isEmpty())
			throw new IllegalArgumentException("请选择要结算的商品");
		if (expressId != 1 && expressId != 3)
			throw new IllegalArgumentException("请选择快递方式！");
		JsonObject shop = null;
		JsonArray plist = new JsonArray();
		double goodsTotal = 0, couponGoods = 0, maxFee = 0;
		for (JsonObject line : lines) {
			JsonObject g = Db.find("goods", "id", Db.str(line, "product_id"));
			JsonObject spec = ProductApiMall.spec(g, Db.str(line, "specification_id"));
			int quantity = line.get("quantity").getAsInt();
			if (spec == null || quantity < 1 || quantity > spec.get("inventory").getAsInt())
				throw new IllegalArgumentException("库存不足,无法购买");
			if (expressId == 3 && !g.get("is_slide").getAsBoolean())
				throw new IllegalArgumentException(Db.str(g, "name") + "不支持上门自提");
			shop = Db.find("shops", "id", Db.str(g, "shop_id"));
			double price = ProductApiMall.price(spec);
			goodsTotal += price * quantity;
			if (g.get("is_coupon").getAsBoolean())
				couponGoods += price * quantity;
			maxFee = Math.max(maxFee, g.get("express_fee").getAsDouble());
			JsonObject item = new JsonObject();
			item.add("product_id", g.get("id"));
			item.add("name", g.get("name"));
			item.add("img_url", spec.get("img_url"));
			item.add("spec_text", spec.get("name"));
			item.add("specification_id", spec.get("id"));
			item.addProperty("real_price", price);
			item.addProperty("quantity", quantity);
			item.addProperty("return_amount", round(price * quantity));
			item.addProperty("status", 0);
			item.addProperty("could_comment", false);
			item.addProperty("iscomment", false);
			plist.add(item);
		}
		int free = shop.get("chargediscount").getAsInt();
		double fee = expressId == 3 || free == 0 || free > 0 && goodsTotal > free ? 0 : maxFee;
		JsonObject coupon = null;
		if (couponId != -1) {
			coupon = Db.find("user_coupons", "id", couponId + "");
			if (coupon == null || !Db.str(coupon, "user_id").equals(Db.str(user, "id"))
					|| !Db.str(coupon, "shop_id").equals(Db.str(shop, "id")) || coupon.get("status").getAsInt() != 0
					|| couponGoods < coupon.get("limit_amount").getAsDouble())
				throw new IllegalArgumentException("不满足消费条件，无法使用该电子券");
		}
		double couponAmount = coupon == null ? 0 : coupon.get("amount").getAsDouble();
		JsonObject o = new JsonObject();
		o.addProperty("user_id", Integer.parseInt(Db.str(user, "id")));
		o.addProperty("shop_id", Integer.parseInt(Db.str(shop, "id")));
		o.add("shop_name", shop.get("shop_name"));
		o.addProperty("status", 1);
		o.addProperty("payment_status", 1);
		o.addProperty("express_status", 0);
		o.addProperty("express_id", expressId);
		o.addProperty("express_fee", fee);
		o.addProperty("payable_amount", round(goodsTotal));
		o.addProperty("order_amount", round(goodsTotal + fee));
		o.addProperty("coupon_amount", couponAmount);
		o.addProperty("real_amount", round(Math.max(0, goodsTotal + fee - couponAmount)));
		o.addProperty("payment_fee", 0);
		o.addProperty("point", 0);
		o.addProperty("remark", "");
		o.addProperty("message", message);
		o.add("username", info.get("accept_name"));
		o.add("phone", info.get("mobile"));
		o.add("address", info.get("address"));
		o.addProperty("addressid", Db.str(info, "address_id").matches("\\d+") ? info.get("address_id").getAsInt() : 0);
		o.addProperty("user_conpon_id", couponId);
		o.addProperty("add_time", now());
		for (String f : new String[] { "paymenName", "payment_time", "express_time", "confirm_time", "complete_time", "cancle_time" })
			o.addProperty(f, "");
		o.add("plist", plist);
		return o;
	}

	/** stores the orders, uses their coupons and stock, empties their cart lines; answers the pay reply */
	private static JsonElement commit(List<JsonObject> orders, List<JsonObject> cart, String payment,
			BackendServer.Params p) {
		double total = 0;
		StringBuilder ids = new StringBuilder();
		int lineId = 0;
		for (JsonElement e : Db.table("orders"))
			for (JsonElement l : e.getAsJsonObject().getAsJsonArray("plist"))
				lineId = Math.max(lineId, Db.str(l.getAsJsonObject(), "id").matches("\\d+") ? l.getAsJsonObject().get("id").getAsInt() : 0);
		for (JsonObject o : orders) {
			int id = Db.nextId("orders");
			o.addProperty("id", id);
			o.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
			o.addProperty("payment_id", Integer.parseInt(payment));
			int n = 0;
			for (JsonElement e : o.getAsJsonArray("plist")) {
				JsonObject item = e.getAsJsonObject();
				item.addProperty("id", ++lineId);
				item.addProperty("order_id", id);
				item.addProperty("goods_no", Db.str(o, "order_no") + "-" + ++n);
				JsonObject g = Db.find("goods", "id", Db.str(item, "product_id"));
				JsonObject spec = ProductApiMall.spec(g, Db.str(item, "specification_id"));
				int quantity = item.get("quantity").getAsInt();
				spec.addProperty("inventory", spec.get("inventory").getAsInt() - quantity);
				spec.addProperty("sales", (Integer.parseInt(Db.str(spec, "sales")) + quantity) + "");
				g.addProperty("sales", (Integer.parseInt(Db.str(g, "sales")) + quantity) + "");
			}
			JsonObject coupon = Db.find("user_coupons", "id", Db.str(o, "user_conpon_id"));
			if (coupon != null) {
				coupon.addProperty("status", 1);
				coupon.addProperty("statusText", "已使用");
				coupon.addProperty("order_id", id);
				coupon.addProperty("use_time", now());
			}
			Db.table("orders").add(o);
			total += o.get("real_amount").getAsDouble();
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		for (JsonObject line : cart)
			Db.table("cart").remove(line);
		if (total == 0) {
			for (JsonObject o : orders) {
				o.addProperty("status", 2);
				o.addProperty("payment_status", 2);
				o.addProperty("paymenName", "无需支付");
				o.addProperty("payment_time", now());
			}
			return Db.reply(true, "下单成功", null);
		}
		BackendServer.Params pay = new BackendServer.Params();
		pay.put("token", p.get("token"));
		pay.put("orderids", ids.toString());
		pay.put("payment_id", payment);
		return new PayApiPersonal().handle("GetPayParams", pay);
	}

	/** a comment on a goods line of the user's completed order; the line shows as commented */
	private static JsonElement comment(JsonObject user, BackendServer.Params p) {
		JsonObject o = Db.find("orders", "id", p.get("orderid"));
		JsonObject line = null;
		if (o != null && Db.str(o, "user_id").equals(Db.str(user, "id")) && o.get("status").getAsInt() == 4)
			for (JsonElement e : o.getAsJsonArray("plist"))
				if (Db.str(e.getAsJsonObject(), "product_id").equals(p.get("pid"))
						&& (p.get("goods_no").isEmpty() || Db.str(e.getAsJsonObject(), "goods_no").equals(p.get("goods_no"))))
					line = e.getAsJsonObject();
		if (line == null || line.get("iscomment").getAsBoolean())
			return Db.fail("该商品不能评价");
		int level = p.getInt("level", 0);
		if (p.get("content").trim().isEmpty() || level < 1 || level > 5)
			return Db.fail("请输入评价内容");
		int id = Db.nextId("goods_comments");
		JsonArray pics = new JsonArray();
		for (String picture : p.get("picture").split(",")) {
			if (picture.isEmpty())
				continue;
			String path = "/upload/comment/" + id + "_" + (pics.size() + 1) + ".jpg";
			Db.files.put(path, Base64.getMimeDecoder().decode(picture));
			JsonObject pic = new JsonObject();
			pic.addProperty("original_path", path);
			pics.add(pic);
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", id);
		c.add("product_id", line.get("product_id"));
		c.add("order_id", o.get("id"));
		c.add("goods_no", line.get("goods_no"));
		c.addProperty("user_id", Integer.parseInt(Db.str(user, "id")));
		c.add("user_name", user.get("nick_name"));
		c.add("avatar", user.get("headUrl"));
		c.addProperty("content", p.get("content").trim());
		c.addProperty("level", level);
		c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		c.add("goodSpecification", line.get("spec_text"));
		c.add("goodsname", line.get("name"));
		c.add("pic", pics);
		Db.table("goods_comments").add(c);
		line.addProperty("iscomment", true);
		return Db.reply(true, "评价成功", null);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}
}

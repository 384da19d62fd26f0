/*
 * Part of the backend stand-in (see BackendServer): /api/Pay GetPayParams — the parameters that
 * the Alipay (payment_id 1: an order-info string) or WeChat (2: a prepay object) SDK is called
 * with for unpaid orders; and notify — the payment provider's own call once an order is paid,
 * which moves it to paid (status 2). Nothing here pays by itself: the SDK stand-ins answer
 * unpaid, and only a test's own call makes them answer paid and sends notify.
 */
package stubserver;

import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class PayApiPersonal implements BackendServer.Api {

	@Override
	public JsonElement handle(String action, BackendServer.Params p) {
		if (action.equals("notify")) {
			for (String id : p.get("out_trade_no").split(",")) {
				JsonObject o = Db.find("orders", "id", id);
				if (o == null || ProductorderApiPersonal.num(o, "status") != 1)
					return Db.fail("订单状态错误");
				o.addProperty("status", 2);
				o.addProperty("payment_status", 2);
				o.addProperty("payment_id", p.getInt("payment_id", 1));
				o.addProperty("paymenName", p.get("payment_id").equals("2") ? "微信支付" : "支付宝");
				o.addProperty("payment_time", ProductorderApiPersonal.now());
			}
			return Db.reply(true, "success", null);
		}
		if (!action.equals("GetPayParams"))
			return null;
		JsonObject user = Db.user(p);
		if (user == null)
			return Db.fail("请先登录");
		String ids = p.get("orderids");
		double total = 0;
		for (String id : ids.split(",")) {
			JsonObject o = ProductorderApiPersonal.order(user, id);
			if (o == null || ProductorderApiPersonal.num(o, "status") != 1)
				return Db.fail("订单不能支付");
			total += o.get("real_amount").getAsDouble();
		}
		String nonce = UUID.randomUUID().toString().replace("-", "");
		if (p.get("payment_id").equals("1"))
			return Db.reply(true, "成功", new JsonPrimitive("partner=\"2088000000000000\"&seller_id=\"pay@locallife.example\""
					+ "&out_trade_no=\"" + ids + "\"&subject=\"本地生活订单\"&body=\"订单" + ids + "\"&total_fee=\""
					+ String.format("%.2f", total) + "\"&notify_url=\"" + BackendServer.url
					+ "/api/Pay?action=notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
					+ "&_input_charset=\"utf-8\"&sign=\"" + nonce + "\"&sign_type=\"RSA\""));
		if (!p.get("payment_id").equals("2"))
			return Db.fail("请选择支付方式");
		JsonObject d = new JsonObject();
		d.addProperty("appid", "wx0000000000000000");
		d.addProperty("partnerid", "1000000001");
		d.addProperty("prepayid", "wx" + ids.replace(",", "") + nonce.substring(0, 12));
		d.addProperty("packages", "Sign=WXPay");
		d.addProperty("noncestr", nonce);
		d.addProperty("timestamp", System.currentTimeMillis() / 1000 + "");
		d.addProperty("sign", nonce.toUpperCase());
		return Db.ok(d);
	}
}

/*
 * Shows a checkout screen for goods handed over from the shopping cart or from a buy-now action,
 * then submits the order and starts payment. onCreate loads the cart extras into a
 * ConfirmOrderAdapter and asks the server for the default delivery address. Every server reply
 * comes back through getData with a flag: 1 for the address, 2 for shop e-tickets and 3 for the
 * order submission. Tapping confirm checks that each shop has a delivery choice and opens a
 * payment dialog; confirming that dialog builds a ClientOrder and posts it. The flag 3 reply then
 * starts Alipay or WeChat Pay, and handler or wxHandler closes the screen.
 */
package com.cysazo.locallifeandroid.shopcart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ConfirmOrderAdapter;
import com.cysazo.locallifeandroid.adapter.GoodsAdapter;
import com.cysazo.locallifeandroid.alipay.AliPayHelper;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_DefaultAddress;
import com.cysazo.locallifeandroid.bean.Bean_DefaultAddress.DefaultAddressContent;
import com.cysazo.locallifeandroid.bean.Bean_Delivery;
import com.cysazo.locallifeandroid.bean.Bean_Goods;
import com.cysazo.locallifeandroid.bean.Bean_Parent;
import com.cysazo.locallifeandroid.bean.Bean_ShopElecTicket;
import com.cysazo.locallifeandroid.bean.Bean_WXPay;
import com.cysazo.locallifeandroid.bean.ClientOrder;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.order.AllOrder;
import com.cysazo.locallifeandroid.personal.AddressManage;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.LinearLayoutForListView;
import com.cysazo.locallifeandroid.wxpay.WxPayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrder extends ActivityBasic implements TaskProcessor,
		OnClickListener {
	@ViewInject(R.id.ll_choose_address)
	private LinearLayout ll_choose_address;
	@ViewInject(R.id.tv_order_address)
	private TextView tv_order_address;
	@ViewInject(R.id.tv_name_phone)
	private TextView tv_name_phone;
	@ViewInject(R.id.order_total_money)
	private TextView order_total_money;
	@ViewInject(R.id.lv_confirm_order)
	private LinearLayoutForListView lv_confirm_order;
	@ViewInject(R.id.tv_confirm)
	private TextView tv_confirm;
	private ImageView iv_pay_cancel;
	private List<String> shopNameList;
	/**
	 * Goods grouped under the shop name they belong to; shopNameList gives the order of those
	 * shops, and commitBuy reads the first shop's first item from here.
	 */
	private Map<String, List<Bean_Goods>> map;
	private ConfirmOrderAdapter adapter;
	private GoodsAdapter goodsAdapter;
	private AlertDialog dialog;
	private Button btn_confirm;
	private ImageView cb_weixin_pay;
	private ImageView cb_alipay;
	private String bottomMoney;
	/**
	 * Static so that code outside this activity can reach it; a message with what 1 finishes
	 * whichever ConfirmOrder last ran onCreate, because that is what context points to. Any other
	 * message is ignored.
	 */
	public static Handler wxHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && context != null) {
				context.finish();
			}
		}
	};
	private LinearLayout llPay;
	private LinearLayout llWX;
	static Activity context;
	private String address;
	private String phone;
	private String name;
	private String id;
	private String cartIds;
	private List<Bean_Delivery> deliveryList;
	/**
	 * Taken from the isBuy extra; it chooses commitBuy over commitOrder when the order is sent.
	 */
	private boolean isBuy = false;
	Intent cartIntent = new Intent();
	/**
	 * Runs on the payment result, and getData also sends what 0 here when the order total is zero.
	 * What 0 opens AllOrder at page 1 and returns RESULT_OK (-1) with isConfirm=true to the cart.
	 * What 1 shows a payment failure and opens AllOrder at page 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			cartIntent.putExtra("isConfirm", true);
			Intent intent = new Intent(instance, AllOrder.class);
			switch (msg.what) {
			case 0:
				intent.putExtra("pos", 1);// 传入页面ID
				startActivity(intent);
				ConfirmOrder.this.setResult(-1, cartIntent);
				instance.finish();
				break;
			case 1:
				intent.putExtra("pos", 0);// 传入页面ID
				Tools.toastMsg(instance, "支付失败");
				startActivity(intent);
				break;
			}
			// Runs for every message, including ones the switch does not handle, so the screen
			// closes after any result.
			instance.finish();
		}
	};
	Bean_WXPay bean_WXPay = new Bean_WXPay();
	private String electricMoney = "";
	/**
	 * Defaults to "2" (WeChat Pay), which matches the dialog starting with only the WeChat icon
	 * enabled.
	 */
	private String payStyle = "2";// 支付方式
	/**
	 * Filled across two steps: onClick sets shopOrders, then getOrderInfo adds the address, cart
	 * ids and payment id before it is serialized.
	 */
	private ClientOrder order = new ClientOrder();// 要传的数据
	private Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order);
		// Must run right after setContentView, or every @ViewInject field is still null when
		// fillCartData and the click setup use them.
		ViewUtils.inject(instance);
		context = this;
		CommonUntilities.isFinish = false;// 只处理本订单之后的支付结果
		initTitleBar();
		getDefaultAddress();
		getIntentShopCartData();
		allCliclkEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set outside this class; if a payment finished while this screen was in the
		// background, it closes when it comes back to the front.
		if (CommonUntilities.isFinish) {
			instance.finish();
		}
		CommonUntilities.isFinish = false;
	}

	private void allCliclkEvent() {
		ll_choose_address.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		deliveryList = new ArrayList<Bean_Delivery>();

	}

	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		String sign = Tools.get32MD5Str(instance);
		paramars.add(new BasicNameValuePair("sign", sign));
		paramars.add(new BasicNameValuePair("Token", AppPreference
				.getToken(instance)));
		AsyncPostData obtainData = new AsyncPostData(this, paramars, 1, true);
		// The reply arrives in getData with flag 1, because 1 was passed to AsyncPostData.
		obtainData.execute(new String[] {
				"https://api.locallife.example/api/address?action=", "defaultaddress" });
	}

	/**
	 * 获取购物车传过来的数据
	 */
	private void getIntentShopCartData() {
		// Any missing extra or failed cast is caught and only logged, so the screen still opens
		// but may show no goods.
		try {
			bottomMoney = getIntent().getStringExtra("TOTAL");
			Tools.debug("commit" + bottomMoney);
			order_total_money.setText(bottomMoney + "");
			Bundle bundle = getIntent().getExtras();
			cartIds = bundle.getString("CARTIDS");
			isBuy = bundle.getBoolean("isBuy", false);// 判断是否点击的立即购买
			shopNameList = (ArrayList<String>) bundle.get("SHOPNAMES");
			map = (HashMap<String, List<Bean_Goods>>) bundle.get("BUYGOODS");
			fillCartData();
		} catch (Exception e) {
			e.printStackTrace();
			Tools.debug("confirm" + e.toString());
		}

	}

	private void initTitleBar() {
		initTitleView("我的订单");
	}

	@Override
	public void getData(String dataString, int flag) {
		// An empty reply for any flag only shows a toast, so no address, e-ticket or payment step
		// follows from it.
		if (TextUtils.isEmpty(dataString)) {
			Tools.toastMsg(instance, "获取数据失败，稍候重试！");
		} else {
			switch (flag) {
			case 1:// 获取默认的地址
				Tools.debug("获取默认地址---》" + dataString);
				Bean_DefaultAddress msg = new Gson().fromJson(dataString,
						Bean_DefaultAddress.class);
				if (msg.status) {
					if (msg.data != null) {
						content = msg.data;
						// When the server has no consignee, placeholder text is shown and name
						// stays null; getOrderInfo then refuses to submit until an address is
						// picked in AddressManage.
						if (content.consignee == null) {
							initAddress("请选择收货人", "", "请选择收货地址");
							return;
						}
						name = content.consignee;
						phone = content.mobile;
						address = content.address;
						// Kept as a string because it is sent as address_id and shopid in the
						// order requests.
						id = content.id + "";
						initAddress(content.consignee, content.mobile,
								content.address);
					}
				} else {
					Tools.toastMsg(instance, "获取地址失败，请稍候重试！");
				}

				break;
			case 2:// 获取电子券的数据
				Tools.debug("获取的电子券数据---->" + dataString);
				Bean_ShopElecTicket msg1 = new Gson().fromJson(dataString,
						Bean_ShopElecTicket.class);
				if (msg1.status) {
					// Assumes adapter was already built in fillCartData; the e-ticket list is
					// handed to it for display.
					adapter.setElectricListData(msg1.data);
				} else {
					Tools.toastMsg(instance, "请求数据失败啦！！！");
				}
				break;
			case 3: // 提交订单

				try {
					// Checks first for a reply with status true and no data, which is treated as a
					// zero total: the success path runs without any payment. A parse failure here
					// is only logged, and the code goes on to the payment branches.
					Bean_WXPay bean_WXPay = getWxPay(dataString);
					if (bean_WXPay.status && bean_WXPay.data == null) {
						handler.sendEmptyMessage(0);
						Tools.toastMsg(instance, "总金额为0,无需支付");
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug("orderinfo" + e.toString());
				}
				Tools.debug("提交订单--->" + dataString);
				if (TextUtils.equals(payStyle, "1")) {// 支付宝支付
					try {
						JSONObject json = new JSONObject(dataString);
						if (json.getBoolean("status")) {
							// Backslashes and '|' characters are removed from the data string
							// before it is passed to the Alipay helper; an empty result starts no
							// payment.
							String orderInfo = json.getString("data").replace(
									"\\", "");
							orderInfo = orderInfo.replace("|", "");
							Tools.debug("orderInfo" + orderInfo);
							if (!TextUtils.isEmpty(orderInfo)) {
								AliPayHelper ali = new AliPayHelper(instance,
										handler);
								ali.pay(orderInfo);
							}
						} else {
							Tools.toastMsg(instance, json.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						Tools.debug(e.toString());
					}

				} else {
					bean_WXPay = getWxPay(dataString);
					if (bean_WXPay.status) {
						WxPayHelper wxPayHelper = new WxPayHelper(instance);
						// The WeChat reply must carry all seven fields in data; they are passed on
						// to build the payment request.
						wxPayHelper.genPayReq(bean_WXPay.data.appid,
								bean_WXPay.data.partnerid,
								bean_WXPay.data.prepayid,
								bean_WXPay.data.packages,
								bean_WXPay.data.noncestr,
								bean_WXPay.data.timestamp, bean_WXPay.data.sign);
					} else {// 提交订单失败
						Tools.toastMsg(instance, bean_WXPay.msg);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 将json转换成微信支付类
	 */
	private Bean_WXPay getWxPay(String dataString) {
		Bean_WXPay orderBean = new Bean_WXPay();
		orderBean = new Gson().fromJson(dataString, Bean_WXPay.class);
		return orderBean;
	}

	/**
	 * Address record from the last default-address reply; it is only set when status is true and
	 * data is non-null.
	 */
	private DefaultAddressContent content;

	/**
	 * 填充购物车数据
	 */
	private void fillCartData() {
		// The adapter is built only once, so calling this again only reattaches the adapter and
		// recalculates the height.
		if (adapter == null) {
			adapter = new ConfirmOrderAdapter(shopNameList,// 店名的list
					this, // 上下文
					map,// 总的list
					electricMoney, // 电子券的金额
					order_total_money);
		}

		lv_confirm_order.setAdapter(adapter);
		// Resizes the list to fit all rows, because it sits inside a scrolling layout.
		Tools.setListViewHeight(adapter, lv_confirm_order);
	}

	/**
	 * 初始化地址
	 */
	private void initAddress(String consignee, String mobile, String address) {
		tv_name_phone.setText(consignee + "  " + mobile);
		tv_order_address.setText(address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:// 确认支付
			order.shopOrders = adapter.getShopInfo();
			for (int i = 0; i < order.shopOrders.size(); i++) {
				// An express_id of -1 means that shop has no delivery method chosen; one such shop
				// stops the pay dialog from opening.
				if (order.shopOrders.get(i).express_id == -1) {
					Tools.toastMsg(instance, "请选择快递方式！");
					return;
				}
			}
			showPayStyleDialog();// 支付方式
			break;
		case R.id.btn_confirm:// 对话框确认支付
			dialog.dismiss();
			getOrderInfo();
			break;
		case R.id.ll_choose_address:// 跳转到添加收货地址页面
			startActivityForResult(new Intent(this, AddressManage.class), 88);
			break;
		case R.id.iv_pay_cancel:// 取消支付
			dialog.dismiss();
			break;
		}
	}

	/**
	 * 支付方式
	 */
	private void showPayStyleDialog() {
		builder = new Builder(this);
		// The dialog is shown first so that Tools.myDialogFrame can size it; the custom layout is
		// then set as its content.
		dialog = builder.show();
		View view = Tools.myDialogFrame(instance, R.layout.paystyle_dialog,
				dialog, 0.27f);// 参数为大小
		iv_pay_cancel = (ImageView) view.findViewById(R.id.iv_pay_cancel);
		cb_weixin_pay = (ImageView) view.findViewById(R.id.cb_weixin_pay);
		cb_alipay = (ImageView) view.findViewById(R.id.cb_alipay);
		// Here "enabled" marks the selected option: WeChat starts selected, Alipay does not, and
		// each row click swaps the two states.
		cb_alipay.setEnabled(false);
		llWX = (LinearLayout) view.findViewById(R.id.ll_wechat);
		llPay = (LinearLayout) view.findViewById(R.id.ll_alipay);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		dialog.setContentView(view);
		dialog.show();
		payDialogOperate();
	}

	private void payDialogOperate() {
		iv_pay_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		llPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_alipay.setEnabled(true);
				cb_weixin_pay.setEnabled(false);
				payStyle = "1";
			}
		});
		llWX.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_alipay.setEnabled(false);
				cb_weixin_pay.setEnabled(true);
				payStyle = "2";
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any result returned as RESULT_OK replaces the address
		// fields from its extras, whatever the request code.
		switch (resultCode) {
		case RESULT_OK:// 选择地址成功
			Bundle bundle = data.getExtras();
			name = bundle.getString("userName");
			phone = bundle.getString("userPhone");
			address = bundle.getString("addressContent");
			id = bundle.getString("addressId");
			initAddress(name, phone, address);
			break;
		}
	}

	/**
	 * 获取订单信息
	 */
	private void getOrderInfo() {
		// The name is the only field checked; a default address with a consignee or one picked
		// from AddressManage gets past it.
		if (TextUtils.isEmpty(name)) {
			Tools.toastMsg(instance, "请填写收货地址");
		} else {
			order.accept_name = name;
			order.mobile = phone;
			order.address = address;
			order.address_id = id;
			order.CartIds = cartIds;// 购物车ID字符串
			// Called before Gson serializes order, so the adapter can update its input first.
			adapter.initEditContent();
			// The payment type is read again from the icon states, with Alipay checked first; if
			// neither is enabled the order is not sent.
			if (cb_alipay.isEnabled()) {
				payStyle = "1";
			} else if (cb_weixin_pay.isEnabled()) {
				payStyle = "2";
			} else {
				Tools.toastMsg(instance, "请选择支付方式");
				return;
			}
			order.payment_id = payStyle;
			String jsonString = new Gson().toJson(order);// 使用Gson转成json
			Tools.debug("jsonString--" + jsonString);
			if (isBuy) {
				commitBuy(jsonString);
			} else {
				commitOrder(jsonString);
			}

		}
	}

	/**
	 * 提交订单购物车载入
	 */
	private void commitOrder(String jsonString) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		String sign = Tools.get32MD5Str(instance);
		paramars.add(new BasicNameValuePair("sign", sign));
		paramars.add(new BasicNameValuePair("shopid", id + ""));
		paramars.add(new BasicNameValuePair("Token", AppPreference
				.getToken(instance)));
		paramars.add(new BasicNameValuePair("orderinfo", jsonString));
		AsyncPostData obtainData = new AsyncPostData(this, paramars, 3, true);
		obtainData.execute(new String[] {
				"https://api.locallife.example/api/ProductOrder?action=", "CreateOrder" });
	}

	/**
	 * 立即购买
	 */
	private void commitBuy(String jsonString) {
		// Buy-now sends one product: the first shop entry from the adapter and the first good of
		// the first shop. The same order JSON is sent, and its main fields are also sent as
		// separate parameters.
		Bean_Parent info = order.shopOrders.get(0);
		Bean_Goods good = map.get(shopNameList.get(0)).get(0);
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("shopid", id + ""));
		paramars.add(new BasicNameValuePair("Token", AppPreference
				.getToken(instance)));
		paramars.add(new BasicNameValuePair("orderinfo", jsonString));
		paramars.add(new BasicNameValuePair("accept_name", name));
		paramars.add(new BasicNameValuePair("mobile", phone));
		paramars.add(new BasicNameValuePair("address", address));
		paramars.add(new BasicNameValuePair("address_id", id));
		paramars.add(new BasicNameValuePair("payment_id", payStyle));
		paramars.add(new BasicNameValuePair("shop_id", good.shop_id + ""));
		paramars.add(new BasicNameValuePair("shop_name", info.shop_name));
		paramars.add(new BasicNameValuePair("message", info.message));
		paramars.add(new BasicNameValuePair("product_id", good.id + ""));
		paramars.add(new BasicNameValuePair("quantity", good.quantity + ""));
		paramars.add(new BasicNameValuePair("user_conpon_id", info
				.user_conpon_id + ""));
		paramars.add(new BasicNameValuePair("express_id", info.express_id
				+ ""));
		paramars.add(new BasicNameValuePair("specification_id", good
				.specification_id + ""));
		paramars.add(new BasicNameValuePair("specification_name", good
				.specification_name));

		// Uses the same flag 3 as commitOrder, so both kinds of order share the payment handling
		// in getData.
		AsyncPostData obtainData = new AsyncPostData(this, paramars, 3, true);
		obtainData.execute(new String[] {
				"https://api.locallife.example/api/ProductOrder?action=", "buy" });
	}
}

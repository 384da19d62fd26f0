/*
 * Renders order rows in a mode chosen by flag. Each row shows its shop, note, nested goods list,
 * item count and total, plus mode-specific bottom and delete buttons. Click handlers either open a
 * detail or shop screen, or post a request through AsyncPostData. All of them except the shop link
 * write the clicked row into the static CommonUntilities.position. Payment runs through a dialog:
 * payBtn builds it and stores its views in fields, payDialogOperate wires those views, and pay
 * sends the chosen payment_id.
 */
package com.cysazo.locallifeandroid.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_MyOrder;
import com.cysazo.locallifeandroid.order.MyOrderDetail;
import com.cysazo.locallifeandroid.order.MyOrderDoneDetail;
import com.cysazo.locallifeandroid.order.MyOrderUnreceDetail;
import com.cysazo.locallifeandroid.order.RefundDetail;
import com.cysazo.locallifeandroid.seller.StoreDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.ListViewNestification;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOrderAdapter extends BaseListViewAdapter {
	private Activity act;
	private List<Bean_MyOrder.OrderContent> list;
	/**
	 * Page mode: 0 shows a pay button, 2 a confirm-receipt button, 3 chooses by order status, and
	 * 1 and 4 hide the bottom button. It is also passed to OrderGoodsAdapter and to the nested
	 * item click handler.
	 */
	private int flag;
	private Button btn_confirm;
	/**
	 * These are fields because payBtn finds them and payDialogOperate then wires them; each pay
	 * click replaces them with the new dialog's views.
	 */
	private ImageView cb_alipay, cb_weixin_pay, iv_pay_cancel;
	private LinearLayout llWX, llPay;
	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	private int commentState;
	/**
	 * Sent as payment_id: "1" after tapping the ll_alipay row, "2" after the ll_wechat row; it
	 * starts at "2".
	 */
	private String payStyle = "2";

	public MyOrderAdapter(Activity act, List<Bean_MyOrder.OrderContent> list,
			int flag) {
		super(list);
		this.act = act;
		this.list = list;
		this.flag = flag;
		Tools.debug("构造函数---flag==" + flag);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder vh = null;
		if (view == null) {
			view = View.inflate(act, R.layout.myorder_item, null);
			vh = new ViewHolder();
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// Binds the holder's @ViewInject fields to this row's views; this also runs for recycled
		// rows.
		ViewUtils.inject(vh, view);
		vh.tv_shop_edit.setTextSize(12);
		final Bean_MyOrder.OrderContent content = list.get(position);
		// Listeners are reassigned on every bind, so a recycled row takes the current order's id
		// and position.
		vh.rl_enter_shop.setOnClickListener(enterShopListener(
				content.shop_id, content.shop_name));
		// 待支付时的点击事件
		if (flag == 0) {
			vh.btn_order_bottom.setText("付款");
			vh.btn_order_bottom.setOnClickListener(payBtn(position));
		} else if (flag == 1) {
			vh.btn_order_bottom.setVisibility(View.GONE);
		} else if (flag == 2) {
			vh.btn_order_bottom.setText("确认收货");
			vh.btn_order_bottom.setOnClickListener(confirmReceipt(
					content.id, position));
		} else if (flag == 3) {
			// Among finished orders, status 4 offers review plus delete, status 5 offers only
			// delete, and status 0 offers neither. Any other status leaves both buttons as the
			// inflated or recycled row had them.
			if (content.status == 4) {
				vh.btn_order_bottom.setVisibility(View.VISIBLE);
				isAllComment(vh, content);
				vh.btn_order_delete.setVisibility(View.VISIBLE);
				vh.btn_order_delete.setOnClickListener(deleteOrderListener(
						content.id, position));
				vh.btn_order_bottom.setOnClickListener(listener(
						content.id, position));
			} else if (content.status == 5) {
				vh.btn_order_delete.setVisibility(View.VISIBLE);
				vh.btn_order_bottom.setVisibility(View.GONE);
				vh.btn_order_delete.setOnClickListener(deleteOrderListener(
						content.id, position));
			} else if (content.status == 0) {
				vh.btn_order_delete.setVisibility(View.GONE);
				vh.btn_order_bottom.setVisibility(View.GONE);
			}

		} else if (flag == 4) {

			vh.btn_order_bottom.setVisibility(View.GONE);
		}
		vh.cb_select_shop.setVisibility(View.GONE);
		// 备注
		vh.tv_shop_edit.setTextColor(act.getResources().getColor(
				R.color.orange_selected));
		vh.tv_shop_edit.setText(content.ordertext);
		// 商家名
		vh.tv_shop_name.setText(content.shop_name);
		// 商品列表
		OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(
				content.plist, act, flag);
		vh.order_goods_lv.setAdapter(goodsAdapter);

		// The nested list's item click opens a screen chosen by rstatus and flag; see
		// childClickListener.
		vh.order_goods_lv
				.setOnItemClickListener(childClickListener(content.rstatus,
						content.id, position, flag));
		// 商品种类和价格
		vh.tv_perShop_goods_number.setText("共" + content.plist.size() + "件商品");
		vh.tv_perShop_goods_account.setText("￥" + content.order_amount);
		// A fee of 5.0 shows 含运费(￥5.0); a zero or negative fee clears the text, so a recycled row
		// shows no stale fee.
		if (content.express_fee > 0.0) {
			vh.tv_include_delivery.setText("含运费(￥" + content.express_fee + ")");
		} else {
			vh.tv_include_delivery.setText("");
		}
		return view;
	}

	// --------------------------data------------------------//
	private class ViewHolder {
		// 店铺名
		@ViewInject(R.id.tv_shop_name)
		private TextView tv_shop_name;
		// 进入店铺
		@ViewInject(R.id.rl_enter_shop)
		private RelativeLayout rl_enter_shop;
		// 订单备注
		@ViewInject(R.id.tv_shop_edit)
		private TextView tv_shop_edit;
		// 选择购买的商品
		@ViewInject(R.id.cb_select_shop)
		private CheckBox cb_select_shop;
		// 订单列表
		@ViewInject(R.id.order_goods_lv)
		private ListViewNestification order_goods_lv;

		// 商品种类
		@ViewInject(R.id.tv_perShop_goods_number)
		private TextView tv_perShop_goods_number;
		// 商品总价
		@ViewInject(R.id.tv_perShop_goods_account)
		private TextView tv_perShop_goods_account;
		// 快递费
		@ViewInject(R.id.tv_include_delivery)
		private TextView tv_include_delivery;
		// 底部操作按钮（付款/确认收货/评价）
		@ViewInject(R.id.btn_order_bottom)
		private Button btn_order_bottom;
		// 删除订单
		@ViewInject(R.id.btn_order_delete)
		private Button btn_order_delete;
	}

	// --------------------------method------------------------//
	/**
	 * 付款按钮listener
	 * 
	 * @param position
	 * @return
	 */
	private OnClickListener payBtn(final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder = new AlertDialog.Builder(act);
				// The dialog is shown first and then handed to Tools.myDialogFrame, whose returned
				// view becomes its content below.
				dialog = builder.show();
				View view = Tools
						.myDialogFrame(act, R.layout.paystyle_dialog,
								dialog, 0.27f);
				iv_pay_cancel = (ImageView) view
						.findViewById(R.id.iv_pay_cancel);
				cb_weixin_pay = (ImageView) view
						.findViewById(R.id.cb_weixin_pay);
				cb_alipay = (ImageView) view.findViewById(R.id.cb_alipay);
				// The enabled state marks the selected method: the Alipay icon starts unselected,
				// and the WeChat icon keeps whatever state the layout gives it.
				cb_alipay.setEnabled(false);
				llWX = (LinearLayout) view.findViewById(R.id.ll_wechat);
				llPay = (LinearLayout) view.findViewById(R.id.ll_alipay);
				btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

				dialog.setContentView(view);
				dialog.show();
				// Must follow the lookups above, since payDialogOperate reads the view fields they
				// just set.
				payDialogOperate(position);
			}

		};
	}

	/**
	 * 付款dialog中的操作
	 * 
	 * @param position
	 *            listview position
	 */
	private void payDialogOperate(final int position) {

		// 取消dialog listener
		iv_pay_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 确认按钮 listener
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked in order, so Alipay wins if both icons are enabled. If neither is, a
				// toast asks for a method and the dialog stays open.
				if (cb_alipay.isEnabled()) {
					payStyle = "1";
				} else if (cb_weixin_pay.isEnabled()) {
					payStyle = "2";
				} else {
					Tools.toastMsg(act, "请选择支付方式");
					return;
				}
				pay(position);
				dialog.dismiss();
			}
		});

		llPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting one row disables the other icon, so at most one is enabled when
				// confirm checks them.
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

	/**
	 * 待支付商品的付款具体操作
	 * 
	 * @param position
	 */
	private void pay(final int position) {
		// Stores the row, payment id and delivery flag in static CommonUntilities fields before
		// posting. This method only ever sets isDelever to true, and only when express_id is 3.
		CommonUntilities.position = position;
		CommonUntilities.payStyle = payStyle;
		if (list.get(position).express_id == 3) {// 该支付是否有外送
			CommonUntilities.isDelever = true;
		}

		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		// The request carries a sign from Tools.get32MD5Str, the saved token, this single order id
		// as orderids, and the payment id.
		paramars.add(new BasicNameValuePair("sign", Tools
				.get32MD5Str(act)));
		paramars.add(new BasicNameValuePair("token",
				AppPreference.getToken(act)));
		paramars.add(new BasicNameValuePair("orderids", ""
				+ list.get(position).id));
		paramars.add(new BasicNameValuePair("payment_id", payStyle));

		AsyncPostData obtainLoginData = new AsyncPostData(act, paramars,
				4, true);

		// The base URL and the action name GetPayParams are passed as two separate arguments.
		obtainLoginData.execute("https://api.shop.example/api/Pay?action=",
				"GetPayParams");
	}

	/**
	 * 底部按钮listener，进入订单详情
	 * 
	 * @param id
	 * @param pos
	 * @return
	 */
	private OnClickListener listener(final int id, final int pos) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUntilities.position = pos;
				Intent intent = new Intent(act, MyOrderDetail.class);
				intent.putExtra("ORDERID", id);
				// Launched for result, so the hosting activity gets request code 0 back when the
				// detail screen returns.
				act.startActivityForResult(intent, 0);
			}
		};
	}

	/**
	 * 子ListViewItem的ListView中的Item点击
	 * 
	 * @return
	 */
	private OnItemClickListener childClickListener(final int rstatus,
			final int orderId, final int pos, final int flag) {

		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// rstatus 6 opens RefundDetail regardless of flag. Otherwise flag 3 opens the
				// finished-order detail, flag 2 the unreceived detail, and any other flag the
				// general detail. The tapped goods position is not used; every branch passes only
				// the order id.
				if (rstatus == 6) {
					Intent intent = new Intent(act, RefundDetail.class);
					intent.putExtra("ORDERID", orderId);
					CommonUntilities.position = pos;
					act.startActivityForResult(intent, 0);
				} else if (flag == 3) {
					CommonUntilities.position = pos;
					Intent intent = new Intent(act, MyOrderDoneDetail.class);
					intent.putExtra("ORDERID", orderId);
					act.startActivityForResult(intent, 0);
				} else if (flag == 2){	
					CommonUntilities.position = pos;
					Intent intent = new Intent(act, MyOrderUnreceDetail.class);
					intent.putExtra("ORDERID", orderId);
					act.startActivityForResult(intent, 0);
				} else {
					CommonUntilities.position = pos;
					Intent intent = new Intent(act, MyOrderDetail.class);
					intent.putExtra("ORDERID", orderId);
					act.startActivityForResult(intent, 0);
				}

			}
		};

	}

	/**
	 * 进入店铺点击
	 * 
	 * @return
	 */
	private OnClickListener enterShopListener(final int id, final String shopName) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, StoreDetial.class);
				// The shop id goes out as a string extra under ID, with the shop name under title.
				intent.putExtra("ID", id + "");
				intent.putExtra("title", shopName);
				act.startActivity(intent);

			}
		};
	}

	/**
	 * 确认收货按钮Listener
	 * 
	 * @param position
	 * @return
	 */
	private OnClickListener confirmReceipt(final int id, final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the row first, then posts the receipt action for this order id.
				CommonUntilities.position = position;
				List<NameValuePair> paramars = new ArrayList<NameValuePair>();
				paramars.add(new BasicNameValuePair("sign", Tools
						.get32MD5Str(act)));
				paramars.add(new BasicNameValuePair("orderid", "" + id));
				paramars.add(new BasicNameValuePair("token", AppPreference
						.getToken(act)));
				AsyncPostData obtainLoginData = new AsyncPostData(act,
						paramars, 2, true);
				obtainLoginData.execute(
						"https://api.shop.example/api/ProductOrder?action=",
						"receipt");
			}
		};
	}

	/**
	 * 删除订单按钮Listener
	 * 
	 * @param position
	 * @return
	 */
	private OnClickListener deleteOrderListener(final int id, final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<NameValuePair> paramars = new ArrayList<NameValuePair>();
				paramars.add(new BasicNameValuePair("sign", Tools
						.get32MD5Str(act)));
				paramars.add(new BasicNameValuePair("orderid", "" + id));
				paramars.add(new BasicNameValuePair("token", AppPreference
						.getToken(act)));
				AsyncPostData obtainLoginData = new AsyncPostData(act,
						paramars, 3, true);
				obtainLoginData.execute(
						"https://api.shop.example/api/ProductOrder?action=",
						"del");
				// Here the row is recorded after execute is called, while the pay and receipt
				// handlers record it before posting.
				CommonUntilities.position = position;
			}
		};
	}

	/**
	 * 获取商品评价状态
	 * 
	 * @param content
	 */
	private void isAllComment(ViewHolder vh, Bean_MyOrder.OrderContent content) {
		// Each reviewed item sets the label to 查看评价 and commentState to 2; the first unreviewed
		// item sets 评价 and 1 and stops the loop. So goods [true, false] end as 评价, [true, true]
		// end as 查看评价, and an empty plist leaves the label and state unchanged.
		for (int i = 0; i < content.plist.size(); i++) {
			if (content.plist.get(i).iscomment == false) {
				vh.btn_order_bottom.setText("评价");
				commentState = 1;
				break;
			}
			commentState = 2;
			vh.btn_order_bottom.setText("查看评价");
		}
	}
}

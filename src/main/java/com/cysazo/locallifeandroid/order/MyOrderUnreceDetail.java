/*
 * Shows one order awaiting receipt and lets the user confirm that it has been received. Creation
 * reads the order id from the launching intent and posts a detail request. The reply comes back to
 * getData with flag 1, which fills the views; the confirm button posts a receipt request whose
 * reply comes back with flag 3. The goods rows are the same objects as the reply's plist, so
 * status changes made in onResume through the static CommonUntilities flags show up when the
 * unreceived goods are counted. The field intent gathers the result for the caller and is passed
 * to setResult again at each such event.
 */
package com.cysazo.locallifeandroid.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.UnreceDetialListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_MyOrder;
import com.cysazo.locallifeandroid.bean.Bean_OrderDetail;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.seller.StoreDetial;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.ListViewNestification;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOrderUnreceDetail extends ActivityBasic implements
		TaskProcessor, View.OnClickListener {
	@ViewInject(R.id.choose_dilivery_name)
	private TextView choose_dilivery_name;
	@ViewInject(R.id.choose_dilivery_money)
	private TextView choose_dilivery_money;
	@ViewInject(R.id.tv_show_electric_ticket)
	private TextView tv_show_electric_ticket;
	@ViewInject(R.id.btn_bottom)
	private Button btn_bottom;
	@ViewInject(R.id.btn_bottom2)
	private Button btn_bottom2;
	@ViewInject(R.id.ll_bottom_show)
	private LinearLayout ll_bottom_show;
	@ViewInject(R.id.ll_order_close)
	private LinearLayout ll_order_close;
	@ViewInject(R.id.ll_payment_style)
	private LinearLayout ll_payment_style;
	@ViewInject(R.id.ll_pay_time_show)
	private LinearLayout ll_pay_time_show;
	@ViewInject(R.id.ll_send_show)
	private LinearLayout ll_send_show;
	@ViewInject(R.id.ll_receive_show)
	private LinearLayout ll_receive_show;
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;
	@ViewInject(R.id.tv_order_time)
	private TextView tv_order_time;
	@ViewInject(R.id.tv_name_phone)
	private TextView tv_name_phone;
	@ViewInject(R.id.tv_order_address)
	private TextView tv_order_address;
	@ViewInject(R.id.ll_enter_shop)
	private LinearLayout ll_enter_shop;
	@ViewInject(R.id.iv_arrow1)
	private ImageView iv_arrow1;
	@ViewInject(R.id.iv_arrow2)
	private ImageView iv_arrow2;
	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;
	@ViewInject(R.id.tv_perShop_goods_number)
	private TextView tv_perShop_goods_number;
	@ViewInject(R.id.tv_perShop_goods_account)
	private TextView tv_perShop_goods_account;
	@ViewInject(R.id.et_leave_word)
	private EditText et_leave_word;
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.tv_order_generate_time)
	private TextView tv_order_generate_time;
	@ViewInject(R.id.tv_order_pay_time)
	private TextView tv_order_pay_time;
	@ViewInject(R.id.tv_order_send_time)
	private TextView tv_order_send_time;
	@ViewInject(R.id.tv_order_receive_time)
	private TextView tv_order_receive_time;
	@ViewInject(R.id.order_goods_lv)
	private ListViewNestification order_goods_lv;
	@ViewInject(R.id.tv_pay_style)
	private TextView tv_pay_style;
	@ViewInject(R.id.tv_order_close_time)
	private TextView tv_order_close_time;
	private boolean isComment = false;
	private int posComment = 0;
	private UnreceDetialListAdapter detialListAdapter;
	private boolean isShow = false;
	/**
	 * Rows shown by the goods list. fillData2View appends the reply's plist here, so this list and
	 * content.plist hold the same element objects and a change made through one is seen through
	 * the other.
	 */
	private List<Bean_MyOrder.GoodsContent> detialList = new ArrayList<Bean_MyOrder.GoodsContent>();
	Bean_OrderDetail orderDetailMsg = new Bean_OrderDetail();
	private int orderId;
	private Bean_OrderDetail.OrderContent content;
	/**
	 * Number of goods still at status 0, recounted in onResume after a return or an exchange.
	 */
	int count = 0;
	/**
	 * Number of goods at status 0 found by fillData2View; zero keeps the confirm-receipt bar
	 * hidden.
	 */
	int isDone = 0;
	/**
	 * Result for the caller. Each event adds extras and calls setResult again, so a later extra
	 * replaces an earlier one with the same key.
	 */
	private Intent intent;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_done_order_detail);
		// Fills the @ViewInject fields, so it must run after setContentView and before
		// getIntentContent touches any view.
		ViewUtils.inject(instance);
		this.initTitleView("我的订单");
		this.intent=new Intent();
		this.getIntentContent();

	}
	/**
	 * Posts sign, order id and token with action detail. Flag 1 routes the reply to the detail
	 * branch of getData. An intent without ORDERID sends -1.
	 */
	private void getOrderDetail(int orderId) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("orderid", orderId + ""));
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		AsyncPostData obtainData = new AsyncPostData(this, paramars,
				1, true);
		obtainData.execute(new String[] { "https://api.shop.example/api/ProductOrder?action=",
				"detail" });

	}
	private void getIntentContent() {
		orderId = getIntent().getIntExtra("ORDERID", -1);
		isShow = getIntent().getBooleanExtra("isShow", false);
		// The bottom bar starts hidden; fillData2View shows it only when some goods are still
		// unreceived.
		ll_bottom_show.setVisibility(View.GONE);
		// Removing the key listener makes the buyer's message read-only; its text is filled in
		// later from the reply.
		et_leave_word.setKeyListener(null);
		et_leave_word.setText("");
		detialListAdapter = new UnreceDetialListAdapter(detialList, instance);
		order_goods_lv.setAdapter(detialListAdapter);
		// Positions map onto content.plist, which holds the same goods in the same order as
		// detialList; content is set only after a detail reply succeeds.
		order_goods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(instance, StoreGoodsDetial.class);
				List<Bean_MyOrder.GoodsContent> goods = content.plist;
				intent.putExtra("id", "" + goods.get(position).product_id);
				intent.putExtra("title", goods.get(position).name);
				startActivity(intent);
			}
		});
		getOrderDetail(orderId);
	}
	@Override
	public void getData(String dataString, int flag) {
		if (TextUtils.isEmpty(dataString)) {
			Tools.toastMsg(instance, "服务器又开小差了！！！");
		} else {
			switch (flag) {
			case 1:// order detail
				Tools.debug("待发货订单详情--->" + dataString);
				try {
					orderDetailMsg = new Gson().fromJson(dataString,
							Bean_OrderDetail.class);
				} catch (JsonSyntaxException e) {
					// not a reply of the server, such as an error page
					orderDetailMsg = new Bean_OrderDetail();
				}
				// The views are filled only when the status is true and a data object is present;
				// a reply that failed to parse reaches this check as a fresh bean.
				if (orderDetailMsg.status && orderDetailMsg.data != null) {
					content = orderDetailMsg.data;
					fillData2View(content);
				} else {
					Tools.toastMsg(instance, "获取订单失败啦！");
				}
				break;
			case 3:// confirm receipt
				Tools.debug("确认订单--->" + dataString);
				Bean_SimpleMsg simpleMsg;
				try {
					simpleMsg = new Gson().fromJson(dataString,
							Bean_SimpleMsg.class);
				} catch (JsonSyntaxException e) {
					simpleMsg = new Bean_SimpleMsg();
				}
				// On success the caller gets type confirm and this screen closes. On failure the
				// screen stays open, so the user can press the button again.
				if (simpleMsg.status) {
					Tools.toastMsg(instance, "订单确认成功！");
					intent.putExtra("type", "confirm");
					this.finish();
				} else {
					Tools.toastMsg(instance, "订单确认失败，请稍候重试！");

				}
				break;
			default:
				break;
			}
			// Runs for every non-empty reply, including failures, so the caller gets RESULT_OK
			// with whatever extras intent holds at that point.
			this.setResult(Activity.RESULT_OK, intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (CommonUntilities.isReback) {
			intent.putExtra("type", "reback");
			this.setResult(Activity.RESULT_OK, intent);
			// This object is also in content.plist, so the loop below sees the new status.
			detialList.get(CommonUntilities.rebackPosition).status = 1;
			detialListAdapter.notifyDataSetChanged();

			count = 0;
			for (int i = 0; i < content.plist.size(); i++) {
				if (content.plist.get(i).status == 0) {
					count++;
				}
			}

			if (count <= 0) {
				MyOrderUnreceDetail.this.finish();
			}
			// Clearing the flag stops the next onResume from applying the same change again.
			CommonUntilities.isReback = false;
		}
		if (CommonUntilities.isChange) {
			intent.putExtra("type", "reback");
			this.setResult(Activity.RESULT_OK, intent);
			// Status 2 marks an exchange, as opposed to the 1 used for a return above; the count
			// and close rule are the same.
			detialList.get(CommonUntilities.rebackPosition).status = 2;
			detialListAdapter.notifyDataSetChanged();

			count = 0;
			for (int i = 0; i < content.plist.size(); i++) {
				if (content.plist.get(i).status == 0) {
					count++;
				}
			}

			if (count <= 0) {
				MyOrderUnreceDetail.this.finish();
			}
			CommonUntilities.isChange = false;
		}
	}

	/**
	 * Copies the reply into the views. Rows are appended to detialList, not replaced. When called
	 * from getData, the parameter and the content field are the same object.
	 */
	private void fillData2View(final Bean_OrderDetail.OrderContent content) {
		detialList.addAll(this.content.plist);
		detialListAdapter.notifyDataSetChanged();
		tv_order_state.setText("待收货");
		// Example: goods with statuses 0, 1, 0 give an isDone of 2, so the confirm-receipt button
		// is shown.
		for (int i = 0; i < detialList.size(); i++) {
			if (detialList.get(i).status == 0) {
				isDone++;
			}
		}
		if (isDone == 0) {
			ll_bottom_show.setVisibility(View.GONE);
		} else {
			ll_bottom_show.setVisibility(View.VISIBLE);
			btn_bottom.setText("确认收货");
			btn_bottom.setVisibility(View.VISIBLE);
			btn_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					confirmReceipt();
				}
			});
			btn_bottom2.setVisibility(View.GONE);
		}
		tv_order_time.setText(content.add_time);
		tv_name_phone.setText(content.username + "  " + content.phone);
		tv_order_address.setText(content.address);
		tv_shop_name.setText(content.shop_name);
		// express_id 1 shows delivery with its fee. Any other value is labelled as pickup and
		// leaves the fee text as it was.
		if (content.express_id == 1) {
			choose_dilivery_name.setText("快递:");
			choose_dilivery_money.setText("" + content.express_fee);
		} else {
			choose_dilivery_name.setText("上门自提");
		}

		tv_show_electric_ticket.setText("" + content.coupon_amount);

		et_leave_word.setText(content.message);
		tv_perShop_goods_number.setText("共" + content.plist.size() + "件商品");
		tv_perShop_goods_account.setText("￥" + content.real_amount);
		tv_order_number.setText(content.order_no);
		tv_order_generate_time.setText(content.add_time);
		tv_order_pay_time.setText(content.payment_time);
		tv_order_send_time.setText(content.express_time);
		tv_order_receive_time.setText(content.complete_time);
		tv_pay_style.setText(content.paymenName);
		// Which time rows show depends on the order's status field, not on the fixed state label
		// set above.
		setOrderDifferentTime(content);
		iv_arrow1.setVisibility(View.GONE);
		iv_arrow2.setVisibility(View.GONE);
		ll_enter_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderUnreceDetail.this,
						StoreDetial.class);
				intent.putExtra("ID", "" + content.shop_id);
				intent.putExtra("title", content.shop_name);
				startActivity(intent);
			}
		});

	}

	/**
	 * Status 1 hides the pay, send and receive rows; 2 hides send and receive; 3 hides only
	 * receive. Status 5 shows the close row with the cancel time and hides the rest. Any other
	 * value, such as 4, keeps every time row and shows the payment style.
	 */
	private void setOrderDifferentTime(Bean_OrderDetail.OrderContent content) {
		if (content.status == 1) {
			ll_pay_time_show.setVisibility(View.GONE);
			ll_send_show.setVisibility(View.GONE);
			ll_receive_show.setVisibility(View.GONE);
		} else if (content.status == 2) {
			ll_send_show.setVisibility(View.GONE);
			ll_receive_show.setVisibility(View.GONE);
			ll_payment_style.setVisibility(View.VISIBLE);
		} else if (content.status == 3) {
			ll_receive_show.setVisibility(View.GONE);
			ll_payment_style.setVisibility(View.VISIBLE);
		} else if (content.status == 5) {
			ll_order_close.setVisibility(View.VISIBLE);
			ll_send_show.setVisibility(View.GONE);
			ll_receive_show.setVisibility(View.GONE);
			ll_pay_time_show.setVisibility(View.GONE);
			ll_payment_style.setVisibility(View.GONE);
			tv_order_close_time.setText(content.cancle_time);

		} else {
			ll_payment_style.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sends the same parameters as the detail request but with action receipt and flag 3, so
	 * getData routes the reply to the confirmation branch.
	 */
	protected void confirmReceipt() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("orderid", orderId + ""));
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars,
				3, true);
		obtainLoginData.execute(new String[] { "https://api.shop.example/api/ProductOrder?action=",
				"receipt" });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			try {
				Tools.debug("setComment" + CommonUntilities.commentPosition);
				if (data.getBooleanExtra("isComment", false)) {
					detialList.get(CommonUntilities.commentPosition).iscomment = true;
					detialListAdapter.notifyDataSetChanged();
					CommonUntilities.isCommented = getIsComent();
					CommonUntilities.commentPosition = 0;
				}else if (data.getBooleanExtra("isSucess", false)) {
					intent.putExtra("type", "reback");
					this.setResult(Activity.RESULT_OK, intent);
					MyOrderUnreceDetail.this.finish();
				}
			} catch (Exception e) {
				CommonUntilities.isCommented = false;
				CommonUntilities.commentPosition = 0;
			}
		} else {
			CommonUntilities.isCommented = false;
			CommonUntilities.commentPosition = 0;
		}

	}

	/**
	 * Returns false at the first uncommented item; an empty plist gives true.
	 */
	private boolean getIsComent() {
		for (int i = 0; i < content.plist.size(); i++) {
			if (!content.plist.get(i).iscomment) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		intent.putExtra("type", "comment");
		intent.putExtra("isComment", isComment);
		intent.putExtra("pos", "");
		this.setResult(Activity.RESULT_OK, intent);
	}
}

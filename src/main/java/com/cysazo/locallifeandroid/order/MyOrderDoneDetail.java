/*
 * Shows the details of a completed or closed order. It reads the order id from the launching
 * intent and posts a detail request. getData receives each reply from AsyncPostData, routed by
 * flag: 1 for detail and 6 for delete. On a good detail reply it fills the goods list, address,
 * amounts and status-dependent time rows. The shared intent field carries the result back to the
 * caller, and its "type" extra is set to delete, reback or comment depending on the path taken.
 * onResume and onActivityResult react to static flags in CommonUntilities that other screens set,
 * updating list rows or closing this screen.
 */
package com.cysazo.locallifeandroid.order;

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
import com.cysazo.locallifeandroid.adapter.DoneDetialListAdapter;
import com.cysazo.locallifeandroid.adapter.OrderGoodsAdapter;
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

public class MyOrderDoneDetail extends ActivityBasic implements
		TaskProcessor, View.OnClickListener {

	@ViewInject(R.id.order_goods_lv)
	private ListViewNestification order_goods_lv;

	@ViewInject(R.id.tv_order_time)
	private TextView tv_order_time;

	@ViewInject(R.id.tv_name_phone)
	private TextView tv_name_phone;

	@ViewInject(R.id.tv_order_address)
	private TextView tv_order_address;

	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;

	@ViewInject(R.id.choose_dilivery_name)
	private TextView choose_dilivery_name;

	@ViewInject(R.id.choose_dilivery_money)
	private TextView choose_dilivery_money;

	@ViewInject(R.id.tv_show_electric_ticket)
	private TextView tv_show_electric_ticket;

	@ViewInject(R.id.et_leave_word)
	private EditText et_leave_word;

	@ViewInject(R.id.tv_perShop_goods_number)
	private TextView tv_perShop_goods_number;

	@ViewInject(R.id.tv_perShop_goods_account)
	private TextView tv_perShop_goods_account;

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
	@ViewInject(R.id.tv_pay_style)
	private TextView tv_pay_style;
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;

	@ViewInject(R.id.ll_enter_shop)
	private LinearLayout ll_enter_shop;

	@ViewInject(R.id.ll_receive_show)
	private LinearLayout ll_receive_show;
	@ViewInject(R.id.ll_send_show)
	private LinearLayout ll_send_show;
	@ViewInject(R.id.ll_payment_style)
	private LinearLayout ll_payment_style;
	@ViewInject(R.id.ll_pay_time_show)
	private LinearLayout ll_pay_time_show;
	@ViewInject(R.id.ll_order_close)
	private LinearLayout ll_order_close;
	@ViewInject(R.id.iv_arrow1)
	private ImageView iv_arrow1;
	@ViewInject(R.id.iv_arrow2)
	private ImageView iv_arrow2;

	@ViewInject(R.id.btn_bottom)
	private Button btn_bottom;
	@ViewInject(R.id.btn_bottom2)
	private Button btn_bottom2;
	@ViewInject(R.id.ll_bottom_show)
	private LinearLayout ll_bottom_show;


	@ViewInject(R.id.tv_order_close_time)
	private TextView tv_order_close_time;

	private String type;
	private int orderId;
	private boolean isComment = false;
	private int posComment = 0;
	private boolean isShow = false;

	/**
	 * Backing list of detialListAdapter. fillData2View appends the order's goods here, and
	 * onActivityResult indexes into it with commentPosition.
	 */
	private List<Bean_MyOrder.GoodsContent> detialList = new ArrayList<Bean_MyOrder.GoodsContent>();
	/**
	 * One result intent reused by every setResult call here, so a later "type" extra overwrites an
	 * earlier one.
	 */
	private Intent intent;
	private DoneDetialListAdapter detialListAdapter;
	private OrderGoodsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_done_order_detail);
		// Injection must follow setContentView so the @ViewInject fields bind to the inflated
		// layout, because getIntentContent uses them immediately after.
		ViewUtils.inject(instance);
		initTitleView("我的订单");
		// Created before any request is sent, because getData, onResume and onActivityResult all
		// put extras into it.
		intent = new Intent();
		getIntentContent();
	}

	/**
	 * Sends sign, orderid and token. Flag 1 makes the reply arrive in case 1 of getData.
	 */
	private void getOrderDetail(int orderId) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("orderid", orderId + ""));
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		AsyncPostData obtainData = new AsyncPostData(this, paramars, 1, true);
		obtainData.execute("https://api.shop.example/api/ProductOrder?action=", "detail");
	}

	private void getIntentContent() {
		// Falls back to -1 when the extra is absent, and that value is still sent as orderid.
		orderId = getIntent().getIntExtra("ORDERID", -1);
		isShow = getIntent().getBooleanExtra("isShow", false);
		// The bottom bar stays hidden until fillData2View decides whether the delete button
		// applies.
		ll_bottom_show.setVisibility(View.GONE);
		type = getIntent().getStringExtra("type");
		// Removing the key listener makes the message field read-only while it still shows text.
		et_leave_word.setKeyListener(null);
		et_leave_word.setText("");
		detialListAdapter = new DoneDetialListAdapter(detialList, instance);
		order_goods_lv.setAdapter(detialListAdapter);
		// Rows of detialList match content.plist in order, because fillData2View copies plist into
		// it, so the tapped position indexes plist directly. Tapping row 2 passes
		// plist.get(2).product_id as the string "id".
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

	/**
	 * Holds the last parsed detail reply and is replaced on every flag-1 reply.
	 */
	Bean_OrderDetail msg1 = new Bean_OrderDetail();
	/**
	 * Set only when a detail reply has status true and non-null data. The item click, onResume and
	 * getIsComent read it.
	 */
	private Bean_OrderDetail.OrderContent content;


	@Override
	public void getData(String data, int flag) {
		// An empty reply shows a toast and returns before setResult, so no result is set for it.
		if (TextUtils.isEmpty(data)) {
			Tools.toastMsg(instance, "服务器又开小差了！！！");
			return;
		} else {
			switch (flag) {
			case 1: // 完成订单详情
				Tools.debug("完成订单详情--->" + data);
				try {
					// On a JsonSyntaxException a fresh bean replaces the reply, so the status
					// check below runs on it instead of the exception escaping.
					msg1 = new Gson().fromJson(data, Bean_OrderDetail.class);
				} catch (JsonSyntaxException e) {
					// not a reply of the server, such as an error page
					msg1 = new Bean_OrderDetail();
				}
				// Both a true status and non-null data are needed to render. Anything else only
				// shows the failure toast.
				if (msg1.status && msg1.data != null) {
					content = msg1.data;
					fillData2View(content);
				} else {
					Tools.toastMsg(instance, "获取订单失败啦！");
				}
				break;
			case 6: // 删除订单
				Tools.debug("删除订单--->" + data);
				Bean_SimpleMsg msg4;
				try {
					msg4 = new Gson().fromJson(data,
							Bean_SimpleMsg.class);
				} catch (JsonSyntaxException e) {
					msg4 = new Bean_SimpleMsg();
				}
				// On success, "delete" is stored in the result intent. The setResult after the
				// switch still attaches it even though finish() was already called.
				if (msg4.status) {
					Tools.toastMsg(instance, "删除订单成功！");
					intent.putExtra("type", "delete");
					finish();
				} else {
					Tools.toastMsg(instance, "删除订单失败，请稍候重试！");
				}
				break;

			default:
				break;
			}
		}
		// Runs for every non-empty reply whatever the flag, always with RESULT_OK.
		setResult(RESULT_OK, intent);

	}

	int count = 0;
	int isDone = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// If the payment flag is set, this screen closes. The flag is cleared either way so it
		// acts only once.
		if (CommonUntilities.wxPay) {
			instance.finish();
		}
		CommonUntilities.wxPay = false;

		// After a return, the item at rebackPosition is marked status 1, then the items still at
		// status 0 are counted. For example, statuses [0,1] become [1,1], count stays 0, and the
		// screen finishes.
		if (CommonUntilities.isReback) {
			intent.putExtra("type", "reback");
			setResult(RESULT_OK, intent);
			content.plist.get(CommonUntilities.rebackPosition).status = 1;
			detialListAdapter.notifyDataSetChanged();
			for (int i = 0; i < content.plist.size(); i++) {
				if (content.plist.get(i).status == 0) {
					count++;
				}
			}
			if (count <= 0) {
				instance.finish();
			}
			CommonUntilities.isReback = false;
		}

	}

	/**
	 * 填充订单信息.
	 * 
	 * @param content
	 */
	private void fillData2View(Bean_OrderDetail.OrderContent content)
	{
		// For order status 5 or 0, every item is forced to status 5 before copying. Those items
		// then fail the 1-to-2 test below, which allows the delete button.
		if (content.status == 5 || content.status == 0) {
			for(int i=0;i<content.plist.size();i++){
				content.plist.get(i).status = 5;
			}
		}
		// this.content is the same object as the parameter, because getData passes the field.
		detialList.addAll(this.content.plist);
		// Only 4 and 12 show the completed text. Every other status shows the closed text.
		switch (content.status) {
		case 4:
			tv_order_state.setText("交易完成");
			break;
		case 12:
			tv_order_state.setText("交易完成");
			break;

		default:
			tv_order_state.setText("交易关闭");
			break;
		}
		detialListAdapter.notifyDataSetChanged();
		
		// Counts items whose status is 1 or 2. Statuses [1,4] give isDone 1 and hide the bar;
		// [5,5] give 0 and show only the delete button.
		for (int i = 0; i < this.content.plist.size(); i++) {
			if (this.content.plist.get(i).status != 0 && this.content.plist.get(i).status<3) {
				isDone++;
			}
		}
		if(isDone>0)
		{
			ll_bottom_show.setVisibility(View.GONE);
		}else
		{
			ll_bottom_show.setVisibility(View.VISIBLE);
			btn_bottom.setText("删除订单");
			btn_bottom.setVisibility(View.VISIBLE);
			btn_bottom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					deleteOrder(orderId);
				}
			});
			btn_bottom2.setVisibility(View.GONE);
		}
		
		tv_order_time.setText(content.add_time);
		tv_name_phone.setText(content.username + "  " + content.phone);
		tv_order_address.setText(content.address);
		tv_shop_name.setText(content.shop_name);
		// express_id 1 shows the courier label and fee. Any other value shows the pickup label and
		// leaves the fee text as it was.
		if (content.express_id == 1) {
			choose_dilivery_name.setText("快递:");
			choose_dilivery_money.setText("" + content.express_fee);
		} else {
			choose_dilivery_name.setText("上门自提");
		}
		tv_show_electric_ticket.setText(content.coupon_amount + "");
		et_leave_word.setText(content.message);
		// The count is the number of goods lines, not a sum of quantities.
		tv_perShop_goods_number.setText("共" + content.plist.size() + "件商品");
		tv_perShop_goods_account.setText("￥" + content.real_amount);

		tv_order_number.setText(content.order_no);
		tv_order_generate_time.setText(content.add_time);
		tv_order_pay_time.setText(content.payment_time);
		tv_order_send_time.setText(content.express_time);
		tv_order_receive_time.setText(content.complete_time);
		tv_pay_style.setText(content.paymenName);
		// Runs after the time texts are set, because it only toggles row visibility.
		setOrderDifferentTime(content);
		iv_arrow1.setVisibility(View.GONE);
		iv_arrow2.setVisibility(View.GONE);
		// Opens the store page with shop_id passed as the string extra "ID".
		ll_enter_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderDoneDetail.this,
						StoreDetial.class);
				intent.putExtra("ID", content.shop_id + "");
				intent.putExtra("title", content.shop_name);
				startActivity(intent);
			}
		});
	}

	/**
	 * 按订单状态显示或隐藏各时间栏.
	 * 
	 * @param content
	 */
	private void setOrderDifferentTime(Bean_OrderDetail.OrderContent content) {
		// Each branch changes only the rows it names, so untouched rows keep their layout
		// visibility. Statuses 4 and 12 take the final else branch.
		if (content.status == 1) { // 未付款订单
			ll_pay_time_show.setVisibility(View.GONE);
			ll_send_show.setVisibility(View.GONE);
			ll_receive_show.setVisibility(View.GONE);
		} else if (content.status == 2) { // 待提货
			ll_send_show.setVisibility(View.GONE);
			ll_receive_show.setVisibility(View.GONE);
			ll_payment_style.setVisibility(View.VISIBLE);
		} else if (content.status == 3) {
			ll_receive_show.setVisibility(View.GONE);
			ll_payment_style.setVisibility(View.VISIBLE);
		} else if (content.status == 5) {// 交易关闭
			ll_order_close.setVisibility(View.VISIBLE);
			ll_send_show.setVisibility(View.GONE);
			ll_receive_show.setVisibility(View.GONE);
			ll_pay_time_show.setVisibility(View.GONE);
			ll_payment_style.setVisibility(View.GONE);
			// Only the closed branch shows the close row and fills in its cancel time.
			tv_order_close_time.setText(content.cancle_time);
		} else {
			ll_payment_style.setVisibility(View.VISIBLE);
			ll_receive_show.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sends the same parameters as the detail request. Flag 6 routes the reply to case 6 of
	 * getData with action "del".
	 */
	protected void deleteOrder(int id) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("orderid", id + ""));
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars, 6,
				true);
		obtainLoginData.execute("https://api.shop.example/api/ProductOrder?action=", "del");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK with data resets both comment flags.
		if (resultCode == RESULT_OK && data != null) {
			try {
				Tools.debug("setComment" + CommonUntilities.commentPosition);
				// Marks the commented row, recomputes whether every item is commented, and resets
				// the position to 0. Any exception, such as an index out of range, lands in the
				// catch and resets both flags.
				if (data.getBooleanExtra("isComment", false)) {
					detialList
							.get(CommonUntilities.commentPosition).iscomment = true;
					detialListAdapter.notifyDataSetChanged();
					CommonUntilities.isCommented = getIsComent();
					CommonUntilities.commentPosition = 0;
				} else if (data.getBooleanExtra("isSucess", false)) {
					intent.putExtra("type", "reback");
					setResult(RESULT_OK, intent);
					instance.finish();
				}
			} catch (Exception e) {
				CommonUntilities.isCommented = false;
				CommonUntilities.commentPosition = 0;
			}
		}else{
			CommonUntilities.isCommented = false;
			CommonUntilities.commentPosition = 0;
		}
	}
	
	 /**
	  * Returns true only if every item has iscomment set, so an empty plist gives true.
	  */
	 private boolean getIsComent(){
		for(int i=0;i<content.plist.size();i++){
			if(!content.plist.get(i).iscomment)
				return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes type "comment", the isComment field and an empty pos into the shared intent
		// before setting RESULT_OK.
		intent.putExtra("type", "comment");
		intent.putExtra("isComment", isComment);
		intent.putExtra("pos", "");
		setResult(RESULT_OK, intent);
	}
}

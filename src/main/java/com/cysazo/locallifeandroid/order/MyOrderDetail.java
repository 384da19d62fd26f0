/*
 * Shows the details of one order, fetched from the server by the ORDERID extra, and lets the user
 * act on it according to its status. Each request passes a numeric flag to AsyncPostData; getData
 * branches on the same numbers (1 detail, 2 cancel, 3 receipt, 4 pay parameters, 6 delete) to
 * parse the reply. The status field of the loaded content decides which time rows are visible and
 * what the two bottom buttons say and do. Outcomes are reported to the caller through the shared
 * result intent's "type" extra. Static CommonUntilities flags carry state to and from other
 * screens and are read back in onResume and onActivityResult.
 */
package com.cysazo.locallifeandroid.order;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.OrderGoodsAdapter;
import com.cysazo.locallifeandroid.alipay.AliPayHelper;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_MyOrder;
import com.cysazo.locallifeandroid.bean.Bean_OrderDetail;
import com.cysazo.locallifeandroid.bean.Bean_OrderDetail.OrderContent;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.bean.Bean_WXPay;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.seller.StoreDetial;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.wxpay.WxPayHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的订单详情
 */
public class MyOrderDetail extends ActivityBasic implements TaskProcessor,OnClickListener{

	@ViewInject(R.id.order_goods_lv) private ListView order_goods_lv;
	
	/**
	 * Its label and click action both depend on the order status: it cancels, applies for a
	 * refund, or deletes the order.
	 */
	@ViewInject(R.id.btn_bottom) private Button btn_bottom;
	@ViewInject(R.id.btn_bottom2) private Button btn_bottom2;
	@ViewInject(R.id.ll_bottom_show) private LinearLayout ll_bottom_show;

	@ViewInject(R.id.choose_dilivery_money) private TextView choose_dilivery_money;
	@ViewInject(R.id.choose_dilivery_name) private TextView choose_dilivery_name;
	@ViewInject(R.id.tv_show_electric_ticket) private TextView tv_show_electric_ticket;
	@ViewInject(R.id.et_leave_word) private EditText et_leave_word;
	@ViewInject(R.id.tv_perShop_goods_number) private TextView tv_perShop_goods_number;
	@ViewInject(R.id.tv_perShop_goods_account) private TextView tv_perShop_goods_account;
//	物流信息
	@ViewInject(R.id.ll_state_show) private LinearLayout ll_state_show;
	@ViewInject(R.id.tv_order_state) private TextView tv_order_state;
	@ViewInject(R.id.tv_order_time) private TextView tv_order_time;

	@ViewInject(R.id.ll_enter_shop) private LinearLayout ll_enter_shop;
	@ViewInject(R.id.tv_name_phone) private TextView tv_name_phone;
	@ViewInject(R.id.tv_order_address) private TextView tv_order_address;
//	商店信息
	@ViewInject(R.id.tv_shop_name) private TextView tv_shop_name;
	@ViewInject(R.id.iv_arrow1) private ImageView iv_arrow1;
//	商店信息时间
	@ViewInject(R.id.tv_order_number) private TextView tv_order_number;
	@ViewInject(R.id.tv_order_generate_time) private TextView tv_order_generate_time;
	@ViewInject(R.id.ll_pay_time_show) private LinearLayout ll_pay_time_show;
	@ViewInject(R.id.tv_order_pay_time) private TextView tv_order_pay_time;
	@ViewInject(R.id.ll_send_show) private LinearLayout ll_send_show;
	@ViewInject(R.id.tv_order_send_time) private TextView tv_order_send_time;
	@ViewInject(R.id.ll_receive_show) private LinearLayout ll_receive_show;
	@ViewInject(R.id.tv_order_receive_time) private TextView tv_order_receive_time;
	@ViewInject(R.id.iv_arrow2) private ImageView iv_arrow2;
	@ViewInject(R.id.tv_pay_style) private TextView tv_pay_style;
	@ViewInject(R.id.ll_order_close) private LinearLayout ll_order_close;
	@ViewInject(R.id.ll_payment_style) private LinearLayout ll_payment_style;
	@ViewInject(R.id.tv_order_close_time) private TextView tv_order_close_time;
//	选择支付方式
	private Button btn_confirm;
	private AlertDialog dialog;
	private Builder builder;
	private ImageView iv_pay_cancel;
	private ImageView cb_weixin_pay;
	private LinearLayout llWX;
	private LinearLayout llPay;
	private ImageView cb_alipay;

	/**
	 * Only read in onDestroy, where it is copied into the result intent.
	 */
	private boolean isComment = false;
	private int posComment = 0;
	private String type;
	/**
	 * Comes from the ORDERID extra, or -1 if that extra is missing; confirmReceipt sends this
	 * value instead of content.id.
	 */
	private int orderId;
	/**
	 * The single result intent for this screen. The action handlers add a "type" extra to it, and
	 * it is passed to setResult, so the caller learns what happened here.
	 */
	private Intent intent;
	/**
	 * Null until the detail reply arrives; onResume and onActivityResult index into its plist.
	 */
	private Bean_OrderDetail.OrderContent content;
	private OrderGoodsAdapter adapter;
	/**
	 * Replaced by the parsed detail reply; getOrderInfo reads data.id and data.express_fee from
	 * it, so paying needs a loaded detail.
	 */
	Bean_OrderDetail orderDetail=new Bean_OrderDetail();
	Bean_WXPay bean_WXPay=new Bean_WXPay();
	
	
//	检查是否确认支付宝支付
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Alipay results come back on this handler: a message with what 0 is taken as success
			// and closes the screen with type unSend; any other value only shows a failure toast.
			if(msg.what==0){
				intent.putExtra("type", "unSend");
				instance.finish();
			}else {
				Tools.toastMsg(instance, "支付失败");
			}
		}
	};
	/**
	 * Number of goods whose status is still 0, recounted in onResume after a return.
	 */
	int count = 0;
	/**
	 * 默认是微信支付状态2
	 */
	private String payStyle="2";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_detail);
		// Must run after setContentView so the @ViewInject fields can be found in the inflated
		// layout.
		ViewUtils.inject(instance);
		try {
			initTitleView("我的订单");
			// Created before the first request, because each reply handler and onDestroy write
			// extras into it.
			intent = new Intent();
			getIntentContent();
		} catch (Exception e) {
			e.printStackTrace();
			Tools.debug("ordererroe"+e.toString());
		}
	}
	
	/**
	 * Posts the sign, order id and token with flag 1, so the reply is handled by case 1 of
	 * getData.
	 */
	private void getOrderDetail(int orderId) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();	
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("orderid", orderId+""));
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		AsyncPostData obtainData = new AsyncPostData(this, paramars,1,true);
		obtainData.execute(new String[]{ "https://api.shop.example/api/ProductOrder?action=", "detail"});
	}

	private void getIntentContent() {
		orderId = getIntent().getIntExtra("ORDERID", -1);
		type = getIntent().getStringExtra("type");
		// A returned order has its whole bottom action bar hidden, whatever buttons
		// setBottomBtnState later configures.
		if("RETURN".equals(type)){
			ll_bottom_show.setVisibility(View.GONE);
		}
		Tools.debug("newOrderId---"+orderId);
		getOrderDetail(orderId);
	}

	@Override
	public void getData(String dataString, int flag) {
		// An empty reply, for any flag, only shows a toast; setResult is skipped in that case.
		if(TextUtils.isEmpty(dataString)){
			Tools.toastMsg(instance, "服务器又开小差了！！！");
		}else{
		try {
		switch (flag) {
		
		case 1:		//订单详情
			Tools.debug("订单详情--->" + dataString);
			// If the status is false or data is null, the views stay unfilled and content stays
			// null.
			orderDetail=new Gson().fromJson(dataString, Bean_OrderDetail.class);
			if(orderDetail.status && orderDetail.data!=null){
				content = orderDetail.data;
				fillData2View(content);
			}else{
				Tools.toastMsg(instance, "获取订单失败啦！");
			} 
			break;
			
		case 2://取消订单
			Tools.debug("点击取消订单--->" + dataString);
			Bean_SimpleMsg cancelResult=new Gson().fromJson(dataString, Bean_SimpleMsg.class);
			// Success tags the result "cancle" and closes the screen; failure keeps the screen
			// open so the user can retry.
			if(cancelResult.status){
				intent.putExtra("type", "cancle");
				Tools.toastMsg(instance, "取消订单成功！");
				finish();
			}else {
				Tools.toastMsg(instance, "取消订单失败，请稍候重试！");
			}
			break;
			
		case 3: //确认收货
			Tools.debug("确认收货---->" + dataString);
			Bean_SimpleMsg confirmResult=new Gson().fromJson(dataString, Bean_SimpleMsg.class);
			if(confirmResult.status){
				intent.putExtra("type", "confirm");
				Tools.toastMsg(instance, "确认收货成功！");
				finish();
			}else {
				Tools.toastMsg(instance, "确认收货失败，请稍候重试！");
			}
			break;
		case 4:
//			返回支付的参数
		if(TextUtils.equals(payStyle, "1")){
			try {
				JSONObject jsonObject=new JSONObject(dataString);
				if(jsonObject.getBoolean("status")){
					// Backslashes and pipe characters are stripped before the string is handed to
					// Alipay. For example, a data value of x=\"1\"| becomes x="1".
					String orderInfo=jsonObject.getString("data").replace("\\", "").replace("|", "");
					
					Tools.debug("orderInfo"+orderInfo);
					// An empty order string after stripping starts no payment and shows no
					// message.
					if(!TextUtils.isEmpty(orderInfo)){
						AliPayHelper payActivity = new AliPayHelper(
								instance, handler);
						payActivity.pay(orderInfo);
					}
				}else {
					Tools.toastMsg(instance, jsonObject.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tools.debug(e.toString());;
			}
		}else{
		// A null bean_WXPay.data with a true status would throw here; only JsonSyntaxException is
		// caught by the outer try.
		bean_WXPay=getWxPay(dataString);
		if (bean_WXPay.status) {
				WxPayHelper wxPayHelper = new WxPayHelper(instance);
				wxPayHelper.genPayReq(bean_WXPay.data.appid,
										bean_WXPay.data.partnerid,
										bean_WXPay.data.prepayid,
										bean_WXPay.data.packages,
										bean_WXPay.data.noncestr,
										bean_WXPay.data.timestamp,
										bean_WXPay.data.sign);
				// Sets a static flag after the WeChat request is started, so other screens can
				// tell that this payment came from an order.
				CommonUntilities.isOrder=true;
					} else {
						Tools.toastMsg(instance, bean_WXPay.msg);
					}
		}
			break;
		case 5:	//删除订单
			Bean_SimpleMsg deleteResult=new Gson().fromJson(dataString, Bean_SimpleMsg.class);
			if(deleteResult.status){
				finish();
			}else {
				Tools.toastMsg(instance, "删除订单失败，请稍候重试！");
			}
			break;
			
		case 6:	//删除关闭订单
			Tools.debug("删除订单--->" + dataString);
			Bean_SimpleMsg delResult=new Gson().fromJson(dataString, Bean_SimpleMsg.class);
			if(delResult.status){
				Tools.toastMsg(instance, "删除订单成功！");
				intent.putExtra("type", "delete");
				finish();
			}else {
				Tools.toastMsg(instance, "删除订单失败，请稍候重试！");
			}
			break;
		default:
			break;
		}
		} catch (JsonSyntaxException e) {
			// not a reply of the server, such as an error page
			Tools.toastMsg(instance, "服务器又开小差了！！！");
		}
		// Runs after every non-empty reply, including replies that failed to parse, so the caller
		// always gets RESULT_OK with whatever "type" the branches set.
		setResult(RESULT_OK, intent);
	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wxPay flag is set outside this class. A true value means a WeChat payment finished,
		// so the screen closes with type unSend. The flag is cleared right after so that it fires
		// only once.
		if(CommonUntilities.wxPay){
			intent.putExtra("type", "unSend");
			instance.finish();
		}
		CommonUntilities.wxPay=false;
		// Another screen reports a returned item by setting isReback and rebackPosition. That
		// item's status is set to 1 and the list is redrawn.
		if(CommonUntilities.isReback){
			intent.putExtra("type", "reback");
			setResult(RESULT_OK,intent);
			content.plist.get(CommonUntilities.rebackPosition).status=1;	
			adapter.notifyDataSetChanged();
			count=0;
			// Counts the items whose status is still 0. With 3 goods where 2 already have status
			// 1, setting the third gives a count of 0 and the screen closes.
			for(int i=0;i<content.plist.size();i++){
				if(content.plist.get(i).status==0){
					count++;
				}
			}
			if(count==0){
				instance.finish();
			}
			CommonUntilities.isReback=false;
		}
	}
	
	
//返回微信支付的参数
private  Bean_WXPay getWxPay(String dataString) {
	// The first object is thrown away; the result is whatever Gson parses, and Gson throws
	// JsonSyntaxException on malformed input, which getData catches.
	Bean_WXPay bean_WXPay =new Bean_WXPay();
	bean_WXPay = new Gson().fromJson(dataString,Bean_WXPay.class);
	return bean_WXPay;
}

	private void fillData2View(final OrderContent content) {
		tv_order_state.setText(content.ordertext);
		tv_order_time.setText(content.add_time);
		tv_name_phone.setText(content.username+"  "+content.phone);
		tv_order_address.setText(content.address);
		tv_shop_name.setText(content.shop_name);
//		已退款的订单不显示物流信息
		if("RETURN".equals(type)){
			ll_state_show.setVisibility(View.GONE);
			// Setting status to -1 sends a returned order to the final else branches of
			// setOrderDifferentTime and setBottomBtnState. It runs before the adapter is built
			// from the same content object.
			content.status=-1;
		}
		//list listview单条显示
		adapter = new OrderGoodsAdapter(content,instance);
		adapter.initButton();
		order_goods_lv.setAdapter(adapter);
		order_goods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the tapped product using the same index into content.plist, so the list
				// order must match the adapter's rows.
				Intent intent=new Intent(instance, StoreGoodsDetial.class);
				List<Bean_MyOrder.GoodsContent> goods=content.plist;
				intent.putExtra("id", goods.get(position).product_id+"");
				intent.putExtra("title", goods.get(position).name);
				startActivity(intent);
			}
		});
		// Called after setAdapter, so the ListView height can be set from the adapter's rows.
		Tools.setListViewHeight(adapter, order_goods_lv);
//		物流，自提
		if(content.express_id==1){
			// express_id 1 shows the courier fee; any other value is shown as self pickup and
			// leaves the fee text unset.
			choose_dilivery_name.setText("快递:");
			choose_dilivery_money.setText(content.express_fee+"");
		}else {
			choose_dilivery_name.setText("上门自提");
		}
		tv_show_electric_ticket.setText(content.coupon_amount+"");
		// Removing the key listener makes the buyer's message read-only while still showing it.
		et_leave_word.setKeyListener(null);
		et_leave_word.setText(content.message);
		tv_perShop_goods_number.setText("共"+content.plist.size()+"件商品");
		tv_perShop_goods_account.setText("￥"+content.real_amount);
//		订单信息
		tv_order_number.setText(content.order_no);
		tv_order_generate_time.setText(content.add_time);
		tv_order_pay_time.setText(content.payment_time);
		tv_order_send_time.setText(content.express_time);
		tv_order_receive_time.setText(content.complete_time);
		// These visibility choices come from whether the times are empty; setOrderDifferentTime
		// runs later and may hide the rows again by status, so the status rules win.
		if(TextUtils.isEmpty(content.express_time)){
			ll_send_show.setVisibility(View.GONE);
		}else {
			ll_send_show.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(content.complete_time)){
			ll_receive_show.setVisibility(View.GONE);;
		}else {
			ll_receive_show.setVisibility(View.VISIBLE);
		}
		tv_pay_style.setText(content.paymenName);
//		判断不同的订单显示
		setOrderDifferentTime(content);
//		隐藏箭头
		iv_arrow1.setVisibility(View.GONE);
		iv_arrow2.setVisibility(View.GONE);
//		进店
		ll_enter_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store page for this order's shop, passing its id and name.
				Intent intent=new Intent(MyOrderDetail.this,StoreDetial.class);
				intent.putExtra("ID", content.shop_id+"");
				intent.putExtra("title", content.shop_name);
				startActivity(intent);
			}
		});
	}

	/**
	 * 判断不同的订单显示
	 * @param content 
	 */
	private void setOrderDifferentTime(OrderContent content) {
		// Status codes used here are 1 to pay, 2 to ship, 3 to receive and 5 closed; any other
		// value, including 4 and the -1 set for returns, counts as finished.
		if(content.status==1){		//待付款
			ll_pay_time_show.setVisibility(View.GONE);
			ll_send_show.setVisibility(View.GONE);
			ll_receive_show.setVisibility(View.GONE);
		}else if(content.status==2){		//待发货
			ll_send_show.setVisibility(View.GONE);
			ll_receive_show.setVisibility(View.GONE);
			ll_payment_style.setVisibility(View.VISIBLE);
		}else if(content.status==3){		//待收货
			ll_receive_show.setVisibility(View.GONE);
			ll_payment_style.setVisibility(View.VISIBLE);
		}else if(content.status==5){		//未完成
			ll_order_close.setVisibility(View.VISIBLE);
			ll_send_show.setVisibility(View.GONE);
			ll_receive_show.setVisibility(View.GONE);
			ll_pay_time_show.setVisibility(View.GONE);
			ll_payment_style.setVisibility(View.GONE);
			tv_order_close_time.setText(content.cancle_time);
		}else {		//已完成
			ll_payment_style.setVisibility(View.VISIBLE);
		}
		// The buttons are configured last, once the rows for this status are settled.
		setBottomBtnState(content);
	}

	/**
	 * Only the branches shown change the buttons. The else branch relabels btn_bottom but leaves
	 * btn_bottom2 in its layout state.
	 */
	private void setBottomBtnState(final OrderContent content) {
		if(content.status==1){		//待付款
			btn_bottom2.setVisibility(View.VISIBLE);
			btn_bottom2.setText("付款");
		}else if(content.status==2){		//待发货
			btn_bottom.setText("申请退款");
			btn_bottom2.setVisibility(View.GONE);
			btn_bottom.setBackgroundResource(R.color.gray_deep);
		}else if(content.status==3){		//待收货
			btn_bottom.setVisibility(View.GONE);
			btn_bottom2.setVisibility(View.VISIBLE);
			btn_bottom2.setText("确认收货");
		}else{		//已完成和未完成
			btn_bottom.setText("删除订单");
		}
		// Both listeners switch on content.status when clicked, not when attached, so the -1 set
		// for returns reaches their default branches.
		btn_bottom2.setOnClickListener(btn2ClickListener(content));
		btn_bottom.setOnClickListener(btnClickListener(content));
	}

	/**
	 * Status 1 opens the pay-method dialog and status 3 confirms receipt; other statuses do
	 * nothing.
	 */
	private OnClickListener btn2ClickListener(final OrderContent content) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (content.status) {
				case 1:	//待付款
					showPayStyleDialog();
					break;
				case 3:	//待收货
					confirmReceipt();
					break;
				default:
					break;
				}
			}
		};
	}
	

	
	/**
	 * A fresh dialog and fresh view references are created on each call, and payDialogOperate
	 * wires them afterwards.
	 */
	private void showPayStyleDialog() {
		builder = new AlertDialog.Builder(this);
		dialog = builder.show();
			final View view = Tools.myDialogFrame(instance,R.layout.paystyle_dialog, dialog, 0.27f); // 自定义dialog
			iv_pay_cancel = (ImageView) view.findViewById(R.id.iv_pay_cancel);
			cb_weixin_pay = (ImageView) view.findViewById(R.id.cb_weixin_pay);
			cb_alipay = (ImageView) view.findViewById(R.id.cb_alipay);
			// The enabled state of the two icons shows which method is selected. payStyle is reset
			// to WeChat each time, so an earlier choice does not carry over.
			cb_alipay.setEnabled(false);		//默认选择微信支付
			payStyle="2";
			llWX = (LinearLayout) view.findViewById(R.id.ll_wechat);
			llPay = (LinearLayout) view.findViewById(R.id.ll_alipay);
			btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
			dialog.setContentView(view);
			dialog.show();
			payDialogOperate();
	}



	/**
	 * The icons and payStyle change together, so payStyle at confirm time matches what the dialog
	 * showed.
	 */
	private void payDialogOperate() {
		iv_pay_cancel.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog closes before the pay-parameter request is sent; its reply arrives in
				// case 4 of getData.
				dialog.dismiss();
				getOrderInfo();
			}
		});
		llPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_alipay.setEnabled(true);
				cb_weixin_pay.setEnabled(false);
				payStyle="1";
			}
		});
		llWX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_alipay.setEnabled(false);
				cb_weixin_pay.setEnabled(true);
				payStyle="2";
			}
		});
	}



	/**
	 * 获取付款信息
	 */
	protected void getOrderInfo() {
		// Records in a static flag whether the order has a delivery fee: a fee above 0 sets
		// isDelever false, and a fee of 0 or less sets it true.
		if(orderDetail.data.express_fee>0){
			CommonUntilities.isDelever=false;
		}else {
			CommonUntilities.isDelever=true;
		}
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("orderids",orderDetail.data.id+""));
		// Flag 4 routes the reply to the payment branch of getData, which reads the same payStyle.
		paramars.add(new BasicNameValuePair("payment_id",payStyle));//1支付宝，2微信支付
		AsyncPostData obtainLoginData = new AsyncPostData(instance, paramars,4,true);
		obtainLoginData.execute(new String[]{"https://api.shop.example/api/Pay?action=", "GetPayParams" });
	}
	/**
	 * 底部第一个按钮的监听事件
	 * @param content 
	 */
	private OnClickListener btnClickListener(final OrderContent content) {
		// Statuses 4 and 5 both delete. Status 3 does nothing because that button is hidden for
		// orders waiting to be received.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (content.status) {
				case 1:	//待付款	--取消订单
					cancelOrder(content.id);
					break;
				case 2:	//待发货		--申请退款
					applyRefund(content.id,"￥"+content.real_amount);
					break;
				case 3:	//待收货		--暂无
					break;
				case 4:	//以完成	--删除
					deleteOrder(content.id);
					break;
				case 5:	//未完成	--删除
					deleteOrder(content.id);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Uses flag 6, so a success tags the result "delete" and closes the screen.
	 */
	protected void deleteOrder(int id) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();	
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("orderid", id+""));
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars,6,true);
		obtainLoginData.execute(new String[]{ "https://api.shop.example/api/ProductOrder?action=", "del"});
	}

	/**
	 *确认收货
	 */
	protected void confirmReceipt() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();	
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		// Sends the id from the launching intent rather than content.id; flag 3 makes the reply
		// close the screen with type "confirm".
		paramars.add(new BasicNameValuePair("orderid", orderId+""));
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars,3,true);
		obtainLoginData.execute(new String[]{ "https://api.shop.example/api/ProductOrder?action=", "receipt"});
	}
	

	/**
	 * 申请退款
	 * @param id
	 * @param money 
	 */
	protected void applyRefund(int id, String money) {
		// Opens the refund form for a result, with the displayed amount; its answer comes back
		// through onActivityResult.
		Intent intent=new Intent(this, ApplyRefund.class);
		intent.putExtra("RETURN", 3);
		intent.putExtra("orderid", id);
		intent.putExtra("money", money);
		startActivityForResult(intent, 0);
	}

	/**
	 *取消订单
	 */
	protected void cancelOrder(int id) {
		// Flag 2 sends the reply to the cancel branch of getData.
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();	
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("orderid", id+""));
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars,2,true);
		obtainLoginData.execute(new String[]{ "https://api.shop.example/api/ProductOrder?action=", "cancle"});
	}

	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result or missing data resets the comment statics in the else branch below.
		if(resultCode==RESULT_OK && data!=null){
			try {
				Tools.debug("setComment"+CommonUntilities.commentPosition);
				if(data.getBooleanExtra("isComment", false)){
					// commentPosition is set elsewhere to the reviewed item's index; that item is
					// marked as commented and the list redrawn.
					content.plist.get(CommonUntilities.commentPosition).iscomment=true;
					adapter.notifyDataSetChanged();
					// isCommented becomes true only once every item in plist is commented, and the
					// position is reset to 0 afterwards.
					CommonUntilities.isCommented=getIsComent();
					CommonUntilities.commentPosition=0;
				}else if(data.getBooleanExtra("isSucess", false)){
					// A successful refund closes this screen and tags the result "reback".
					intent.putExtra("type", "reback");
					setResult(RESULT_OK,intent);
					instance.finish();
				}
			} catch (Exception e) {
				// Any failure, such as a null content or an index out of range, resets the comment
				// statics instead of crashing.
				CommonUntilities.isCommented=false;
				CommonUntilities.commentPosition=0;
			}
		}else {
			CommonUntilities.isCommented=false;
			CommonUntilities.commentPosition=0;
		}
		
	}
	/**
	 * Returns false at the first uncommented item. An empty list returns true.
	 */
	private boolean getIsComent() {
		for(int i=0;i<content.plist.size();i++){
			if(!content.plist.get(i).iscomment){
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// 无需处理
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Overwrites any earlier "type" with "comment" and adds the isComment flag and an empty
		// pos before setting the result again.
		intent.putExtra("type", "comment");
		intent.putExtra("isComment", isComment);
		intent.putExtra("pos", "");
		setResult(RESULT_OK,intent);
	}
	}

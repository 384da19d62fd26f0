/*
 * Shows the details of one return, exchange or refund request and lets the user act on it.
 * onCreate reads the order and product ids from the launching intent and posts a detail request;
 * every request hands this activity and a numeric flag to AsyncPostData, and getData switches on
 * that same flag (1 detail, 2 courier submission, 3 give up, 4 confirm receipt, 5 delete). A
 * successful detail response flows into fillData, which writes every text field and then reveals
 * rows and wires the single bottom button by return_type and status, with commonShow holding the
 * part shared by returns and exchanges. Action responses toast the outcome and close the screen on
 * success; give-up and delete also set RESULT_OK with a type extra.
 */
package com.cysazo.locallifeandroid.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Return;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class RefundDetail extends ActivityBasic implements TaskProcessor{
	
	/**
	 * These views are filled by ViewUtils.inject in onCreate from the ViewInject ids and are null
	 * until that call, so nothing may touch them earlier.
	 */
	@ViewInject(R.id.tv_check_state) private TextView tv_check_state;
	@ViewInject(R.id.tv_refund_detail) private TextView tv_refund_detail;
	@ViewInject(R.id.tv_return_detail) private TextView tv_return_detail;
	@ViewInject(R.id.tv_reason) private TextView tv_reason;
	@ViewInject(R.id.tv_money) private TextView tv_money;
	@ViewInject(R.id.tv_apply_time) private TextView tv_apply_time;
	@ViewInject(R.id.tv_return_time) private TextView tv_return_time;
	@ViewInject(R.id.tv_deal_time) private TextView tv_deal_time;
	@ViewInject(R.id.tv_delivery_name) private TextView tv_delivery_name;
	@ViewInject(R.id.tv_delivery_number_show) private TextView tv_delivery_number_show;
	@ViewInject(R.id.tv_shop_send_time) private TextView tv_shop_send_time;
	@ViewInject(R.id.tv_user_send_time) private TextView tv_user_send_time;
	@ViewInject(R.id.tv_commit_time) private TextView tv_commit_time;
	@ViewInject(R.id.tv_complete_time) private TextView tv_complete_time;
	@ViewInject(R.id.tv_change1) private TextView tv_change1;
	@ViewInject(R.id.tv_change2) private TextView tv_change2;
	@ViewInject(R.id.tv_change3) private TextView tv_change3;
	@ViewInject(R.id.tv_site_name) private TextView tv_site_name;
	@ViewInject(R.id.tv_site_mobile) private TextView tv_site_mobile;
	@ViewInject(R.id.tv_show) private TextView tv_show;
	@ViewInject(R.id.tv_user_cause) private TextView tv_user_cause;
	
	/**
	 * Row containers that fillData and commonShow reveal per return type and status; the shown
	 * code only ever sets VISIBLE, so visibility accumulates and is never reverted.
	 */
	@ViewInject(R.id.ll_apply_time) private LinearLayout ll_apply_time;
	@ViewInject(R.id.ll_commit_time) private LinearLayout ll_commit_time;
	@ViewInject(R.id.ll_complete_time) private LinearLayout ll_complete_time;
	@ViewInject(R.id.ll_deal_time) private LinearLayout ll_deal_time;
	@ViewInject(R.id.ll_delivery_name) private LinearLayout ll_delivery_name;
	@ViewInject(R.id.ll_delivery_number_show) private LinearLayout ll_delivery_number_show;
	@ViewInject(R.id.ll_money_show) private LinearLayout ll_money_show;
	@ViewInject(R.id.ll_reason_show) private LinearLayout ll_reason_show;
	@ViewInject(R.id.ll_return_detail) private LinearLayout ll_return_detail;
	@ViewInject(R.id.ll_return_time) private LinearLayout ll_return_time;
	@ViewInject(R.id.ll_shop_send_time) private LinearLayout ll_shop_send_time;
	@ViewInject(R.id.ll_user_send_time) private LinearLayout ll_user_send_time;
	@ViewInject(R.id.ll_show) private LinearLayout ll_show;
	@ViewInject(R.id.ll_user_cause) private LinearLayout ll_user_cause;
	
	/**
	 * Courier input rows and fields, shown only for status 2 by commonShow; commitDeliveryInfo
	 * reads the two fields.
	 */
	@ViewInject(R.id.ll_delivery_type) private LinearLayout ll_delivery_type;
	@ViewInject(R.id.ll_delivery_number) private LinearLayout ll_delivery_number;
	@ViewInject(R.id.et_delivery_number) private EditText et_delivery_number;
	@ViewInject(R.id.et_delivery_type) private EditText et_delivery_type;
	
	/**
	 * One bottom bar and button serve every action; their text, colour and listener depend on the
	 * type and status found in fillData.
	 */
	@ViewInject(R.id.ll_bottom) private RelativeLayout ll_bottom;
	@ViewInject(R.id.btn_bottom) private Button btn_bottom;
	
	private String state;
	
	/**
	 * Reason labels indexed by the server's reason code minus one, so code 1 maps to the first
	 * entry and 5 to the last; filled in onCreate.
	 */
	private List<String> reasonList = new ArrayList<String>();
	/**
	 * Replaced by the parsed detail response on each flag 1 callback.
	 */
	private Bean_Return msg;
	/**
	 * orderId and pid come from the launching intent and are -1 if the extra is missing; both are
	 * sent as strings in every request that uses them.
	 */
	private int orderId;
	private int pid;
	/**
	 * Taken from the detail response and stays 0 until that response arrives.
	 */
	private int newOrderId;
	/**
	 * Result intent shared by the give-up and delete callbacks, which both put type "refund"
	 * before setResult.
	 */
	private Intent intent=new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_detail);
		// Must follow setContentView so the injected views exist before the listener below or any
		// response handler uses them.
		ViewUtils.inject(instance);
		msg = new Bean_Return();
		orderId = getIntent().getIntExtra("ORDERID", -1);
		pid = getIntent().getIntExtra("PID", -1);
		Tools.debug("------------------->");
		Tools.debug("申请退换货的详情--->"+orderId);
		// The request goes out before reasonList is filled; fillData indexes that list, so the
		// labels must be in place before the flag 1 response is handled.
		getDetailData();
		reasonList.add("质量问题");
		reasonList.add("尺寸大小或颜色不符");
		reasonList.add("买错商品了");
		reasonList.add("商品与描述不符");
		reasonList.add("其他");
		
		// Opens the order detail for newOrderId with type "RETURN"; tapped before the detail
		// response arrives, it sends 0.
		tv_refund_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUntilities.isReback=false;
				Intent intent=new Intent(RefundDetail.this,MyOrderDetail.class);
				intent.putExtra("ORDERID", newOrderId);
				intent.putExtra("type", "RETURN");
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Posts orderid with the token and sign under flag 1; the JSON response is handled in getData
	 * case 1.
	 */
	private void getDetailData(){
		List<NameValuePair> paramars=new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(RefundDetail.this)));
		paramars.add(new BasicNameValuePair("orderid",orderId+""));
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		AsyncPostData obtainLoginData = new AsyncPostData(RefundDetail.this,paramars,1,true);
		obtainLoginData.execute(new String[]{"https://api.shop.example/api/ProductOrder?action=", "returnorderpart"});
	}

	@Override
	public void getData(String dataString, int flag) {
		// An empty or null response counts as a server failure for every flag, so no branch below
		// parses empty input.
		if (TextUtils.isEmpty(dataString)) {
			Tools.toastMsg(instance, "服务器又开小差了！");
			return;
		}
		switch (flag) {
		case 1: //获取申请退换货页面的详情数据
			Tools.debug("获取退换货详情页面的数据----?>" + dataString);
			// When status is false the screen keeps its layout defaults and fillData is skipped.
			msg = new Gson().fromJson(dataString, Bean_Return.class);
			if (msg.status) {
				Bean_Return.ReturnContent content=msg.data;
				// Kept for the tv_refund_detail link, which opens the order by this id rather than
				// the one from the intent.
				newOrderId=content.order_id;
				fillData(content);
			}
			break;
		case 2: //提交快递名字跟单号
			Tools.debug("提交快递名字跟单号--->" + dataString);
			Bean_SimpleMsg msg2 = new Gson().fromJson(dataString, Bean_SimpleMsg.class);
			// On success the screen closes without setting a result, unlike flags 3 and 5.
			if (msg2.status) {
				Tools.toastMsg(instance, "提交信息成功！");
				finish();
			} else {
				Tools.toastMsg(instance, "提交信息出错啦，请稍候重试！");
			}
			break;
			
		case 3://放弃退货
			Tools.debug("放弃退货---->" + dataString);
			Bean_SimpleMsg msg3 = new Gson().fromJson(dataString, Bean_SimpleMsg.class);
			if (msg3.status) {
				Tools.toastMsg(instance, "放弃退货成功！");
				// The caller receives RESULT_OK with type "refund"; flag 5 does the same.
				intent.putExtra("type","refund");
				setResult(RESULT_OK, intent);
                finish(); 
			} else {
				Tools.toastMsg(instance, "放弃退货出错啦，请稍候重试！");
			}
			break;
			
		case 4: //换货---确认收货
			Tools.debug("换货---确认收货---" + dataString);
			Bean_SimpleMsg msg4 = new Gson().fromJson(dataString, Bean_SimpleMsg.class);
			if (msg4.status) {
				Tools.toastMsg(instance, "确认收货成功！");
				finish();
			} else {
				Tools.toastMsg(instance, "确认收货出错啦，请稍候重试！");
			}
			break;
			
		case 5:  //删除退换货订单
			Tools.debug("删除退换货订单--->" + dataString);
			Bean_SimpleMsg msg5 = new Gson().fromJson(dataString, Bean_SimpleMsg.class);
			if (msg5.status) {
				Tools.toastMsg(instance, "删除订单成功!");
				intent.putExtra("type","refund");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Tools.toastMsg(instance, "删除订单失败，请稍候重试!");
			}
			break;
			
		}
		
	}
	
	/**
	 * 提交快递名字和单号
	 */
	private OnClickListener commitDeliveryInfo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads both courier fields each time the bottom button is tapped at status 2.
			String deliveryType = et_delivery_type.getText().toString();
			String deliveryNumber = et_delivery_number.getText().toString();
			// Both fields must be non-empty; whitespace-only text passes, since TextUtils.isEmpty
			// only checks for null or zero length.
			if (TextUtils.isEmpty(deliveryType) || TextUtils.isEmpty(deliveryNumber)) {
				Tools.toastMsg(instance, "请将快递信息填写完整！");
				return;
			}
			commitDelivery(deliveryType,deliveryNumber);
		}
	};

	/**
	 * Sends the courier company and tracking number for orderId under flag 2; only reached through
	 * commitDeliveryInfo after its check.
	 */
	protected void commitDelivery(String deliveryType, String deliveryNumber) {
		List<NameValuePair> paramars=new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(RefundDetail.this)));
		paramars.add(new BasicNameValuePair("orderid",orderId+""));
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("expressCompany",deliveryType));
		paramars.add(new BasicNameValuePair("expressCode",deliveryNumber));
		AsyncPostData obtainLoginData = new AsyncPostData(RefundDetail.this,paramars,2,true);
		obtainLoginData.execute(new String[]{"https://api.shop.example/api/ProductOrder?action=", "returnsend"});
	}
	
	/**
	 * Wired to the bottom button by commonShow at status 3, for returns and exchanges alike; sends
	 * pid with orderId under flag 3.
	 */
	OnClickListener giveupReturn = new OnClickListener() {
		@Override
		public void onClick(View v) {
			List<NameValuePair> paramars=new ArrayList<NameValuePair>();
			paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(RefundDetail.this)));
			paramars.add(new BasicNameValuePair("orderid",orderId+""));
			paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
			paramars.add(new BasicNameValuePair("pid",pid+""));
			AsyncPostData obtainLoginData = new AsyncPostData(RefundDetail.this,paramars,3,true);
			obtainLoginData.execute(new String[]{"https://api.shop.example/api/ProductOrder?action=", "returngiveup"});
		}
	};

	/**
	 * Wired only for an exchange at status 7; sends orderId and pid under flag 4.
	 */
	OnClickListener confirmReceive = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			List<NameValuePair> paramars=new ArrayList<NameValuePair>();
			paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(RefundDetail.this)));
			paramars.add(new BasicNameValuePair("orderid",orderId+""));
			paramars.add(new BasicNameValuePair("pid",pid+""));
			paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
			AsyncPostData obtainLoginData = new AsyncPostData(RefundDetail.this,paramars,4,true);
			obtainLoginData.execute(new String[]{"https://api.shop.example/api/ProductOrder?action=", "returnreceipt"});
		}
	};
	
	/**
	 * 获取的数据填充到页面上显示出来
	 * @param content  退换货返回的数据
	 */
	private void fillData(Bean_Return.ReturnContent content){ 
		// Every text field is set regardless of type; rows that stay hidden just keep their text
		// out of view.
		tv_check_state.setText(content.ordertext);
		tv_return_detail.setText(content.remark);
		// reason must be 1 to 5: code 3 gives the third label, and any value outside that range
		// makes get throw.
		String strReason = reasonList.get(content.reason-1);
		tv_reason.setText(strReason);
		tv_money.setText("￥"+content.order_amount);
		tv_apply_time.setText(content.add_time);
		tv_return_time.setText(content.complate_time);
		tv_deal_time.setText(content.confirm_time);
		tv_delivery_name.setText(content.express_name);
		tv_delivery_number_show.setText(content.express_code);
		tv_shop_send_time.setText(content.sexpress_time);
		// The user-send and commit rows both show uexpress_time, as the return-time and
		// complete-time rows both show complate_time.
		tv_user_send_time.setText(content.uexpress_time);
		tv_commit_time.setText(content.uexpress_time);
		tv_complete_time.setText(content.complate_time);
		// Types 1 and 2 start from commonShow and add their own rows; type 3 builds its layout
		// without commonShow, and any other value leaves the title unset and only the texts
		// filled.
		switch (content.return_type) {
		case 1:  //退货
			commonShow(content,1);
			ll_money_show.setVisibility(View.VISIBLE);
			initTitleView("退货订单详情");
			tv_change1.setText("退货理由：");
			tv_change2.setText("退货说明：");
			if (content.status==8) {
				ll_return_time.setVisibility(View.VISIBLE);
			}
			break;
		case 2:  //换货
			initTitleView("换货订单详情");
			tv_change1.setText("换货理由：");
			tv_change2.setText("换货说明：");
			// Runs before the status checks, so the status 7 and 8 branches add to what commonShow
			// set; at status 8 the delete listener commonShow wired stays on the button.
			commonShow(content,2);
			if (content.status==7) {
				ll_deal_time.setVisibility(View.VISIBLE);
				ll_user_send_time.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
				ll_shop_send_time.setVisibility(View.VISIBLE);
				btn_bottom.setText("确认收货");
				btn_bottom.setBackgroundColor(getResources().getColor(R.color.green_deep));
				btn_bottom.setOnClickListener(confirmReceive);
			}
			else if(content.status==8){
				ll_deal_time.setVisibility(View.VISIBLE);
				ll_user_send_time.setVisibility(View.VISIBLE);
				ll_complete_time.setVisibility(View.VISIBLE);
				ll_shop_send_time.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
			}
			break;
		case 3:  //申请退款
			initTitleView("申请退款");
			// Refund requests never go through commonShow, so no bottom-button listener is set for
			// them here.
			ll_user_cause.setVisibility(View.VISIBLE);
			tv_change3.setText("退款说明：");
			tv_user_cause.setText(content.remark);
			ll_reason_show.setVisibility(View.VISIBLE);
			tv_change1.setText("退货理由：");
			ll_money_show.setVisibility(View.VISIBLE);
			ll_apply_time.setVisibility(View.VISIBLE);
			ll_show.setVisibility(View.VISIBLE);
			if (content.status==1) {
				ll_show.setVisibility(View.VISIBLE);
			}
			else if(content.status==8){
				ll_return_time.setVisibility(View.VISIBLE);
			}
					
			break;
		}
	}
	/**
	 * 退换货和 申请退款 共有的显示元素
	 * @param content
	 * @param type
	 */
	private void commonShow(Bean_Return.ReturnContent content,int type){
		ll_reason_show.setVisibility(View.VISIBLE);
		ll_return_detail.setVisibility(View.VISIBLE);
		ll_apply_time.setVisibility(View.VISIBLE);
		// Status 2 asks for courier details; the button submits them through commitDeliveryInfo.
		if (content.status==2) {
			ll_deal_time.setVisibility(View.VISIBLE);
			ll_delivery_type.setVisibility(View.VISIBLE);
			ll_delivery_number.setVisibility(View.VISIBLE);
			btn_bottom.setText("提交");
			ll_bottom.setVisibility(View.VISIBLE);
			btn_bottom.setOnClickListener(commitDeliveryInfo);
		}
		else if(content.status==5){
			ll_deal_time.setVisibility(View.VISIBLE);
			ll_delivery_name.setVisibility(View.VISIBLE);
			ll_delivery_number_show.setVisibility(View.VISIBLE);
			ll_commit_time.setVisibility(View.VISIBLE);
			btn_bottom.setText("删除订单");
		}
		else if(content.status==3){
			ll_deal_time.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
			// Status 3 shows the site contact and a gray give-up button bound to giveupReturn.
			tv_site_mobile.setText("电话："+content.site_tel);
			if (type==1) {
				tv_site_name.setText("如退货遇到问题，请联系"+content.site_name+"站点客服");
				btn_bottom.setText("放弃退货");
			}else {
				tv_site_name.setText("如换货遇到问题，请联系"+content.site_name+"站点客服");
				btn_bottom.setText("放弃换货");
			}
			btn_bottom.setBackgroundColor(getResources().getColor(R.color.gray_light_background));
			btn_bottom.setOnClickListener(giveupReturn);
		}
		else if(content.status==6){
			ll_delivery_name.setVisibility(View.VISIBLE);
			ll_delivery_number_show.setVisibility(View.VISIBLE);
			ll_commit_time.setVisibility(View.VISIBLE);
		}
		else if(content.status==8){
			ll_bottom.setVisibility(View.VISIBLE);
			btn_bottom.setText("删除订单");
			// Passes content.id, the return record id, not orderId; deleteOrder captures it in the
			// listener it returns.
			btn_bottom.setOnClickListener(deleteOrder(content.id));
		}
	}
	
	/**
	 * Builds a listener bound to one return record id; it posts that id as returnid under flag 5,
	 * and a successful response closes the screen with RESULT_OK.
	 */
	private OnClickListener deleteOrder(final int id){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<NameValuePair> paramars=new ArrayList<NameValuePair>();
				paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(RefundDetail.this)));
				paramars.add(new BasicNameValuePair("returnid",id+""));
				paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
				AsyncPostData obtainLoginData = new AsyncPostData(RefundDetail.this,paramars,5,true);
				obtainLoginData.execute(new String[]{"https://api.shop.example/api/ProductOrder?action=", "delreturn"});
			}
		};
		
	}

}

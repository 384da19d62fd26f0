/*
 * Shows one order's details in one of two modes: a reservation the user placed, or a service order
 * a worker handles. The mode comes from the "TYPE" extra or from a tapped push message's "type"
 * field. Every onResume posts a detail request, and the reply comes back to getData under the
 * request's numeric flag. Filling the views calls setButtonText, which sets FLAG. onClick then
 * reads FLAG to choose a request or a screen. The fields key, FLAG, commitId and reOrderStr carry
 * state between the click handlers and the reply handler.
 */
package com.cysazo.locallifeandroid.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_EvaluateDetail;
import com.cysazo.locallifeandroid.bean.Bean_ReservationDetail;
import com.cysazo.locallifeandroid.bean.Bean_ServiceDetail;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.square.ServiceDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each AsyncPostData is built with an integer (1 to 5) that matches a case in getData, so that
 * number decides how the reply is parsed and shown.
 */
public class MyReservationDetail extends ActivityBasic implements View.OnClickListener,TaskProcessor{

	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;
	@ViewInject(R.id.tv_worker_name)
	private TextView tv_worker_name;
	@ViewInject(R.id.service_type)
	private TextView service_type;
	@ViewInject(R.id.service_time)
	private TextView service_time;
	@ViewInject(R.id.service_content)
	private TextView service_content;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.user_phone)
	private TextView user_phone;
	@ViewInject(R.id.user_address)
	private TextView user_address;
	@ViewInject(R.id.order_number2)
	private TextView order_number2;
	@ViewInject(R.id.order_time)
	private TextView order_time;
	@ViewInject(R.id.receive_order_time)
	private TextView receive_order_time;
	@ViewInject(R.id.complete_order_time)
	private TextView complete_order_time;
	@ViewInject(R.id.btn_bottom)
	private Button btn_bottom;
	@ViewInject(R.id.btn_bottom2)
	private Button btn_bottom2;
	/**
	 * Order id from the "ID" extra or a push "orderid". It is sent as OrderId, orderid or id
	 * depending on the endpoint.
	 */
	private String commitId;
    /**
     * Remembers the last operate key so that case 2 of getData can tell a cancel reply from a
     * delete reply.
     */
    private String key;
	private String strTitle;
	private Bean_ReservationDetail.ResDetailContent resContent;
	private Bean_ServiceDetail.SerDetailContent serContent;
	/**
	 * Stays -99 until setButtonText picks a branch, and while it is -99 a bottom-button click does
	 * nothing. An order status that matches no branch leaves the previous value in place.
	 */
	private int FLAG=-99;
	/**
	 * Raw JSON of the reservation detail reply, passed on unchanged to ServiceDetial when
	 * re-ordering.
	 */
	private String reOrderStr;
	private String strWokerName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reservation_detail);
		ViewUtils.inject(instance);
		// INVISIBLE keeps the button's layout space but blocks clicks until setButtonText has set
		// FLAG from loaded data.
		btn_bottom.setVisibility(View.INVISIBLE);
		// Only stores the extras; the request is made in onResume so a push payload can replace
		// the id and mode first.
		getIntentContent();
	}
	
	/*
	 * 得到传过来的数据
	 */
	private void getIntentContent() {
		commitId=getIntent().getStringExtra("ID");
		strTitle=getIntent().getStringExtra("TYPE");
		btn_bottom.setOnClickListener(this);
		btn_bottom2.setOnClickListener(this);
	}

	/*
	 * 获取服务数据
	 */
	private void getSerData(String commitId) {
		List<NameValuePair> paramars=new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("OrderId", commitId));
		AsyncPostData data=new AsyncPostData(instance, paramars, 3, true);
		// Flag 3 sends the reply to fillSerData; the base URL and the action name go in as two
		// separate arguments.
		data.execute("https://api.app.example/api/worker?action=","MyOrderDetials");
	}

	/*
	 * 填充预约数据
	 */
	private void fillResData() {
		tv_order_number.setText(resContent.order_no);
		tv_order_state.setText(resContent.status_lable);
		// Status "0" means no worker has accepted yet, so a waiting placeholder replaces the empty
		// worker name.
		if ("0".equals(resContent.status)) {//未接单--->就是显示等待接单中
			tv_worker_name.setText("等待接单中...");
		} else {
			tv_worker_name.setText(resContent.service_user_name);
		}
		service_type.setText(resContent.service_class_name);
		service_time.setText(resContent.service_time);
		service_content.setText(resContent.message);
		user_name.setText(resContent.user_name);
		user_phone.setText(resContent.mobile);
		user_address.setText(resContent.address);
		order_number2.setText(resContent.order_no);
		order_time.setText(resContent.add_time);
		receive_order_time.setText(resContent.accept_time);//接单的时间
		complete_order_time.setText(resContent.complete_time);
		setButtonText(resContent.status);
	}
 
	/*
	 * 显示不同的状态，同时来点击事件
	 */
	private void setButtonText(String orderState) {
		// Made visible before the checks, and only the in-service reservation branch hides it
		// again with GONE. With an unmatched status the button shows whatever text it already had.
		btn_bottom.setVisibility(View.VISIBLE);
		// Any other strTitle, null included, is handled as service (worker) mode in the branches
		// below.
		if ("reservation".equals(strTitle)) {//预约
			if ("0".equals(orderState)||"1".equals(orderState) ) {//刚下完订单--->取消订单
				btn_bottom.setText("取消订单");
				FLAG=0;
			}  else if("-1".equals(orderState)){//订单被取消--->重新下单
				btn_bottom.setText("重新下单");
				FLAG=1;
			}else if("-2".equals(orderState)){//删除订单
				btn_bottom.setText("删除订单");
				FLAG=2;
			} else if("2".equals(orderState)){//服务中--->隐藏按钮
				btn_bottom.setVisibility(View.GONE);
			} else if ("3".equals(orderState)) {//去评价
				btn_bottom.setText("去评价");
				FLAG=3;
			} else if("4".equals(orderState)){//查看评论
				btn_bottom.setText("查看评价");
				FLAG=4;
			}
	   } else if("1".equals(orderState)){//服务：待接单--->接单或拒绝
		   btn_bottom.setText("确定接单");
		   btn_bottom2.setVisibility(View.VISIBLE);
		   FLAG=5;
	   } else if("2".equals(orderState)){//服务中
		   btn_bottom.setText("确定完成");
		   FLAG=6;
	   }  else if("4".equals(orderState)||"3".equals(orderState)){//都显示查看评价
		   btn_bottom.setText("查看评价");
		   FLAG=4;
	   } 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom://底部按钮，按FLAG处理
			if (FLAG==0) {//取消订单
				// Kept in a field because the cancel and delete requests share flag 2, and the
				// reply handler checks key to tell them apart.
				key="cancle";
				operateOrder(key);
			} else if (FLAG==1) {//重新下单
				// ISCHANGE true together with the raw reservation JSON under "ORDERID" lets the
				// next screen start from the old order's data.
				Intent intent=new Intent(this,ServiceDetial.class);
				intent.putExtra("ISCHANGE", true);
				intent.putExtra("ORDERID", reOrderStr);
				startActivity(intent);
			} else if(FLAG==2){//删除订单
				key="del";
				operateOrder(key);
			} else if(FLAG==3){//去评价
				Intent intent=new Intent(instance,Evaluate.class);
				intent.putExtra("ORDERID", commitId);
				startActivity(intent);
			} else if(FLAG==4){//查看评价
				// Asks the server first; EvaluateDetail opens only if case 5 gets status true,
				// otherwise a toast says no evaluation exists.
				getCommentContent();
			} else if (FLAG==5) {//接单
				comfirmOrder("AcceptOrder");
			} else if (FLAG==6) {//完成订单
				comfirmOrder("FinishOrder");
			}
			break;
		case R.id.btn_bottom2://拒绝该订单
			comfirmOrder("RefuseOrder");
			break;

		default:
			break;
		}
	}
	
	/*
	 * 查看评价
	 */
	private void getCommentContent() {
		List<NameValuePair> paramars=new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("orderid", commitId));
		AsyncPostData data=new AsyncPostData(instance, paramars, 5, true);
		data.execute("https://api.app.example/api/comment?action=","ordercomment");
	}
	

	/*
	 * 确认订单--接收--未确定-->接受 拒绝
	 * 						服务中---->完成订单
	 */
	private void comfirmOrder(String action) {
		List<NameValuePair> paramars=new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("orderid", commitId));
		AsyncPostData data=new AsyncPostData(instance, paramars, 4, true);
		// The action is AcceptOrder, FinishOrder or RefuseOrder. All three replies come back under
		// flag 4, which closes the screen on success.
		data.execute("https://api.app.example/api/worker?action=",action);
	}

	/*
	 * 订单操作：cancle 取消订单  del 删除
	 */
	private void operateOrder(String key) {
		List<NameValuePair> paramars=new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("orderid", commitId));
		paramars.add(new BasicNameValuePair("key", key));
		AsyncPostData data=new AsyncPostData(instance, paramars, 2, true);
		// The reply arrives as flag 2, and getData reads the key field to learn which operation
		// succeeded.
		data.execute("https://api.app.example/api/order?action=","operate");
	}

	/*
	 * 获取预约数据
	 */
	private void getResData(String commitId) {
		List<NameValuePair> paramars=new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		// Unlike the service detail request, this one also sends the stored site id and names the
		// order "id".
		paramars.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(instance)));
		paramars.add(new BasicNameValuePair("id", commitId));
		AsyncPostData data=new AsyncPostData(instance, paramars, 1, true);
		data.execute("https://api.app.example/api/order?action=","detail");
	}

	
	
	@Override
	public void getData(String dataString, int flag) {
		// A null or empty reply is dropped for every flag, with no message to the user.
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 1://预约
				// Saved before parsing so the re-order button has the full reservation JSON.
				reOrderStr=dataString;
				Tools.debug("获取预约详情----->"+reOrderStr);
				Bean_ReservationDetail msg=new Gson().fromJson(dataString, Bean_ReservationDetail.class);
				// When status is false nothing is filled, so the button stays invisible and FLAG
				// stays -99.
				if (msg.status) {
					resContent=msg.data;
					if (resContent!=null) {//当resContent为空的时候，就会空指针
						fillResData();
					}
				}
				break;
			case 2://订单操作
				Tools.debug("订单操作--->"+dataString);
				Bean_SimpleMsg msg2=new Gson().fromJson(dataString, Bean_SimpleMsg.class);
				if (msg2.status) {
					if ("cancle".equals(key)) {
						Tools.debug("取消订单成功--->"+dataString);
						tv_order_state.setText("已取消");
						// An empty status matches no branch, so this only makes the button
						// visible. FLAG is then set to 2 (delete) directly, just before finish
						// closes the screen.
						setButtonText("");
						FLAG=2;
					} else {
						Tools.debug("删除订单成功--->"+dataString);
					}
					// Both a successful cancel and a successful delete close the screen.
					finish();
				}
				break;
			case 3://我的服务详情
				Tools.debug("我的服务详情------>"+dataString);
				Bean_ServiceDetail msg3=new Gson().fromJson(dataString, Bean_ServiceDetail.class);
				if (msg3.status) {
					serContent=msg3.data;
					if (serContent!=null) {
						fillSerData();
					}
				}
				break;
			case 4://接单 完成 拒绝
				Tools.debug("接单/完成/拒绝--->"+dataString);
				Bean_SimpleMsg msg4=new Gson().fromJson(dataString, Bean_SimpleMsg.class);
				if (msg4.status) {
					// A failed accept, finish or refuse leaves the screen as it is, without a
					// message.
					finish();
				}
				break;
			case 5://查看评价
				Tools.debug("点击查看评价---》"+dataString);
				Bean_EvaluateDetail msg5=new Gson().fromJson(dataString, Bean_EvaluateDetail.class);
				if (msg5.status) {
					Intent intent=new Intent(this,EvaluateDetail.class);
					intent.putExtra("ORDERID", commitId);
					startActivity(intent);
				} else {
					Tools.toastMsg(instance, "评价不存在");
				}
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 填充服务数据
	 */
	private void fillSerData() {
		tv_order_number.setText(serContent.order_no);
		tv_order_state.setText(serContent.status_lable);
		tv_worker_name.setText(serContent.service_user_name);
		service_type.setText(serContent.service_class_name);
		service_time.setText(serContent.service_time);
		service_content.setText(serContent.message);
		user_name.setText(serContent.user_name);
		user_phone.setText(serContent.mobile);
		user_address.setText(serContent.address);
		order_number2.setText(serContent.order_no);
		order_time.setText(serContent.add_time);
		receive_order_time.setText(serContent.accept_time);//接单的时间
		complete_order_time.setText(serContent.complete_time);
		// The service reply's status decides the buttons the same way as a reservation's, but
		// through the non-reservation branches.
		setButtonText(serContent.status);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A non-null result carries the custom content of the notification that opened this
		// screen.
		XGPushClickedResult click=XGPushManager.onActivityStarted(this);
		if (click!=null) {
			String content=click.getCustomContent();
			if (content!=null&&content.length()!=0) {
				JSONObject json;
				try {
					json = new JSONObject(content);
					// Keys that are absent or null keep the values taken from the intent extras.
					if (!json.isNull("orderid")) {
						commitId=json.getString("orderid");
					}
					if (!json.isNull("type")) {
						strTitle=json.getString("type");
					}
					Tools.debug("id"+commitId+"str"+strTitle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs on every resume, so the details and buttons reload after returning from Evaluate or
		// ServiceDetial.
		if ("reservation".equals(strTitle)) {
			initTitleView("我的预约");
			getResData(commitId);
		}else {
			initTitleView("我的服务");
			getSerData(commitId);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the onActivityStarted call in onResume.
		XGPushManager.onActivityStoped(this);
	}
}

/*
 * Lets the user apply for a return, an exchange or a refund on one order item, picking the mode
 * from the RETURN intent extra and relabelling the screen to match. Tapping the reason row opens a
 * popup list, and the choice is kept in reason. The submit button checks that the remark is filled
 * in, then posts the order id, goods id, type, remark, reason code and token. The server reply
 * comes back through getData. On success it raises a shared flag in CommonUntilities, returns
 * RESULT_OK with isSucess set and closes the activity.
 */
package com.cysazo.locallifeandroid.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.MyListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 申请退款
 * 
 */
public class ApplyRefund extends ActivityBasic implements View.OnClickListener,
		TaskProcessor {
	@ViewInject(R.id.ll_refund_money)
	private LinearLayout ll_refund_money;
	@ViewInject(R.id.btn_bottom)
	private Button btn_bottom;
	@ViewInject(R.id.tv_refund_money)
	private TextView tv_refund_money;
	@ViewInject(R.id.ll_click)
	private LinearLayout ll_click;
	@ViewInject(R.id.tv_refund_list)
	private TextView tv_refund_list;
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.et_refund_cause)
	private EditText et_refund_cause;
	private PopupWindow proPopupWindow;

	private int orderId;// 保存一下订单id
	/**
	 * Mode from the RETURN extra: 1 is a return, 2 is an exchange, and anything else (including
	 * the -1 default) is a refund. It is also sent as the type parameter.
	 */
	private int flag;
	/**
	 * True only in return mode; getData reads it to decide which shared flag to set.
	 */
	private boolean isReback = false;

	private List<String> reasonList = new ArrayList<String>();
	/**
	 * Index into reasonList of the chosen reason. It stays 0 if the user never opens the list, so
	 * the first reason is sent by default.
	 */
	private int reason = 0;
	@ViewInject(R.id.tv2)
	private TextView tv2;

	private String money;
	private int pid;
	/**
	 * Result intent, created in getIntentContent and handed to setResult on success.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_refund);
		ViewUtils.inject(instance);

		ll_click.setOnClickListener(this);
		btn_bottom.setOnClickListener(this);
		btn_bottom.setText("提交申请");

		// Must run after ViewUtils.inject, because it writes to the injected text views.
		getIntentContent();

		// The order matters because the server reason code is the list index plus one, so 质量问题 is
		// 1 and 其他 is 5.
		reasonList.add("质量问题");
		reasonList.add("尺寸大小或颜色不符");
		reasonList.add("买错商品了");
		reasonList.add("商品与描述不符");
		reasonList.add("其他");
	}

	private void getIntentContent() {
		intent = new Intent();
		// Missing int extras fall back to -1, and a missing money extra leaves money null.
		flag = getIntent().getIntExtra("RETURN", -1);
		orderId = getIntent().getIntExtra("orderid", -1);
		pid = getIntent().getIntExtra("goodsid", -1);
		money = getIntent().getStringExtra("money");
		Tools.debug("带过来的money--->" + money);
		tv_refund_money.setText(money);
		if (flag == 1) {
			initTitleView("申请退货");
			tv1.setText("退货原因：");
			tv2.setText("退货说明：");
			isReback = true;
		} else if (flag == 2) {
			initTitleView("申请换货");
			tv1.setText("换货原因：");
			tv2.setText("换货说明：");
			// Exchanges carry no amount, so the money row is hidden.
			ll_refund_money.setVisibility(View.GONE);
			isReback = false;
		} else {
			initTitleView("申请退款");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom:
			String remark = et_refund_cause.getText().toString();
			if (TextUtils.isEmpty(remark)) {
				if (flag == 1) {// 退货
					Tools.toastMsg(instance, "请输入退货说明");
				} else if (flag == 2) {// 换货
					Tools.toastMsg(instance, "请输入换货说明");
				} else {
					Tools.toastMsg(instance, "请输入退款原因");
				}
			} else {
				commitData(remark);
			}
			break;
		case R.id.ll_click:// 点击出现列表
			createPopWindow();
			break;
		}
	}

	/** 提交原因 */
	private void commitData(String remark) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools
				.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("orderid", "" + orderId));
		paramars.add(new BasicNameValuePair("pid", "" + pid));
		paramars.add(new BasicNameValuePair("type", flag + ""));// 1退货 2换货
		paramars.add(new BasicNameValuePair("remark", remark));
		// Converts the zero-based list index to the server code; for example, position 2 (买错商品了)
		// is sent as 3.
		paramars.add(new BasicNameValuePair("reason", (reason + 1) + ""));// 退款原因
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		// The 1 passed here is the only flag value that getData handles.
		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars, 1,
				true);
		obtainLoginData.execute("https://api.shop.example/api/ProductOrder?action=",
				"returnapply");
		Tools.debug("申请退货--->" + orderId + "---" + pid + "----" + money + "type---"
				+ flag);
	}

	// 显示列表
	private void createPopWindow() {
		// The popup is built once and reused, so later calls only show it again.
		if (proPopupWindow == null) {
			View view = LayoutInflater.from(instance).inflate(
					R.layout.listview, null);
			ListView listView = (ListView) view.findViewById(R.id.listview);
			proPopupWindow = new PopupWindow(view, Tools.dip2px(instance, 260),
					LayoutParams.WRAP_CONTENT, true);
			listView.setAdapter(new MyListAdapter(reasonList, instance));
			listView.setOnItemClickListener(setReasonListener);
		}
		// A transparent background together with outside touch lets a tap outside the popup close
		// it.
		proPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		proPopupWindow.setOutsideTouchable(true);
		proPopupWindow.showAsDropDown(tv_refund_list, 0, 0);
	}

	private OnItemClickListener setReasonListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			tv_refund_list.setText(reasonList.get(position));
			reason = position;// 保存一下原因
			proPopupWindow.dismiss();
		};
	};

	@Override
	public void getData(String dataString, int flag) {
		// An empty or null reply shows a server error toast and leaves the form open for another
		// try.
		if (TextUtils.isEmpty(dataString)) {
			Tools.toastMsg(instance, "服务器又开小差了！");
			return;
		}
		switch (flag) {
		case 1:// 退款
			Tools.debug("退款---->" + dataString);
			Bean_SimpleMsg msg = new Gson().fromJson(dataString,
					Bean_SimpleMsg.class);
			// Success sets at most one of the shared flags: isReback for a return (flag 1), isChange
			// for an exchange (flag 2).
			if (msg.status) {
				if (isReback) {
					CommonUntilities.isReback = true;
				} else if (this.flag == 2) {
					CommonUntilities.isChange = true;
				}
				Tools.toastMsg(instance, "申请成功！");
				intent.putExtra("isSucess", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Any failure clears the shared return flag, whatever the mode, and leaves the
				// shared exchange flag as it was.
				CommonUntilities.isReback = false;
				Tools.toastMsg(instance, "申请失败，请稍候重试！");
			}
			break;
		}
	}
}

/*
 * Shows the user's electronic coupons and lets selected ones be deleted. onCreate binds an
 * ElectricTicketAdapter to ticketList and requests the list under flag 1. getData refills
 * ticketList from each reply and shows the delete button only when coupons came back. Deleting
 * posts the adapter's id string under flag 2 and, on a true status, requests the list again.
 */
package com.cysazo.locallifeandroid.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ElectricTicketAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ElectricTicket;
import com.cysazo.locallifeandroid.bean.Bean_ElectricTicket.TicketContent;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的——>电子券
 */
public class ElectricTicket extends ActivityBasic implements OnClickListener, TaskProcessor {

	@ViewInject(R.id.lv_electric_ticket)
	private ListView lv_electric_ticket;
	
	@ViewInject(R.id.btn_delete)
	private Button btn_delete;
	
	/**
	 * Passed to the adapter; getData clears and refills this same list, then notifies the adapter.
	 */
	private List<TicketContent> ticketList = new ArrayList<TicketContent>();
	private ElectricTicketAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric_ticket);
		ViewUtils.inject(instance);
		initTitleView("电子券");
		adapter = new ElectricTicketAdapter(ticketList, instance);
		lv_electric_ticket.setAdapter(adapter);
		// Hidden until a list reply with at least one coupon arrives.
		btn_delete.setVisibility(View.GONE);
		
		getMyElectricListData(true);
		btn_delete.setOnClickListener(this);
	}

	/**
	 * 我的电子券——>电子券列表
	 */
	private void getMyElectricListData(boolean isRun) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("Token", AppPreference.getToken(instance)));
		AsyncPostData obtainData = new AsyncPostData(this, paramars, 1, isRun);
		obtainData.execute("https://api.app-backend.example/api/Coupon?action=", "couponlist");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			if (adapter != null) {
				// Sends the id string exactly as the adapter builds it.
				String ids = adapter.getTicketIds();
				Tools.debug("adapter.ids--" + ids);
				deleteTicket(ids);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 我的电子券——>删除电子券(传入被选中的电子券id)
	 */
	private void deleteTicket(String ids) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("Token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("ids", ids));
		// The reply comes to getData under flag 2.
		AsyncPostData obtainData = new AsyncPostData(this, paramars, 2, true);
		obtainData.execute("https://api.app-backend.example/api/Coupon?action=", "delusercoupon");
	}

	@Override
	public void getData(String dataString, int flag) {
		// An empty reply from either request only shows a toast and leaves the list as it was.
		if (TextUtils.isEmpty(dataString)) {
			Tools.toastMsg(instance, "服务器又开小差啦！");
		}else {
			Tools.debug("ticket" + dataString);
			// Rebinds the same adapter before handling either reply.
			lv_electric_ticket.setAdapter(adapter);
			switch (flag) {
			case 1://电子券列表
				Bean_ElectricTicket msg = new Gson().fromJson(dataString, Bean_ElectricTicket.class);
				// Cleared before the status check, so a failed or empty reply leaves the list
				// empty and hides the delete button.
				ticketList.clear();
				if (msg.status && msg.data != null && msg.data.size() > 0) {
					btn_delete.setVisibility(View.VISIBLE);
					ticketList.addAll(msg.data);
					adapter.notifyDataSetChanged();
				}else {
					btn_delete.setVisibility(View.GONE);
					Tools.toastMsg(instance, "获取数据失败，请稍候重试！");
				}
				break;
			case 2://删除电子券
				Tools.debug("删除电子券--->" + dataString);
				Bean_SimpleMsg simpleMsg = new Gson().fromJson(dataString, Bean_SimpleMsg.class);
				// On success the list is reloaded with isRun false; a false status changes nothing
				// on screen.
				if (simpleMsg.status) {
					getMyElectricListData(false);
				}
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Shows the user's orders in five ViewPager tabs (unpaid, unsent, unreceived, completed,
 * returned). Each tab is an OrderListFragment given its status string and index. Selecting a tab
 * resets paging state, maps the index to status_type and, after an 800 ms delay, asks that tab's
 * fragment to load through this activity. Server replies reach getData and are told apart by flag:
 * 1 order list, 2 confirm receipt, 3 delete order, 4 payment data that starts Alipay or WeChat
 * payment depending on CommonUntilities.payStyle. Cross-screen signals pass through static
 * CommonUntilities fields, and results returned by child screens switch to the matching tab.
 */
package com.cysazo.locallifeandroid.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.FragmentViewPager;
import com.cysazo.locallifeandroid.adapter.MyOrderAdapter;
import com.cysazo.locallifeandroid.alipay.AliPayHelper;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_MyOrder;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.bean.Bean_WXPay;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.ViewPagerIndicator;
import com.cysazo.locallifeandroid.view.XListView;
import com.cysazo.locallifeandroid.wxpay.WxPayHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AllOrder extends FragmentActivity implements TaskProcessor,
		XListView.IXListViewListener {
	private LinearLayout llBack;
	private TextView txtTitle;
	@ViewInject(R.id.pagerIndicator)
	private ViewPagerIndicator pagerIndicator;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	// 当前页面所在的位置
	private int position = 0;
	private OrderListFragment noPayFragment;
	private OrderListFragment noSendFragment;
	private OrderListFragment noReceFragment;
	private OrderListFragment compFragment;
	private OrderListFragment reBackFragment;
	/**
	 * Order of insertion defines tab indexes; getFragmentData and onActivityResult rely on index 3
	 * being completed and index 4 being returned orders.
	 */
	private List<Fragment> viewList = new ArrayList<Fragment>();

	private XListView nopaymentView;// 未付款
	private XListView nosendGoodsView;// 未发货
	private XListView noReceiveView;// 未收货
	private XListView complementView;// 已完成
	private XListView returnView;// 退货

	private Bean_MyOrder orderMsg;

	// 数据适配器
	private MyOrderAdapter adapter;

	private int pageFlag;

	// 视图添加监听事件
	private ViewPagerIndicator.PageChangeListener pageChangeListener = new ViewPagerIndicator.PageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Clearing the lists, resetting pageIndex to 1 and nulling adapter makes the next
			// fillData2List build a fresh adapter for the new tab instead of appending to the
			// previous tab's rows.
			perListData.clear();
			allListData.clear();
			pageIndex = 1;
			adapter = null;
			AllOrder.this.position = position;
			getFragmentData(position);// 获取不同订单的数据

			// The isFinish extra from the launching intent is copied into the shared flag again on
			// every tab change.
			CommonUntilities.isFinish = getIntent().getBooleanExtra("isFinish",
					false);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Holds one page of results; fillData2List points it at orderMsg.data, copies it into
	 * allListData and then clears it.
	 */
	private List<Bean_MyOrder.OrderContent> perListData = new ArrayList<Bean_MyOrder.OrderContent>();

	// 所有的数据
	private List<Bean_MyOrder.OrderContent> allListData = new ArrayList<Bean_MyOrder.OrderContent>();
	// 不同订单的type
	private String status_type = "unpay";
	// 第一次默认的分页数
	private int pageIndex = 1;

	// 支付结果回调
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				viewPager.setCurrentItem(1);
				break;
			case 1:
				Tools.toastMsg(AllOrder.this, "支付失败");
				break;

			default:
				break;
			}
		}
	};
	Bean_WXPay bean_WXPay = new Bean_WXPay();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_order);

		ViewUtils.inject(this);
		// Read before initOrderPage, because fillData2ViewPager uses position to choose the
		// starting tab and the first load.
		this.position = getIntent().getIntExtra("pos", 0);
		initView();
		initOrderPage();
	}


	protected void getFragmentData(int position) {
		Tools.debug("hahahah" + position);
		// Indexes 0–4 map to the same status strings set on the fragments in initOrderPage. Any
		// other index leaves status_type unchanged and makes viewList.get throw.
		if (position == 0) {
			status_type = "unpay";
		}
		else if (position == 1) {
			status_type = "unsend";
		}
		else if (position == 2) {
			status_type = "unreceived";
		}
		else if (position == 3) {
			status_type = "complated";
		}
		else if (position == 4) {
			status_type = "return";
		}
		OrderListFragment fragment = (OrderListFragment) viewList
				.get(position);
		// With the interval equal to the total time, onFinish fires once after about 800 ms, so
		// the fragment is fetched now but loads later.
		new CountDownTimer(800, 800) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				fragment.getData(AllOrder.this);
			}
		}.start();
		// The shared position is reset to 0 right after the load is scheduled, not when it runs.
		CommonUntilities.position = 0;
	}

	/**
	 * 初始化actionbar
	 */
	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.title_back_btn);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtTitle = (TextView) findViewById(R.id.tv_title);
		txtTitle.setText("我的订单");
	}

	private void initOrderPage() {

		pagerIndicator.setOnPageChangeListener(pageChangeListener);

		noPayFragment = new OrderListFragment();
		noPayFragment.setOrderType("unpay");
		noPayFragment.setPosition(0);

		noSendFragment = new OrderListFragment();
		noSendFragment.setOrderType("unsend");
		noSendFragment.setPosition(1);

		noReceFragment = new OrderListFragment();
		noReceFragment.setOrderType("unreceived");
		noReceFragment.setPosition(2);

		compFragment = new OrderListFragment();
		compFragment.setOrderType("complated");
		compFragment.setPosition(3);

		reBackFragment = new OrderListFragment();
		reBackFragment.setOrderType("return");
		reBackFragment.setPosition(4);

		fillData2ViewPager();
	}

	/**
	 * Tabs appear in insertion order. setViewPager opens the tab chosen by position, and
	 * getFragmentData loads its data directly.
	 */
	private void fillData2ViewPager() {

		viewList.add(noPayFragment);
		viewList.add(noSendFragment);
		viewList.add(noReceFragment);
		viewList.add(compFragment);
		viewList.add(reBackFragment);
		viewPager.setAdapter(new FragmentViewPager(getSupportFragmentManager(),
				viewList));
		pagerIndicator.setNormalTextColor(Color.BLACK);
		pagerIndicator
				.setSelectedTextColor(getResources().getColor(R.color.green));
		pagerIndicator.setLineColor(getResources().getColor(R.color.green));
		pagerIndicator.setTextSize(14);
		pagerIndicator.setViewPager(viewPager, position);
		getFragmentData(position);
	}

	/**
	 * 获取不同订单的数据
	 * 
	 * @param commitState
	 */
	private void getDifferentData(String commitState) {
		// Sends sign, status, token, the current pageIndex and a page size of 15. Flag 1 routes
		// the reply to getData case 1. The 15 must match the full-page check in fillData2List.
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("status_type", commitState)); // 订单类型
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(this)));
		paramars.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		paramars.add(new BasicNameValuePair("pagesize", 15 + "")); // 表示每页15条记录

		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars, 1,
				true);
		obtainLoginData.execute("https://api.service-host.example/api/ProductOrder?action=",
				"list");
	}

	@Override
	public void getData(String dataString, int flag) {
		// An empty reply shows a toast and stops here, for every flag.
		if (TextUtils.isEmpty(dataString)) {
			Tools.toastMsg(this, "服务器获取数据失败");
			return;
		}
		switch (flag) {
		case 1:
			Tools.debug("获取" + status_type + "的订单数据---->" + dataString);
			orderMsg = new Gson().fromJson(dataString, Bean_MyOrder.class);
			// A reply without data or with a false status changes nothing and shows no message.
			if (orderMsg.data != null && orderMsg.status) {
				if ("unpay".equals(status_type)) { // 待付款
					fillData2List(nopaymentView, pageFlag);
				} else if ("unsend".equals(status_type)) { // 待发货
					fillData2List(nosendGoodsView, pageFlag);
				} else if ("unreceived".equals(status_type)) { // 待收货
					fillData2List(noReceiveView, pageFlag);
				} else if ("complated".equals(status_type)) { // 已完成
					fillData2List(complementView, pageFlag);
				} else { // 已退货
					fillData2List(returnView, pageFlag);
				}
			}
			break;
		// 确认收货
		case 2:
			Tools.debug("确认收货---->" + dataString);
			Bean_SimpleMsg msg = new Gson().fromJson(dataString,
					Bean_SimpleMsg.class);
			if (msg.status) {
				// After receipt is confirmed, tab 3 (completed) is shown.
				viewPager.setCurrentItem(3);
			} else {
				Tools.toastMsg(this, "确认收货失败，请稍候重试！");
			}
			break;
		// 删除订单
		case 3:
			Tools.debug("删除订单---->" + dataString);
			Bean_SimpleMsg msg1 = new Gson().fromJson(dataString,
					Bean_SimpleMsg.class);
			if (msg1.status) {
				// Refreshes the completed list at the row index held in CommonUntilities.position.
				// That index is reset to 0 afterwards, whatever the outcome.
				compFragment.reFreshPage(CommonUntilities.position);
			} else {
				Tools.toastMsg(this, "删除订单失败，请稍候重试！");
			}
			CommonUntilities.position = 0;
			break;
		// 支付
		case 4:
			Tools.debug("支付信息" + dataString);
			// payStyle "1" selects Alipay, read from the raw JSON; any other value goes down the
			// WeChat path.
			if (TextUtils.equals(CommonUntilities.payStyle, "1")) {
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					if (jsonObject.getBoolean("status")) {
						// Removes every backslash and '|' from the data string, so a\"b|c becomes
						// a"bc. An empty result skips payment with no message.
						String orderInfo = jsonObject.getString("data")
								.replace("\\", "").replace("|", "");
						Tools.debug("orderInfo" + orderInfo);
						if (!TextUtils.isEmpty(orderInfo)) {
							AliPayHelper payActivity = new AliPayHelper(this,
									handler);
							payActivity.pay(orderInfo);
						}
					} else {
						Tools.toastMsg(this, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug(e.toString());
				}

			} else {
				// On success the parsed WeChat fields build the pay request, and isOrder is set
				// true. onResume clears it again.
				bean_WXPay = getWxPay(dataString);
				if (bean_WXPay.status) {
					WxPayHelper wxPayHelper = new WxPayHelper(this);
					wxPayHelper.genPayReq(bean_WXPay.data.appid,
							bean_WXPay.data.partnerid,
							bean_WXPay.data.prepayid, bean_WXPay.data.packages,
							bean_WXPay.data.noncestr, bean_WXPay.data.timestamp,
							bean_WXPay.data.sign);
					CommonUntilities.isOrder = true;
				} else {
					Tools.toastMsg(this, bean_WXPay.msg);
				}
			}
			break;
		}
	}

	private Bean_WXPay getWxPay(String dataString) {
		Bean_WXPay bean_WXPay = new Bean_WXPay();
		bean_WXPay = new Gson().fromJson(dataString, Bean_WXPay.class);
		return bean_WXPay;
	}

	/**
	 * 将数据添加到不同的列表中
	 */
	private void fillData2List(XListView xListView, int flag) {
		// Appends one page to allListData. Loading more stays enabled only for a full page: 15
		// rows keeps it on, 7 turns it off. perListData is the same list object as orderMsg.data,
		// so clearing it empties that list too. The adapter is created only when null, so within
		// one tab later pages only trigger notifyDataSetChanged.
		perListData = orderMsg.data;
		if (perListData != null && perListData.size() > 0) {
			xListView.setPullLoadEnable(true);
			allListData.addAll(perListData);
			if (perListData.size() < 15) { // 每页默认的表示记录为15条
				xListView.setPullLoadEnable(false);
			}
			perListData.clear();
		}

		if (adapter == null) {
			Tools.debug("------fillData2List()--------" + flag);
			adapter = new MyOrderAdapter(this, allListData, flag);
			xListView.setAdapter(adapter);
		}
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this); // 设置其添加到监听事件
		adapter.notifyDataSetChanged();
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending WeChat payment result moves to tab 1 (unsent), and isCommented marks the row
		// at the shared position in the completed list. wxPay and isOrder are cleared afterwards
		// so each takes effect once.
		if (CommonUntilities.wxPay) {
			viewPager.setCurrentItem(1);
		}
		if (CommonUntilities.isCommented) {
			compFragment.setCommented(CommonUntilities.position);
		}

		CommonUntilities.wxPay = false;
		CommonUntilities.isOrder = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK with an intent; a missing type matches no branch. "cancle" and
		// "confirm" show tab 3, "unSend" tab 1, "unRece" tab 2, "reback" tab 4, and "delete"
		// refreshes the completed list at the shared position.
		if (resultCode == RESULT_OK && data != null) {
			String type = data.getStringExtra("type");
			if (TextUtils.equals(type, "cancle")) {
				viewPager.setCurrentItem(3);
			} else if (TextUtils.equals(type, "confirm")) {
				viewPager.setCurrentItem(3);
			} else if (TextUtils.equals(type, "unSend")) {
				viewPager.setCurrentItem(1);
			} else if (TextUtils.equals(type, "unRece")) {
				viewPager.setCurrentItem(2);
			} else if (TextUtils.equals(type, "reback")) {
				viewPager.setCurrentItem(4);
			} else if (TextUtils.equals(type, "delete")) {
				OrderListFragment fragment = (OrderListFragment) viewList
						.get(3);
				fragment.reFreshPage(CommonUntilities.position); // 刷新当前的列表
			}
			// A separate check from the chain above: "refund" refreshes the returned-orders list
			// at index 4.
			if (TextUtils.equals(type, "refund")) {
				OrderListFragment fragment = (OrderListFragment) viewList
						.get(4);
				fragment.reFreshPage(CommonUntilities.position); // 刷新当前的列表
			}
		}
	}
}

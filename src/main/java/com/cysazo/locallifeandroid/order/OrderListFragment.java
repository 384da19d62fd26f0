/*
 * Shows one tab of the user's orders as a paged list, fetched 15 at a time. The host must call
 * setOrderType before any request and setPosition before the view is created, because initView
 * hands position to the adapter. getData loads page one and onLoadMore asks for the next page.
 * Both replies arrive in handler, which replaces or appends rows depending on pageIndex.
 * reFreshPage and setCommented let the host update rows in place after actions taken on other
 * screens.
 */
package com.cysazo.locallifeandroid.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.MyOrderAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostDataHandler;
import com.cysazo.locallifeandroid.bean.Bean_MyOrder;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderListFragment extends Fragment implements XListView.IXListViewListener {
	private XListView listView;
	private View view;
	private List<Bean_MyOrder.OrderContent> dataList = new ArrayList<Bean_MyOrder.OrderContent>();
	private MyOrderAdapter orderAdapter;
	/**
	 * Sent as status_type in every list request.
	 */
	private String commitState;
	private int position=0;
	private Context context;
	/**
	 * One-based number of the last page requested.
	 */
	private int pageIndex=1;
	private Bean_MyOrder orderMsg=new Bean_MyOrder();
	private boolean isFirst=true;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Tools.debug("fragment_ActivityCreated");
	}

	private void initView() {
		listView = (XListView) view.findViewById(R.id.list_order);
		// Load-more stays off until a full page arrives; pull-to-refresh is never turned on here.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		orderAdapter = new MyOrderAdapter(getActivity(), dataList,position);
		listView.setAdapter(orderAdapter);
		listView.setXListViewListener(this);

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.debug("fargmetn_oncreate");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void setOrderType(String status) {
		commitState = status;
	}

	/**
	 * Posts the list request for pageIndex with a page size of 15. The reply comes back through
	 * handler rather than as a return value. isRun is passed unchanged to AsyncPostDataHandler.
	 */
	private void getDifferentData(boolean isRun) {
		Tools.debug("fragment" + commitState);
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools
				.get32MD5Str(getActivity())));
		paramars.add(new BasicNameValuePair("status_type", commitState));
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(getActivity())));
		paramars.add(new BasicNameValuePair("pageindex", pageIndex+""));
		paramars.add(new BasicNameValuePair("pagesize", "15"));
		AsyncPostDataHandler obtainLoginData = new AsyncPostDataHandler(
				getActivity(), paramars,handler, isRun);
		obtainLoginData.execute(new String[] { "https://api.shop.example/api/ProductOrder?action=",
				"list" });
		Tools.debug(Tools.get32MD5Str(getActivity())+","+commitState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_refresh_list, container, false);
		initView();
		return view;
	}

	public void setPosition(int pos) {
		position = pos;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Raised before the request so handler can tell a later page from page one; handler lowers
		// it again if that page brings nothing.
		pageIndex++;
		getDifferentData(false);
		
	}

	 Handler handler = new Handler(){
         @Override
                 public void handleMessage(Message msg) {
                         super.handleMessage(msg);
                         String dataString = (String) msg.obj;
                                 Tools.debug("fragment"+dataString);
                                 // Stops the footer spinner for every reply, whether empty or not.
                                 listView.stopLoadMore();
                                 if (!TextUtils.isEmpty(dataString)) {
                                         try {
                                                 orderMsg = new Gson()
                                                                 .fromJson(dataString, Bean_MyOrder.class);
                                         } catch (JsonSyntaxException e) {
                                                 // not a reply of the server, such as an error page
                                                 orderMsg = new Bean_MyOrder();
                                         }
                                         // Example: a reply of 15 rows keeps load-more on, and one
                                         // of 9 rows turns it off.
                                         if (orderMsg.status && orderMsg.data != null
                                                         && orderMsg.data.size() > 0) {
                                                 // a page shorter than the page size is the last one
                                                 if (orderMsg.data.size()<15) {
													listView.setPullLoadEnable(false);
												}else {
													listView.setPullLoadEnable(true);
												}
                                                 // Page one replaces the rows, so a new getData call
                                                 // does not stack onto old data; later pages append.
                                                 if (pageIndex == 1) {
                                                         dataList.clear();
                                                         dataList.addAll(orderMsg.data);

                                                 } else {
                                                         dataList.addAll(orderMsg.data);

                                                 }
                                                 orderAdapter.notifyDataSetChanged();
                                         } else {
                                                 // A failed or empty first page empties the list and
                                                 // leaves the load-more setting as it was.
                                                 if (pageIndex == 1) {
                                                         dataList.clear();
                                                         orderAdapter.notifyDataSetChanged();

                                                 } else {
                                                         // no page came: the next load-more asks for it again
                                                         pageIndex--;
                                                 }
                                         }
                                 } else if (pageIndex > 1) {
                                         // An empty reply for a later page also undoes the
                                         // increment; for example, a failed page 3 leaves
                                         // pageIndex at 2. An empty reply for page one changes
                                         // nothing.
                                         pageIndex--;
                                 }
                 };
 };
	/**
	 * Starts again from page one and passes isRun true, whereas load-more passes false.
	 */
	public void getData(Context context) {
		this.context = context;
		pageIndex=1;
			getDifferentData(true);

	}

	/**
	 * Removes one row, for example an order that has left this tab. pos must be an index in the
	 * current list; an empty list is left untouched.
	 */
	public void reFreshPage(int pos) {
		if (dataList == null || dataList.size() <= 0) {
			return;
		}
		dataList.remove(pos);
		orderAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks every goods item of the order at pos as commented and clears the shared isCommented
	 * flag so the change is not applied again.
	 */
	public void setCommented(int pos) {
		for (int i = 0; i < dataList.get(pos).plist.size(); i++) {
			dataList.get(pos).plist.get(i).iscomment = true;

		}
		orderAdapter.notifyDataSetChanged();
		CommonUntilities.isCommented = false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}

/*
 * Shows a paged list of evaluations for the id passed as "id". onCreate asks for page 1 of 15, and
 * onLoadMore asks for the next page. Replies with flag 1 are parsed in getData, and each non-empty
 * page is appended to allDataList, the list the adapter shows. A page shorter than 15 turns
 * pull-to-load off. A failed or empty reply rolls the page number back so the next pull asks for
 * the same page. When isGoods is true, the request carries no token and uses the no-argument sign.
 */
package com.cysazo.locallifeandroid.seller;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.EvaluateGoodsListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_EvaluateGoods;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EvaluateGoodsList extends ActivityBasic implements TaskProcessor, XListView.IXListViewListener {
	@ViewInject(R.id.lv_evaluate)
	private XListView lv_evaluate;
	
	private EvaluateGoodsListAdapter adapter;
	/**
	 * One-based page number sent as pageindex.
	 */
	private int commitPageIndex = 1;
	private String pid;
	private boolean isGoods = false;
	private Bean_EvaluateGoods msg = new Bean_EvaluateGoods();
	private List<Bean_EvaluateGoods.GoodsEvaluate> perDataList = new ArrayList<>();
	/**
	 * Backing list shared with the adapter; perDataList holds only the newest page.
	 */
	private List<Bean_EvaluateGoods.GoodsEvaluate> allDataList = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_list);
		ViewUtils.inject(instance);
		
		pid = getIntent().getStringExtra("id");
		isGoods = getIntent().getBooleanExtra("isGoods", false);
		
		initTitleBar();
		getEvaluateList();
	}
	
	private void fillData() {
		perDataList = msg.data;
		if (perDataList != null && perDataList.size() > 0) {
			allDataList.addAll(perDataList);
			adapter.notifyDataSetChanged();
			// Fewer rows than the page size of 15 means no further page: 12 rows turns
			// pull-to-load off, while exactly 15 keeps it on.
			if (perDataList.size() < 15) {
				lv_evaluate.setPullLoadEnable(false);
			} else {
				lv_evaluate.setPullLoadEnable(true);
			}
		}
		// Runs for empty pages too, so the loading footer always stops.
		lv_evaluate.stopLoadMore();
	}
	
	private void initTitleBar() {
		initTitleView("评价");
		adapter = new EvaluateGoodsListAdapter(allDataList, instance);
		lv_evaluate.setAdapter(adapter);
		// Refresh is off and onRefresh does nothing; the list only grows by appending.
		lv_evaluate.setPullRefreshEnable(false);
		lv_evaluate.setPullLoadEnable(false);
		lv_evaluate.setXListViewListener(this);
	}

	private void getEvaluateList() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		// Without isGoods the request carries the user token and the sign made from the context;
		// with it, only the no-argument sign is sent.
		if (!isGoods) {
			paramars.add(new BasicNameValuePair("token",
					AppPreference.getToken(instance)));
			paramars.add(new BasicNameValuePair("sign",
					Tools.get32MD5Str(instance)));
		} else {
			paramars.add(new BasicNameValuePair("sign",
					Tools.get32MD5Str()));
		}
		paramars.add(new BasicNameValuePair("pid", pid));
		paramars.add(new BasicNameValuePair("pageindex", commitPageIndex + ""));
		paramars.add(new BasicNameValuePair("pagesize", "15"));

		AsyncPostData grade = new AsyncPostData(instance, paramars, 1, true);
		grade.execute("https://api.locallife.example/api/index?action=", "pcommentlist");
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Pages are only ever appended and refresh does nothing, so commitPageIndex only grows,
		// except that a failed page is asked for again on the next pull.
		commitPageIndex += 1;
		getEvaluateList();
	}

	@Override
	public void getData(String dataString, int flag) {
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 1:
				Tools.debug("获取评价列表--->" + dataString);
				try {
					msg = new Gson().fromJson(dataString,
							Bean_EvaluateGoods.class);
				} catch (JsonSyntaxException e) {
					// A body that is no JSON, such as an error page, counts as a failed reply.
					msg = new Bean_EvaluateGoods();
				}
				if (msg.status) {
					fillData();
				} else {
					Tools.toastMsg(instance, "获取评价列表失败，请稍候重试");
					// After a failed first load, the index drops from 1 to 0, so the next pull
					// asks for page 1 again.
					commitPageIndex -= 1;
					lv_evaluate.stopLoadMore();
				}
				break;

			default:
				break;
			}
		} else {
			// An empty reply is treated like a failed one.
			commitPageIndex -= 1;
			lv_evaluate.stopLoadMore();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
}

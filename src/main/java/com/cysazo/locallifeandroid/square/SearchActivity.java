/*
 * Searches workers by keyword and shows them fifteen per page in a pull-to-load list. The
 * keyboard's search key and the swipe refresh both reset to page 1, while load-more steps
 * pageIndex up. Each request goes through getSearchData, and its reply comes back to getData,
 * which rebuilds or extends workerLists, the list the adapter displays. Tapping a row opens that
 * worker's detail screen.
 */
package com.cysazo.locallifeandroid.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ServiceDetialListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ServiceList;
import com.cysazo.locallifeandroid.bean.Bean_ServiceList.WorkerList;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.XListView;
import com.cysazo.locallifeandroid.view.XListView.IXListViewListener;
import com.tencent.android.tpush.XGPushManager;
import com.garlerix.androideffects.dropwaterrefresh.WaveSwipeRefreshLayout;
import com.garlerix.androideffects.dropwaterrefresh.WaveSwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends ActivityBasic implements TaskProcessor,IXListViewListener,OnRefreshListener{
	private LinearLayout llBack;
	private EditText edtSearch;
	private ImageView  imgDel;
	private XListView listView;
	private WaveSwipeRefreshLayout swipeRefreshLayout;
	private ServiceDetialListAdapter serviceDetialListAdapter;
	/**
	 * Shared with the adapter, so changes here show after notifyDataSetChanged.
	 */
	private List<WorkerList> workerLists = new ArrayList<WorkerList>();
	private Bean_ServiceList bean_ServiceList = new Bean_ServiceList();
	private String keyWord="";
	/**
	 * One-based page number sent with each request.
	 */
	private int pageIndex=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.search_activity);
    	initView();

    }
    private void initView(){
    	 swipeRefreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.swipe_layout);
	    	swipeRefreshLayout.setColorSchemeColors(Color.WHITE,Color.WHITE);
	    	swipeRefreshLayout.setWaveColor(getResources().getColor(R.color.refresh_color));
	    	swipeRefreshLayout.setOnRefreshListener(this);
    	imgDel=(ImageView)findViewById(R.id.img_del);
    	edtSearch=(EditText)findViewById(R.id.edt_search);
    	// Makes the keyboard show a search key, which the listener below handles.
    	edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    	edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                // Other editor actions are ignored.
                if(actionId==EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    ((InputMethodManager) edtSearch.getContext().getSystemService(  
                                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(instance  
                                    .getCurrentFocus().getWindowToken(),  
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    keyWord=edtSearch.getText().toString();
                    // An empty keyword only shows a prompt and sends no request.
                    if(TextUtils.isEmpty(keyWord)) {
						Tools.toastMsg(instance, "请输入要搜索的内容");
					}else {
						pageIndex = 1;
						getSearchData();
					}
                }  
                // Returning false leaves the event unconsumed.
                return false;  
            }

        }); 
    	edtSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the box has text.
				if(TextUtils.isEmpty(s)) {
					imgDel.setVisibility(View.GONE);
				}else {
					imgDel.setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
    	
    	listView=(XListView)findViewById(R.id.listview);
    	serviceDetialListAdapter=new ServiceDetialListAdapter(instance, workerLists);
   	    listView.setAdapter(serviceDetialListAdapter);
    	// Both pull gestures start disabled; getData enables load-more after a full page, and
    	// refresh is handled by the wave layout.
    	listView.setPullLoadEnable(false);
    	listView.setPullRefreshEnable(false);
    	listView.setXListViewListener(this);
    	listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent =new Intent(instance, WorkerDetial.class);
				// The position is shifted down by one before indexing workerLists, so row 1 opens
				// the first worker.
				intent.putExtra("title", workerLists.get(position-1).nick_name);
				intent.putExtra("id", workerLists.get(position-1).id);
				startActivity(intent);
			}
		});
    }
    protected void getSearchData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		params.add(new BasicNameValuePair("siteid",AppPreference.getSiteId(instance)));
		params.add(new BasicNameValuePair("keywords", keyWord));
	    params.add(new BasicNameValuePair("pageIndex", pageIndex+""));
	    // Page size 15 must match the full-page checks in getData.
	    params.add(new BasicNameValuePair("pageSize", "15"));
		AsyncPostData getDefault = new AsyncPostData(instance, params, 0, true);
		getDefault.execute("https://api.service.example/api/index?action=", "searchindex");
	}
    @Override
    public void onClick(View v) {
    	// The base class's click handling runs first.
    	super.onClick(v);
    	switch (v.getId()) {
		case R.id.ll_back:
			instance.finish();
			break;
        case R.id.img_del:
        	// Clears the keyword text and the shown results; the text watcher then hides the clear
        	// icon.
        	edtSearch.setText("");
        	workerLists.clear();
        	serviceDetialListAdapter.notifyDataSetChanged();
			break;
		}
    }
	@Override
	public void getData(String dataString,int flag) {
		Tools.debug("search"+dataString);
		// Both loading indicators stop before any reply is examined, whatever its flag or content.
		listView.stopLoadMore();
		swipeRefreshLayout.setRefreshing(false);
		switch (flag) {
		case 0:
			// A first-page reply empties the old results even if the new reply is empty or failed,
			// so a search with no matches shows an empty list.
			if(pageIndex==1) {
				workerLists.clear();
				serviceDetialListAdapter.notifyDataSetChanged();
			}
			if (!TextUtils.isEmpty(dataString)) {
				bean_ServiceList = getServiceData(dataString);
				// 成功状态为true
				if (bean_ServiceList.status&&(bean_ServiceList.data!=null&&bean_ServiceList.data.size()>0)) {
					if(pageIndex==1) {
						// A page of exactly 15 items enables load-more, and fewer means the last
						// page was reached: 15 items allow another request, while 7 stop it.
						listView.setPullLoadEnable(bean_ServiceList.data.size()>=15);
						workerLists.addAll(bean_ServiceList.data);
					}else {
						if(bean_ServiceList.data.size()<15) {
							listView.setPullLoadEnable(false);
						}else {
							listView.setPullLoadEnable(true);
						}
						workerLists.addAll(bean_ServiceList.data);
					}
					serviceDetialListAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
	private Bean_ServiceList getServiceData(String dataString){
		Bean_ServiceList bean = new Bean_ServiceList();
		Gson gson = new Gson();
		bean = gson.fromJson(dataString, Bean_ServiceList.class);
		return bean;
	}
	@Override
	public void onRefresh() {
		// Refresh reloads from the first page with the current keyword, which is still empty if no
		// search has been made.
		pageIndex = 1;
		getSearchData();
	}
	@Override
	public void onLoadMore() {
		// Requests the next page; getData appends its items rather than replacing them.
		pageIndex = pageIndex + 1;
		getSearchData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the start reports sent from onStart and onResume.
		XGPushManager.onActivityStoped(this);
	}
}

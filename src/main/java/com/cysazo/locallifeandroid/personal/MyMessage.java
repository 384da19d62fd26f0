/*
 * Shows the signed-in user's message list and lets each message be opened, marked read or deleted.
 * Every server call posts sign and token through AsyncPostData with an integer flag: 1 for the
 * list, 2 for delete, 3 for mark-read. Each response returns to getData(String,int), and that flag
 * picks the branch. Pages of 15 are appended to list, which backs the adapter. The field postion
 * records which row a pending delete or read reply should update.
 */
package com.cysazo.locallifeandroid.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.MyMessageAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_MyMessage;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushManager;
import com.garlerix.androideffects.swipelist.LJListView;
import com.garlerix.androideffects.swipelist.SwipeMenu;
import com.garlerix.androideffects.swipelist.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyMessage extends ActivityBasic implements TaskProcessor,
		LJListView.IXListViewListener {
	@ViewInject(R.id.lv_my_message)
	private LJListView lv_my_message;
	private MyMessageAdapter adapter;
	private List<Bean_MyMessage.MsgList> list;
	/**
	 * One-based page number sent with each list request; onLoadMore advances it before fetching
	 * the next page.
	 */
	private int pageIndex = 1;
	/**
	 * Row index shared between the click handlers and the reply handler, because the delete and
	 * read replies carry no position of their own.
	 */
	private int postion = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message);
		initTitleBar();
		// Only this first load passes true as AsyncPostData's last argument; the later list,
		// delete and read requests pass false.
		getData(true);
	}

	/**
	 * 得到消息列表
	 */
	private void getData(boolean isRun) {
		// The pageSize of 15 here matches the threshold in getData(String,int) that decides
		// whether more pages may exist.
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools
				.get32MD5Str(instance)));
		paramar.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		// 每页显示的条数
		paramar.add(new BasicNameValuePair("pageSize", "15"));
		paramar.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		paramar.add(new BasicNameValuePair("type", "99"));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 1,
				isRun);
		getDefault.execute("https://api.portal.example/api/Message?action=", "msglist");
	}

	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracts one from the view position before indexing list, while the swipe-menu
			// callback below indexes list with its position unchanged.
			Bean_MyMessage.MsgList msgList = list.get(position - 1);
			// 跳转到消息详情
			Intent intent = new Intent(instance, MsgDetialWeb.class);
			intent.putExtra("id", msgList.id);
			startActivity(intent);
			// The row is marked read locally as the detail page opens, without waiting for the
			// server.
			setHasRead(position - 1, msgList.id);
		}
	};
	/**
	 * Holds the most recent parsed list reply; each flag-1 response replaces it.
	 */
	Bean_MyMessage myMessage = new Bean_MyMessage();

	/**
	 * 初始化标题栏和中间部分
	 */
	private void initTitleBar() {
		list = new ArrayList<Bean_MyMessage.MsgList>();
		initTitleView("我的消息");

		// 初始化内容
		ViewUtils.inject(instance);
		adapter = new MyMessageAdapter(list, instance);
		adapter.initRead();

		// Both pull gestures start disabled, and load-more is switched on only after a full page
		// arrives.
		lv_my_message.setPullLoadEnable(false, "");
		lv_my_message.setPullRefreshEnable(false);

		lv_my_message.setXListViewListener(this);
		lv_my_message.setAdapter(adapter);
		lv_my_message.setOnItemClickListener(listItemListener);
		lv_my_message
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						Bean_MyMessage.MsgList msg = list.get(position);
						String msgId = msg.id;
						// Saved before the switch, so the reply for either action can find its
						// row.
						postion = position;//将点击的位置保存
						switch (index) {
						case 0:
							// 已读
							setHasRead(position, msgId);
							break;
						case 1:
							// 删除
							setDelete(position, msgId);
							break;
						}
						return false;
					}
				});
	}

	/**
	 * Leaves list untouched. The row is removed only when the flag-2 reply reports status true,
	 * and it is removed at the index held in postion.
	 */
	protected void setDelete(final int position, String msgId) {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramar.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		paramar.add(new BasicNameValuePair("msgid", msgId));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 2, false);
		getDefault.execute("https://api.portal.example/api/Message?action=", "delmsg");
	}

	protected void setHasRead( int pos,final String msgId) {
		postion = pos;
		// Updates the adapter at once so the row looks read immediately; the flag-3 reply repeats
		// the same update when the server confirms.
		adapter.setRead(pos);
		adapter.notifyDataSetChanged();
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramar.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		paramar.add(new BasicNameValuePair("msgid", msgId));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 3, false);
		getDefault.execute("https://api.portal.example/api/Message?action=", "hasread");
	}

	@Override
	protected void onStart() {
		super.onStart();
		XGPushManager.onActivityStarted(this);// 统计应用启动
	}

	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);// 统计应用停止
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		getData(false);
	}

	@Override
	public void onLoadMore() {// 上啦加载
		pageIndex++;
		getData(false);
	}

	@Override
	public void getData(String dataString, int flag) {
		// Null or empty replies are ignored for every flag, so nothing on screen changes.
		if (!TextUtils.isEmpty(dataString)) {
			Tools.debug("msgList" + dataString);
			switch (flag) {
			case 1: // 消息列表
				myMessage = getMyMsg(dataString);
				// Called before the status check, so the load-more footer stops even when the
				// server reports failure.
				lv_my_message.stopLoadMore();
				if (myMessage.status) {
					if (myMessage.data != null && myMessage.data.size() > 0) {
						// A page of exactly 15 rows leaves load-more enabled; a page of 9 means
						// the last page was reached, so load-more is disabled.
						if (myMessage.data.size() < 15) {
							lv_my_message.setPullLoadEnable(false, "");
						
						}else{
							lv_my_message.setPullLoadEnable(true, "");
						}
						
						// Appends and never clears, so each page adds to the rows already shown.
						list.addAll(myMessage.data);
						adapter.initRead();
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 2: // 删除消息	
				// Malformed JSON or a missing status key is caught and ignored, which keeps the
				// row in place.
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					boolean status = jsonObject.getBoolean("status");
					if(status){
						//更新界面
						list.remove(postion);
						adapter.initRead();
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e){
					
				}
				
				break;
			case 3: // 将消息设置为已读状态
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					boolean status = jsonObject.getBoolean("status");
					if(status){//刷新界面
						adapter.setRead(postion);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					
				}
				
				break;

			}
		}

	}

	/**
	 * Parses the whole reply with Gson into a Bean_MyMessage; the first new instance is discarded
	 * by the assignment.
	 */
	private Bean_MyMessage getMyMsg(String dataString) {
		Bean_MyMessage myMessage = new Bean_MyMessage();
		myMessage = new Gson().fromJson(dataString, Bean_MyMessage.class);

		return myMessage;
	}

}

/*
 * Lists the user's saved addresses and lets them set a default, delete one, or open AddAddress;
 * when the screen is not opened from the personal page, tapping a row returns that address to the
 * caller. Each server call goes through AsyncPostData with a flag (1 list, 2 set default, 3
 * delete) that comes back to getData. A list reply builds the adapter through fillData, whose row
 * callbacks change the shared list locally first and then post the change. The list is fetched in
 * onCreate and again in every onResume, so returning from AddAddress shows new entries.
 */
package com.cysazo.locallifeandroid.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.AddressManageAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Address;
import com.cysazo.locallifeandroid.bean.Bean_Address.AddressContent;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.interfacer.IChangeAddress;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类功能描述：地址管理
 */
public class AddressManage extends ActivityBasic implements OnClickListener, TaskProcessor{
	
	@ViewInject(R.id.lv_address)		private ListView lv_address;
	@ViewInject(R.id.btn_bottom)		private Button btn_bottom;
	
	/**
	 * Once fillData runs this is the same object as addressList.data; the adapter and both row
	 * callbacks read and modify it.
	 */
	private List<AddressContent> list;
	private Bean_Address addressList;
	private AddressManageAdapter adapter;
	/**
	 * Value of the "ADDRESS" extra; only "personal" turns off row selection.
	 */
	private String state;//从消费页面进来还是从个人页面进来 
	private OnItemClickListener itemClickListener;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_manage);
		initTitleBar();
		// The list is requested before the intent is read; fillData, which runs when the reply
		// arrives, reads the itemClickListener that getIntentContent sets.
		getAddressList();
		getIntentContent();
	}
	
	private void getIntentContent() {
		state = getIntent().getStringExtra("ADDRESS");
		if ("personal".equals(state)) {
			itemClickListener = null;
		}else {
			//其他界面进入
			itemClickListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					AddressContent backAddress = list.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("userName",backAddress.consignee);
					bundle.putString("userPhone",backAddress.mobile);
					bundle.putString("addressContent",backAddress.address);
					bundle.putString("addressId",backAddress.id+"");
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finish();
				}
			};
		}
	}

	private void fillData() {
		// The new list is replaced at once by the parsed data, so the callbacks below modify
		// addressList.data itself.
		list = new ArrayList<AddressContent>();
		list = addressList.data;
		adapter = new AddressManageAdapter(list,instance,new IChangeAddress() {
			@Override
			public OnClickListener setDefaultAddressListener(final int position) {
				OnClickListener onClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks only the tapped row as default and clears the rest before the
						// server replies; for example, tapping row 2 of three gives isdefault 0,
						// 0, 1. A failed reply only shows a toast and leaves the local marks as
						// set.
						for (int i = 0; i < list.size(); i++) {
							if (i == position) {
								Tools.debug("for---position="+position);
								list.get(i).isdefault = 1;
							}else {
								list.get(i).isdefault = 0;
							}
						}
						Tools.debug("adapter.notify-----");
						adapter.notifyDataSetChanged();
						//设置默认地址
						setDefaultAddress(list.get(position).id);
					}
				};
				return onClickListener;
			}
			
			@Override
			public OnClickListener deleteAddressListener(final int position) {
				OnClickListener onClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read before removal because remove shifts later rows down; the
						// row disappears locally even if the server delete then fails.
						int addressId = list.get(position).id;
						list.remove(position);
						adapter.notifyDataSetChanged();
						//删除某地址
						deleteAddress(addressId);
					}
				};
				return onClickListener;
			}
		});
		lv_address.setAdapter(adapter);
		// Null in personal mode, so tapping a row there does nothing.
		lv_address.setOnItemClickListener(itemClickListener);
	}

	private void initTitleBar() {
		initTitleView("地址管理");
		// Injection happens here, so btn_bottom must not be used before this call.
		ViewUtils.inject(instance);
		btn_bottom.setText("增加地址");
		btn_bottom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom:
			// No result is awaited; onResume fetches the list again on return.
			startActivity(new Intent(this,AddAddress.class));
			break;
		}
	}

	/**
	 * 删除某地址
	 */
	private void deleteAddress(int addressId) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("AddressId", addressId + ""));
		AsyncPostData data = new AsyncPostData(instance, paramars, 3, true);
		data.execute("https://api.service-host.example/api/address?action=", "deleteuseraddress");
	}

	private void setDefaultAddress(int addressId) {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("AddressId", addressId + ""));
		AsyncPostData data = new AsyncPostData(instance, paramars, 2, true);
		data.execute("https://api.service-host.example/api/address?action=", "setdefaultaddress");

	}

	// 获取用户的地址列表
	private void getAddressList() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		AsyncPostData data = new AsyncPostData(instance, paramars, 1, true);
		data.execute("https://api.service-host.example/api/address?action=", "useraddresslist");
	}

	@Override
	public void getData(String dataString, int flag) {
		// Empty replies are ignored. A list reply with status false leaves the previous list on
		// screen, while set-default and delete replies show fixed success or failure texts.
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 1:// 获取地址列表
				Tools.debug("获取地址列表---》" + dataString);
				addressList = new Gson().fromJson(dataString,
						Bean_Address.class);
				if (addressList.status) {
					// 数据请求正确
					fillData();
				}
				break;
			case 2:// 设置默认地址
				Tools.debug("设置默认地址--->"+dataString);
				Bean_SimpleMsg setDefaultMsg = new Gson().fromJson(dataString,Bean_SimpleMsg.class);
				if (setDefaultMsg.status) {
					Tools.toastMsg(instance, "设置默认地址成功！");
				}else {
					Tools.toastMsg(instance, "设置默认地址失败！");
				}
				break;
			case 3:// 删除某地址
				Bean_SimpleMsg deleteMsg = new Gson().fromJson(dataString,Bean_SimpleMsg.class);
				if (deleteMsg.status) {
					Tools.toastMsg(instance, "删除地址成功！");
				}else {
					Tools.toastMsg(instance, "删除地址失败！");
				}
				break;
			}
		}
	}

	private void showToast(Activity act, String text){
		Toast.makeText(act, text, Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onStart() {
		super.onStart();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show too, so the request from onCreate is followed by a second list fetch,
		// and each list reply rebuilds the adapter.
		getAddressList();
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

	
}

/*
 * Lets the user create a delivery address or edit one passed in the intent, then posts it to the
 * address API. onCreate injects the views, fills the form from the "EDITADDRESS" extra when it is
 * present, and wires up the save button and the location label. On save, getViewContent copies the
 * form into the str* fields, onClick validates them, and addAddress or editAddress sends them with
 * request flag 1 or 2. getData receives the reply under the same flag and closes the screen on
 * success. The location view and the coordinates are static fields, so the static setAddress can
 * change them without an instance.
 */
package com.cysazo.locallifeandroid.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Address;
import com.cysazo.locallifeandroid.bean.Bean_Address.AddressContent;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.findserver.SelectAddress;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：添加,编辑收货地址
 */
public class AddAddress extends ActivityBasic implements OnClickListener, TaskProcessor{

	@ViewInject(R.id.et_name) 		private EditText et_name;
	@ViewInject(R.id.et_phone_number) 		private EditText et_phone_number;
	@ViewInject(R.id.cb_default_address) 	private CheckBox cb_default_address;
	@ViewInject(R.id.et_detail_address) 	private EditText et_detail_address;
	/**
	 * Static so that setAddress can write to it; it holds whichever view the most recent inject
	 * call assigned.
	 */
	@ViewInject(R.id.txt_location)			private static TextView txt_location;
	@ViewInject(R.id.btn_bottom) private Button btn_bottom;
	
	private String strName;
	private String strPhone;
	private String strDetailAddress;
	private String selectAddress;
	/**
	 * Sent as latitude and longitude; static for the same reason as txt_location, and filled
	 * either by setAddress or from the address being edited.
	 */
	private static String latituge;
	private static String longitude;
	/**
	 * Stored address split on "_"; index 0 is the chosen location.
	 */
	private String[] splitAddress;
	
	/**
	 * Non-null only in edit mode; onClick uses it to choose editAddress over addAddress, and
	 * editAddress takes its id.
	 */
	private Bean_Address.AddressContent editAddressContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add);
		// Views must be injected before getIntentData, which writes into them when editing.
		ViewUtils.inject(instance);
		// A failure while filling the form is logged, not fatal; for example, a stored address
		// with no "_" makes the substring in initAddressView throw, leaving the detail field and
		// the checkbox unset.
		try {
			getIntentData();
		} catch (Exception e) {
			e.printStackTrace();
			Tools.debug("addAddress:"+e.toString());
		}
		initTitleBar();
	}

	/**
	 * Static, so it works only through the static fields and needs a created instance to have
	 * injected txt_location first; the text becomes the location part of the saved address.
	 */
	public static void setAddress(String address,String lat,String lon){
		txt_location.setText(address);
		latituge = lat;
		longitude = lon;
	}
	
	private void getIntentData() {
		editAddressContent = (AddressContent) getIntent().getSerializableExtra("EDITADDRESS");
		if (editAddressContent!=null) {
			// 地址格式为 "所选位置_详细地址"
			splitAddress = editAddressContent.address.split("_");
			initAddressView();
		}
	}
	
	private void initAddressView(){
		if (editAddressContent!=null) {
			et_name.setText(editAddressContent.consignee);
			et_phone_number.setText(editAddressContent.mobile);
			txt_location.setText(splitAddress[0]);
			latituge = editAddressContent.latitude;
			longitude = editAddressContent.longitude;
			// Takes everything after the first "_", so a stored "A_B_C" shows "B_C" here even
			// though splitAddress[1] is only "B".
			et_detail_address.setText(editAddressContent.address.substring(splitAddress[0].length() + 1));
			selectAddress = splitAddress[0];
			// getViewContent overwrites this before any save, so the detail field's text is what
			// gets sent.
			strDetailAddress = splitAddress[1];
			// Only isdefault 1 ticks the checkbox; any other value leaves it clear.
			if (editAddressContent.isdefault == 1) {
				isDefault =true;
			}else {
				isDefault = false;
			}
			cb_default_address.setChecked(isDefault);
		}
		
		
	}

	private void initTitleBar() {
		initTitleView("添加地址");
		btn_bottom.setText("保存");
		btn_bottom.setOnClickListener(this);
		// getViewContent recomputes the same value from the checkbox on save, so the sent flag
		// matches the checkbox either way.
		cb_default_address.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isDefaultAddress = "1";
				}else {
					isDefaultAddress = "";
				}
			}
		});
		txt_location.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_location:
			startActivity(new Intent(instance,SelectAddress.class));
			break;
		case R.id.btn_bottom:
			// Reads fresh form values first; the checks run in the order detail, name, phone,
			// location, so only the first empty one is reported.
			getViewContent();
			if (TextUtils.isEmpty(strDetailAddress)) {
				Tools.toastMsg(instance, "请填写详细地址");
			}else if (TextUtils.isEmpty(strName)) {
				Tools.toastMsg(instance, "请填写您的姓名");
			}else if (TextUtils.isEmpty(strPhone)) {
				Tools.toastMsg(instance, "请将信息填写完整");
			}else if (TextUtils.isEmpty(selectAddress)) {
				Tools.toastMsg(instance, "请将选择您的位置信息");
			}else {
				if (editAddressContent == null) {
					//添加地址
					addAddress();
				}else {
					//编辑地址
					editAddress();
				}
			}
			
			
			break;
		}
	}

	/**
	 * 编辑地址
	 */
	private void editAddress() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("Token", AppPreference.getToken(instance)));
		paramars.add(new BasicNameValuePair("Mobile",strPhone));
		paramars.add(new BasicNameValuePair("AddressId",editAddressContent.id+""));
		paramars.add(new BasicNameValuePair("Consignee",strName));
		paramars.add(new BasicNameValuePair("latitude",latituge));
		paramars.add(new BasicNameValuePair("longitude",longitude));
		// Rejoins location and detail with "_", the format getIntentData splits; for example "Park
		// Rd" and "Flat 3" become "Park Rd_Flat 3".
		paramars.add(new BasicNameValuePair("Address",selectAddress+"_"+strDetailAddress));
		paramars.add(new BasicNameValuePair("sign",Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("isDefault",isDefaultAddress));
		// Flag 2 comes back to getData and routes the reply to the edit branch.
		AsyncPostData obtainLoginData= new AsyncPostData(this, paramars, 2,true);
		obtainLoginData.execute("https://api.service-host.example/api/address?action=","edituseraddress");
	}

	/**
	 * 添加地址
	 */
	private void addAddress() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("Token", AppPreference.getToken(instance)));
		
		paramars.add(new BasicNameValuePair("Mobile",strPhone));
		paramars.add(new BasicNameValuePair("Consignee",strName));
		paramars.add(new BasicNameValuePair("latitude",latituge));
		paramars.add(new BasicNameValuePair("longitude",longitude));
		paramars.add(new BasicNameValuePair("Address",selectAddress+"_"+strDetailAddress));
		paramars.add(new BasicNameValuePair("sign",Tools.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("isDefault",isDefaultAddress));
		// Same fields as editAddress minus AddressId, posted with flag 1 to the add action.
		AsyncPostData obtainLoginData= new AsyncPostData(this, paramars, 1,true);
		obtainLoginData.execute("https://api.service-host.example/api/address?action=","adduseraddress");
	}

	/**
	 * Sent as isDefault: "1" when the checkbox is ticked, otherwise empty.
	 */
	private String isDefaultAddress;//是否是默认地址
	private boolean isDefault;
	/**
	 * 获取控件的内容
	 */
	private void getViewContent() {
		strName = et_name.getText().toString().trim();
		strPhone = et_phone_number.getText().toString().trim();
		strDetailAddress = et_detail_address.getText().toString().trim();
		// The location is taken untrimmed from the label set by initAddressView or setAddress.
		selectAddress = txt_location.getText().toString();
		isDefaultAddress = cb_default_address.isChecked() ? "1" : "";
	}

	@Override
	public void getData(String dataString, int flag) {
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
				case 1:
					//添加地址
					Tools.debug("添加地址接口--->" + dataString);
					if (!TextUtils.isEmpty(dataString)) {
						try {
							JSONObject jsonObject = new JSONObject(dataString);
							boolean statue = jsonObject.getBoolean("status");
							String msg = jsonObject.getString("msg");
							if (statue) {
								instance.finish();
							}
							Tools.toastMsg(instance, msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				break;
				case 2:
					//编辑地址
					Tools.debug("编辑地址接口---->"+dataString);
					Bean_SimpleMsg msg = new Gson().fromJson(dataString,Bean_SimpleMsg.class);
					if (msg.status) {
						//编辑成功
						finish();
					}else {
						Tools.toastMsg(instance, msg.msg);
					}
				break;
			}

		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart and onResume both report the activity as started to the push SDK; onStop reports
		// it stopped.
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
		XGPushManager.onActivityStoped(this);
	}
}

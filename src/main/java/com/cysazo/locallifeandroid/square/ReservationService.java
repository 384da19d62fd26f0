/*
 * Collects a service booking. The activity reads the service and worker details from its launching
 * intent, then lets the user pick a date, a start and end time, a contact address and a
 * description, and posts the order. Address data arrives two ways: onResume requests the default
 * address when any of userAddress, userName, userPhone or addressId is empty, and onActivityResult
 * takes a choice made in the address manager. Both network calls report back through getData,
 * whose flag tells the order reply (0) from the default-address reply (2). A successful order
 * closes this screen and opens the reservation list.
 */
package com.cysazo.locallifeandroid.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gitonway.lee.niftynotification.lib.Effects;
import com.google.gson.Gson;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_DefaultAddress;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.personal.AddressManage;
import com.cysazo.locallifeandroid.personal.MyReservation;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushManager;
import com.garlerix.androideffects.datepicker.DatePickerDialog;
import com.garlerix.androideffects.timepicker.RadialPickerLayout;
import com.garlerix.androideffects.timepicker.TimeSlotPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the date and time-slot pickers and for clicks, and as the TaskProcessor
 * that receives both network replies.
 */
public class ReservationService extends FragmentActivity implements
		DatePickerDialog.OnDateSetListener, OnClickListener,
		com.garlerix.androideffects.timepicker.TimeSlotPickerDialog.OnTimeSetListener,TaskProcessor {
	private TextView txtClass, txtDate, txtPhone, txtServiceName, txtTime,txtUserName,txtUserPhone;
	private TextView txtType,txtSelectAddress,txtUserAddress;
	private EditText edtContent;
	private LinearLayout back,llAddress,llSelectAddress;
	private DatePickerDialog datePickerDialog;
	private TimeSlotPickerDialog timePickerDialog;
	private String serClass, serId,serPhone,serName,serType;
	/**
	 * Start and end of the chosen slot, set by onTimeSet and onEndTimeSet; they stay 0 until a
	 * slot is picked.
	 */
	private int endHour,endMin,startHour,startMin;
	private String serviceContent,serviceTimeEnd,serviceDate,userAddress,endHourString,endMinString,startHourString,startMinString,serviceTimeStart,userName,userPhone;
	/**
	 * addressId starts empty so that onResume can tell no address has been chosen yet; setAddress
	 * or onActivityResult fill it, and it is sent as the order's address parameter.
	 */
	private String  startTime, endTime,addressId="";
	public final static String DATEPICKER_TAG = "datepicker";
	public final static String TIMEPICKER_TAG = "timepicker";
	/**
	 * Holds the last parsed default-address reply; setAddress reads its data field.
	 */
	Bean_DefaultAddress bean_Address = new Bean_DefaultAddress();
	private TextView txtTitle;
	private String workerId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reservation_service);
		// All six extras are read here, before initView uses them to fill the header texts; a
		// missing extra yields null.
		serClass = getIntent().getStringExtra("class");
		serId = getIntent().getStringExtra("serId");
		serPhone=getIntent().getStringExtra("phone");
		serName=getIntent().getStringExtra("name");
		serType=getIntent().getStringExtra("type");
		workerId=getIntent().getStringExtra("workerId");
		initView();
	}

	/**
	 * 获取默认地址
	 */
	private void getAddress(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		params.add(new BasicNameValuePair("token", AppPreference.getToken(ReservationService.this)));
		// Flag 2 marks this request, so getData routes the reply to its default-address branch.
		AsyncPostData getDefault = new AsyncPostData(this, params, 2, true);
		getDefault.execute("https://api.service.example/api/address?action=", "defaultaddress");
	}
	private void initView() {
		txtSelectAddress=(TextView)findViewById(R.id.txt_select_address);
		// At first the select-address prompt shows and the filled address panel is hidden;
		// setAddress and onActivityResult swap the two.
		txtSelectAddress.setVisibility(View.VISIBLE);
		llSelectAddress=(LinearLayout)findViewById(R.id.ll_select_address);
		llSelectAddress.setVisibility(View.GONE);
        llAddress=(LinearLayout)findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
	    back=(LinearLayout)findViewById(R.id.ll_back);
	    back.setOnClickListener(this);
		txtDate = (TextView) findViewById(R.id.txt_service_date);
		txtDate.setOnClickListener(this);
		txtTime = (TextView) findViewById(R.id.txt_service_time);
		txtTime.setOnClickListener(this);
		txtClass = (TextView) findViewById(R.id.txt_service);
		txtClass.setText(serType);
		txtDate = (TextView) findViewById(R.id.txt_service_date);
		txtPhone = (TextView) findViewById(R.id.txt_phone);
		txtPhone.setText(serPhone);
		txtServiceName = (TextView) findViewById(R.id.txt_name);
		txtServiceName.setText(serName);
		txtTime = (TextView) findViewById(R.id.txt_service_time);
		txtType = (TextView) findViewById(R.id.txt_type);
		txtType.setText(serClass);
		txtUserAddress=(TextView)findViewById(R.id.edt_user_address);
		edtContent=(EditText)findViewById(R.id.edt_service_content);
		txtUserName=(TextView)findViewById(R.id.edt_user_name);
		txtUserPhone=(TextView)findViewById(R.id.edt_user_phone);
		final Calendar calendar = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false);
		// Dates can only be chosen from the current year through the next one.
		datePickerDialog.setYearRange(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.YEAR) + 1);
		// The time dialog opens at the current hour and minute, and its start and end choices come
		// back through onTimeSet and onEndTimeSet.
		timePickerDialog = TimeSlotPickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
			case R.id.btn_order:
				// For a logged-out user the click does nothing.
				if(AppPreference.getIsLogin(ReservationService.this)){
					userName=txtUserName.getText().toString();
					userPhone=txtUserPhone.getText().toString();
					userAddress=txtUserAddress.getText().toString();
					serviceContent=edtContent.getText().toString();
					serviceDate=txtDate.getText().toString();
					// Each time part is padded to two digits, so startHour 9 and startMin 5 become
					// 09:05.
					endHourString=endHour+"";
					endMinString=endMin+"";
					startHourString=startHour+"";
					startMinString=startMin+"";
					if(endHour<10){
						endHourString="0"+endHour;
					}
					if(endMin<10){
						endMinString="0"+endMin;
					}
					if(startHour<10){
						startHourString="0"+startHour;
					}
					if(startMin<10){
						startMinString="0"+startMin;
					}
				    serviceTimeEnd=endHourString+":"+endMinString;
					serviceTimeStart=startHourString+":"+startMinString;
					userAddress=txtUserAddress.getText().toString();
					// The checks run in this order, and only the first one that fails is shown:
					// address fields, service content, date, then the time text, which only
					// onEndTimeSet fills.
					if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPhone)||TextUtils.isEmpty(userAddress)) {
						Tools.notification(this, "请填写地址信息", Effects.thumbSlider,
								R.id.nify_content);
					}else if(TextUtils.isEmpty(serviceContent)){
						Tools.notification(this, "请填写服务内容", Effects.thumbSlider,
								R.id.nify_content);
					}else if(TextUtils.isEmpty(serviceDate)){
						Tools.notification(this, "请填写服务日期", Effects.thumbSlider,
								R.id.nify_content);
					}else if(TextUtils.isEmpty(txtTime.getText())){
						Tools.notification(this, "请填写服务时间", Effects.thumbSlider,
								R.id.nify_content);
					}else {
						// The date text from onDateSet is joined to the padded time with no
						// separator, and Tools.dateStringToLong turns the result into the string
						// sent as the start or end time.
						startTime=Tools.dateStringToLong(serviceDate+serviceTimeStart);
						Tools.debug("startTime:"+startTime);
						endTime=Tools.dateStringToLong(serviceDate+serviceTimeEnd);
						Tools.debug("endTime:"+endTime);
						commitData();
					}
				}
				break;
			case R.id.ll_address:
				if(AppPreference.getIsLogin(ReservationService.this)){
					Intent intent=new Intent(ReservationService.this,AddressManage.class);
					// Request code 0; onActivityResult does not check it, so any result returned
					// to this activity is treated as an address choice.
					startActivityForResult(intent,0);
				}
				break;
		case R.id.txt_service_date:
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		case R.id.txt_service_time:
			timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void commitData(){
		// Sends the fields gathered by the order click, so serviceContent, startTime, endTime and
		// userPhone must already be set there; flag 0 routes the reply to the order branch of
		// getData.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		params.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(this)));
		params.add(new BasicNameValuePair("token", AppPreference.getToken(this)));
		params.add(new BasicNameValuePair("service_id", serId));
		params.add(new BasicNameValuePair("address", addressId));
		params.add(new BasicNameValuePair("introduce", serviceContent));
		params.add(new BasicNameValuePair("worker", workerId));
		params.add(new BasicNameValuePair("service_starttime", startTime));
		params.add(new BasicNameValuePair("service_endtime", endTime));
		params.add(new BasicNameValuePair("mobile", userPhone));
		AsyncPostData getDefault = new AsyncPostData(this, params, 0, true);
		getDefault.execute("https://api.service.example/api/order?action=", "yue");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent or extras bundle throws here and lands in the catch, which restores
		// the select-address prompt.
		try {
			if(resultCode==Activity.RESULT_OK){
				Bundle bundle = new Bundle();
				bundle=data.getExtras();
				// The four fields are overwritten even when some are empty. The panel is shown
				// only if all four have values; otherwise the views keep their previous state.
				userAddress=bundle.getString("addressContent");
				userName=bundle.getString("userName");
				userPhone=bundle.getString("userPhone");
				addressId=bundle.getString("addressId");
				if(!TextUtils.isEmpty(userAddress)&&!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(userPhone)&&!TextUtils.isEmpty(addressId)){
					txtSelectAddress.setVisibility(View.GONE);
					llSelectAddress.setVisibility(View.VISIBLE);
					txtUserAddress.setText(userAddress);
					txtUserName.setText(userName);
					txtUserPhone.setText(userPhone);
				}
			}else {
				// A cancelled pick shows the prompt again but leaves addressId and the stored
				// fields as they were.
				txtSelectAddress.setVisibility(View.VISIBLE);
				llSelectAddress.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			txtSelectAddress.setVisibility(View.VISIBLE);
			llSelectAddress.setVisibility(View.GONE);
		}
	}
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		String dayString=day+"";
		// The picker's month is zero-based, so month 2 and day 7 are shown as 03 and 07.
		String monString=(month+1)+"";
		if ((month+1)<10) {
			monString="0"+(month+1);
		}
		if (day<10) {
			dayString="0"+day;
		}
		txtDate.setText(year + "-" +monString+ "-" +dayString);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// The start is only stored here; the time text is written once the end time arrives.
		startHour=hourOfDay;
		startMin=minute;
	}
	@Override
	public void onEndTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		endHour=hourOfDay;
		endMin=minute;
		// The four branches cover every pair of minute values. Minutes below 10 get a leading zero
		// while hours are not padded, so a slot from 9:5 to 10:30 shows as 9:05--10:30.
		if (startMin>9&&minute>9) {
			txtTime.setText(startHour + ":" +startMin+ "--" +hourOfDay+ ":" +minute);
		}else if (startMin<10&&minute>9) {
			txtTime.setText(startHour + ":" +"0"+startMin+ "--" +hourOfDay+ ":" +minute);
		}else if(startMin>9&&minute<10){
			txtTime.setText(startHour + ":" +startMin+ "--" +hourOfDay+ ":" +"0"+minute);
		}else if(startMin<10&&minute<10){
			txtTime.setText(startHour + ":" +"0"+startMin+ "--" +hourOfDay+ ":" +"0"+minute);
		}
	}

	@Override
	public void getData(String dataString,int flag) {
		// 0是添加预约，2是获取默认地址
				Tools.debug("reservatioin"+dataString);
				switch (flag) {
				case 0:
					if (!TextUtils.isEmpty(dataString)) {
						try {
							JSONObject jsonObject  = new JSONObject(dataString);
							// On success this screen is finished before the reservation list
							// opens, so going back does not return to the filled form.
							if (jsonObject.getBoolean("status")) {
								ReservationService.this.finish();
								Intent intent=new Intent(ReservationService.this,MyReservation.class);
								intent.putExtra("RESERVATION", "reservation");
								startActivity(intent);
							}else {
								// A false status shows the server's msg text; a reply that is not
								// valid JSON is only logged, and the user sees nothing.
								Tools.toastMsg(ReservationService.this, jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				case 2:
					if (!TextUtils.isEmpty(dataString)) {
							// Gson maps the reply onto Bean_DefaultAddress; a status other than
							// true leaves the prompt showing.
							bean_Address=getAddressData(dataString);
							// 成功状态为true
							if (bean_Address.status) {
								setAddress();
							}
					}
					break;
				default:
					break;
				}
	}
	/**
	 * Fills the views and addressId from the parsed reply but not userName, userPhone or
	 * userAddress, so onResume keeps requesting the default address until those are set by
	 * onActivityResult or the order button.
	 */
	private void setAddress(){
		txtSelectAddress.setVisibility(View.GONE);
		llSelectAddress.setVisibility(View.VISIBLE);
		txtUserAddress.setText(bean_Address.data.address);
		txtUserName.setText(bean_Address.data.consignee);
		txtUserPhone.setText(bean_Address.data.mobile);
		// The numeric id is turned into a string for the order request.
		addressId=bean_Address.data.id+"";
	}

	private Bean_DefaultAddress getAddressData(String dataString){
		Bean_DefaultAddress bean = new Bean_DefaultAddress();
		Gson gson = new Gson();
		bean = gson.fromJson(dataString, Bean_DefaultAddress.class);
		return bean;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reports the activity start to the push service; the stop is reported in onStop.
		XGPushManager.onActivityStarted(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Skips the request once an address is complete, for example after a choice returned from
		// the address manager.
		if(TextUtils.isEmpty(userAddress)||TextUtils.isEmpty(userName)||TextUtils.isEmpty(userPhone)||TextUtils.isEmpty(addressId)){
			getAddress();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
	
}

/*
 * Lets the user publish a service order: pick a service category, an address, a date and a time
 * slot, write a description, then submit. Categories come from the "classData" intent extra or,
 * when that is empty, from a server request, and each category row sets serviceId and asks for
 * that category's worker count. Each server request is an AsyncPostData whose integer flag selects
 * the branch of getData that handles its answer: 0 categories, 1 worker count, 2 publish result, 3
 * default address. The picker callbacks fill the date and time text views and the start/end hour
 * and minute fields, which the submit branch of onClick turns into startTime and endTime for
 * commitData.
 */
package com.cysazo.locallifeandroid.findserver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gitonway.lee.niftynotification.lib.Effects;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_DefaultAddress;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.personal.AddressManage;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;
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

public class PublishService extends FragmentActivity implements TaskProcessor,
		DatePickerDialog.OnDateSetListener,
		TimeSlotPickerDialog.OnTimeSetListener, OnClickListener {
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";

	/**
	 * JSON text of the category list; parsed by initData when given in the intent, otherwise
	 * getClassData fetches it.
	 */
	private String classData;
	/**
	 * serviceId stays "" until a category row is built or tapped; addressId comes from the default
	 * address or from the AddressManage result and is sent as "address".
	 */
	private String serviceId = "", addressId;
	private TextView txtAddress, txtName, txtPhone, txtDate, txtTime,
			txtSelectAddress, txtCount;
	private String userAddress, userName, userPhone, serviceDate, serviceTime,
			serviceContent;
	private LinearLayout llAddress, back, llContent, llSelectAddress;
	private EditText edtContent;
	private ImageView imgClass;

	/**
	 * Results of Tools.dateStringToLong, sent as service_starttime and service_endtime.
	 */
	private String startTime, endTime;
	private BitmapUtils bitmapUtils;

	private DatePickerDialog datePickerDialog;
	private TimeSlotPickerDialog timePickerDialog;

	/**
	 * Written only by the time slot callbacks, so they stay 0 until the user picks a time.
	 */
	private int startHour, endHour, startMin, endMin;
	private Bean_ServiceClass serviceClass;

	/**
	 * Replaced by each default-address answer handled under flag 3 of getData.
	 */
	Bean_DefaultAddress bean_Address = new Bean_DefaultAddress();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_service);
		classData = getIntent().getStringExtra("classData");
		// Must run before initData or getClassData, which use bitmapUtils, llContent and imgClass
		// set up here.
		initView();
		if (TextUtils.isEmpty(classData)) {
			getClassData();
		} else {
			initData();
		}
	}

	private void getAddress() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramar.add(new BasicNameValuePair("token", AppPreference
				.getToken(this)));
		// Flag 3 routes the answer to the default-address branch of getData.
		AsyncPostData getDefault = new AsyncPostData(this, paramar, 3, true);
		getDefault.execute("https://api.service-host.example/api/address?action=",
				"defaultaddress");
	}

	private void getClassData() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(this)));
		// Flag 0 routes the answer to the category branch of getData.
		AsyncPostData getDefault = new AsyncPostData(this, paramar, 0, true);
		getDefault.execute("https://api.service-host.example/api/site?action=",
				"getsiteservicelist");
	}

	private void initData() {
		serviceClass = getServiceData(classData);
		// On a false status or an empty list nothing is added to llContent and serviceId stays "".
		if (!serviceClass.status || serviceClass.data == null
				|| serviceClass.data.size() <= 0) {
			return;
		}
		// One inflated row per category; each row's click handler captures that row's id and icon
		// URL.
		final View[] views = new View[serviceClass.data.size()];
		for (int i = 0; i < views.length; i++) {
			views[i] = LayoutInflater.from(PublishService.this).inflate(
					R.layout.find_service_class_item, null);
			final ImageView imageView = (ImageView) views[i]
					.findViewById(R.id.img_icon);
			TextView textView = (TextView) views[i].findViewById(R.id.txt_name);
			final String name = serviceClass.data.get(i).name;
			final String id = serviceClass.data.get(i).id;
			textView.setText(name);
			// Icon paths from the server are relative and are joined to the admin host.
			final String imgUrl = "http://admin.service-host.example"
					+ serviceClass.data.get(i).icon_url;
			imageView.setTag(imgUrl);
			bitmapUtils.display(imageView, imgUrl);

			views[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(imgUrl)) {
						Picasso.with(PublishService.this).load(imgUrl)
								.into(imgClass);

					}
					serviceId = id;
					// getWorkerCount reads serviceId, so it is set on the line before.
					getWorkerCount();
				}
			});
			// The first row is preselected, so the header icon and worker count load without a
			// tap.
			if (i == 0) {
				serviceId = id;
				Picasso.with(this).load(imgUrl).into(imgClass);
				getWorkerCount();
			}
			llContent.addView(views[i]);
		}
	}

	private void getWorkerCount() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(this)));
		paramar.add(new BasicNameValuePair("serviceid", serviceId));
		paramar.add(new BasicNameValuePair("keywords", ""));
		// Flag 1 routes the count to getData; the last argument differs from the other requests
		// here.
		AsyncPostData getDefault = new AsyncPostData(this, paramar, 1, false);
		getDefault.execute("https://api.service-host.example/api/index?action=",
				"num");
	}

	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		llAddress.setOnClickListener(this);
		llSelectAddress = (LinearLayout) findViewById(R.id.ll_select_address);
		// The "select address" prompt shows and the address details stay hidden until an address
		// arrives.
		llSelectAddress.setVisibility(View.GONE);
		txtSelectAddress = (TextView) findViewById(R.id.txt_select_address);
		txtSelectAddress.setVisibility(View.VISIBLE);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		back = (LinearLayout) findViewById(R.id.ll_back);
		back.setOnClickListener(this);
		txtDate = (TextView) findViewById(R.id.txt_service_date);
		txtDate.setOnClickListener(this);
		txtTime = (TextView) findViewById(R.id.txt_service_time);
		txtTime.setOnClickListener(this);
		imgClass = (ImageView) findViewById(R.id.img_class);
		txtCount = (TextView) findViewById(R.id.txt_worker_count);
		txtAddress = (TextView) findViewById(R.id.edt_user_address);
		edtContent = (EditText) findViewById(R.id.edt_service_content);
		txtName = (TextView) findViewById(R.id.edt_user_name);
		txtPhone = (TextView) findViewById(R.id.edt_user_phone);

		// Initialize a calendar to todays date.
		Calendar calendar = Calendar.getInstance();
		// Date picker limited to the current and the next year
		datePickerDialog = DatePickerDialog.newInstance(PublishService.this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false);
		// The year range covers the current year and the next.
		datePickerDialog.setYearRange(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.YEAR) + 1);
		// The dialog reports the slot start to onTimeSet and the end to onEndTimeSet.
		timePickerDialog = TimeSlotPickerDialog.newInstance(
				PublishService.this, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// Fields are checked in order (address, name and phone, then content, date, time); the
		// first empty one shows a notification and nothing is posted.
		case R.id.btn_order:
			userAddress = txtAddress.getText().toString();
			userName = txtName.getText().toString();
			userPhone = txtPhone.getText().toString();
			serviceContent = edtContent.getText().toString();
			serviceDate = txtDate.getText().toString();
			serviceTime = txtTime.getText().toString();
			if (TextUtils.isEmpty(userAddress) || TextUtils.isEmpty(userName)
					|| TextUtils.isEmpty(userPhone)) {
				Tools.notification(PublishService.this, "请选择地址信息",
						Effects.thumbSlider, R.id.ll_notify);
				return;
			}
			if (TextUtils.isEmpty(serviceContent)) {
				Tools.notification(PublishService.this, "请填写服务内容",
						Effects.thumbSlider, R.id.ll_notify);
				break;
			} else if (TextUtils.isEmpty(serviceDate)) {
				Tools.notification(PublishService.this, "请填写服务日期",
						Effects.thumbSlider, R.id.ll_notify);
				break;
			} else if (TextUtils.isEmpty(serviceTime)) {
				Tools.notification(PublishService.this, "请填写服务时间",
						Effects.thumbSlider, R.id.ll_notify);
				break;
			} else {
				// The string passed is the date text followed directly by startHour, a colon and
				// startMin, so hour 9 and minute 5 append "9:5".
				startTime = Tools.dateStringToLong(serviceDate + startHour
						+ ":" + startMin);
				endTime = Tools.dateStringToLong(serviceDate + endHour + ":"
						+ endMin);
			}
			commitData();
			break;
		case R.id.ll_address:
			startActivityForResult(new Intent(PublishService.this,
					AddressManage.class), 0);
			break;
		case R.id.txt_service_date:
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		case R.id.txt_service_time:
			timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
			break;
		default:
			break;
		}
	}

	private void commitData() {
		Tools.debug("start" + startTime + "-----end" + endTime);
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		// The request carries the user token along with the site id; flag 2 routes the answer to
		// the publish branch of getData.
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(this)));
		paramar.add(new BasicNameValuePair("token", AppPreference
				.getToken(this)));
		paramar.add(new BasicNameValuePair("service_id", serviceId));
		paramar.add(new BasicNameValuePair("address", addressId));
		paramar.add(new BasicNameValuePair("introduce", serviceContent));
		paramar.add(new BasicNameValuePair("service_starttime", startTime));
		paramar.add(new BasicNameValuePair("service_endtime", endTime));
		paramar.add(new BasicNameValuePair("mobile", userPhone));
		AsyncPostData getDefault = new AsyncPostData(this, paramar, 2, true);
		getDefault.execute("https://api.service-host.example/api/order?action=",
				"publish");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				Bundle bundle = new Bundle();
				// data.getExtras() replaces the empty Bundle; a null data on RESULT_OK throws and
				// lands in the catch block.
				bundle = data.getExtras();
				// The four fields are assigned before the check, so an incomplete result leaves
				// one empty and onResume, which runs after this, fetches the default address
				// again.
				userAddress = bundle.getString("addressContent");
				userName = bundle.getString("userName");
				userPhone = bundle.getString("userPhone");
				addressId = bundle.getString("addressId");
				if (!TextUtils.isEmpty(userAddress)
						&& !TextUtils.isEmpty(userName)
						&& !TextUtils.isEmpty(userPhone)
						&& !TextUtils.isEmpty(addressId)) {
					txtSelectAddress.setVisibility(View.GONE);
					llSelectAddress.setVisibility(View.VISIBLE);
					txtAddress.setText(userAddress);
					txtName.setText(userName);
					txtPhone.setText(userPhone);
				}
			} else {
				txtSelectAddress.setVisibility(View.VISIBLE);
				llSelectAddress.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			txtSelectAddress.setVisibility(View.VISIBLE);
			llSelectAddress.setVisibility(View.GONE);
		}
	}

	@Override
	public void getData(String dataString, int flag) {
		Tools.debug(dataString);
		switch (flag) {
		case 0:
			if (!TextUtils.isEmpty(dataString)) {
				serviceClass = getServiceData(dataString);
				if (!serviceClass.status || serviceClass.data == null
						|| serviceClass.data.size() <= 0) {
					return;
				}
				final View[] views = new View[serviceClass.data.size()];
				for (int i = 0; i < views.length; i++) {
					views[i] = LayoutInflater.from(PublishService.this)
							.inflate(R.layout.find_service_class_item, null);
					// Unlike initData, this path casts the icon to RadiusImageView and draws it as
					// a circle.
					RadiusImageView imageView = (RadiusImageView) views[i]
							.findViewById(R.id.img_icon);
					imageView.setType(RadiusImageView.TYPE_CIRCLE);
					TextView textView = (TextView) views[i]
							.findViewById(R.id.txt_name);
					final String name = serviceClass.data.get(i).name;
					final String id = serviceClass.data.get(i).id;
					textView.setText(name);
					final String imgUrl = "http://admin.service-host.example" + serviceClass.data.get(i).icon_url;
					imageView.setTag(imgUrl);
					bitmapUtils.display(imageView, imgUrl);

					views[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Picasso.with(PublishService.this).load(imgUrl)
									.into(imgClass);
							serviceId = id;
							getWorkerCount();
						}
					});
					if (i == 0) {
						Picasso.with(this).load(imgUrl).into(imgClass);
						serviceId = id;
						getWorkerCount();
					}
					llContent.addView(views[i]);
				}
			}
			break;
		case 1:
			if (!TextUtils.isEmpty(dataString)) {
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					// "data" is read as a string and shown unchanged; a missing key throws and is
					// only logged.
					String Count = jsonObject.getString("data");
					if (!TextUtils.isEmpty(Count)) {
						txtCount.setText(Count + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			if (!TextUtils.isEmpty(dataString)) {
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					boolean statue = jsonObject.getBoolean("status");
					String msg = jsonObject.getString("msg");
					// A true status closes the screen; msg is toasted in both cases.
					if (statue) {
						finish();
					}
					Tools.toastMsg(PublishService.this, msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(dataString)) {
				bean_Address = getAddressData(dataString);
				// The address views change only when the server reports success.
				if (bean_Address.status) {
					setAddress();
				}
			}
		default:
			break;
		}
	}

	private void setAddress() {
		txtSelectAddress.setVisibility(View.GONE);
		llSelectAddress.setVisibility(View.VISIBLE);
		txtAddress.setText(bean_Address.data.address);
		txtName.setText(bean_Address.data.consignee);
		txtPhone.setText(bean_Address.data.mobile);
		// The numeric id is turned into text for the publish request.
		addressId = bean_Address.data.id + "";
	}

	private Bean_DefaultAddress getAddressData(String dataString) {
		Bean_DefaultAddress address = new Bean_DefaultAddress();
		Gson gson = new Gson();
		address = gson.fromJson(dataString, Bean_DefaultAddress.class);/*
																	 * Object
																	 * fromJson
																	 * (String
																	 * json,
																	 * Class
																	 * <T>
																	 * classOfT)
																	 * 要解析成的对象
																	 * .class
																	 * 是为用来反射的
																	 */
		return address;
	}

	private Bean_ServiceClass getServiceData(String dataString) {
		Bean_ServiceClass serviceClass = new Bean_ServiceClass();
		Gson gson = new Gson();
		serviceClass = gson.fromJson(dataString, Bean_ServiceClass.class);/*
																		 * Object
																		 * fromJson
																		 * (String
																		 * json,
																		 * Class
																		 * <T
																		 * >
																		 * classOfT
																		 * )
																		 * 要解析成的对象
																		 * .class
																		 * 是为用来反射的
																		 */
		return serviceClass;
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Only stores the start; the time text is written once the end arrives in onEndTimeSet.
		this.startHour = hourOfDay;
		this.startMin = minute;
	}

	@Override
	public void onEndTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		this.endHour = hourOfDay;
		this.endMin = minute;
		// Minutes below 10 get a leading zero and hours are not padded: start 8:05 and end 17:30
		// take the second branch and give "8:05--17:30".
		if (startMin > 9 && minute > 9) {
			txtTime.setText(startHour + ":" + startMin + "--" + hourOfDay + ":"
					+ minute);
		} else if (startMin < 10 && minute > 9) {
			txtTime.setText(startHour + ":" + "0" + startMin + "--" + hourOfDay
					+ ":" + minute);
		} else if (startMin > 9 && minute < 10) {
			txtTime.setText(startHour + ":" + startMin + "--" + hourOfDay + ":"
					+ "0" + minute);
		} else if (startMin < 10 && minute < 10) {
			txtTime.setText(startHour + ":" + "0" + startMin + "--" + hourOfDay
					+ ":" + "0" + minute);
		}
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		String dayString = day + "";
		// The month arrives zero-based, so month 2 and day 7 become "03" and "07".
		String monString = (month + 1) + "";
		if ((month + 1) < 10) {
			monString = "0" + (month + 1);
		}
		if (day < 10) {
			dayString = "0" + day;
		}
		txtDate.setText(year + "-" + monString + "-" + dayString);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the onActivityStoped call in onStop.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default address is requested whenever any of the four address fields is empty,
		// including on first display.
		if (TextUtils.isEmpty(userAddress) || TextUtils.isEmpty(userName)
				|| TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(addressId)) {
			getAddress();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
}

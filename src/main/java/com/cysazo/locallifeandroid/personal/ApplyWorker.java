/*
 * Screen where a user applies to become a worker or, when the launching intent carries EDIT "0",
 * edits an existing worker profile prefilled from the EDITCONTENT JSON. onCreate requests the
 * site's service categories, and getData turns that reply into one checkbox per category, tracking
 * each one's state by its list position. The start and end times come from a two-step time slot
 * dialog, and the personal and business checkboxes set serviceType. Pressing the bottom button
 * gathers the fields and checks them in a fixed order. When all pass, it posts them to the worker
 * endpoint with action apply or editworker, and getData handles the reply under flag 0.
 */
package com.cysazo.locallifeandroid.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass;
import com.cysazo.locallifeandroid.bean.Bean_WorkerDetial;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.PredicateLayout;
import com.tencent.android.tpush.XGPushManager;
import com.garlerix.androideffects.timepicker.RadialPickerLayout;
import com.garlerix.androideffects.timepicker.TimeSlotPickerDialog;
import com.garlerix.androideffects.timepicker.TimeSlotPickerDialog.OnTimeSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyWorker extends FragmentActivity implements OnClickListener,
		OnTimeSetListener, TaskProcessor {

	@ViewInject(R.id.btn_bottom)
	private Button btn_bottom;// 立即申请

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.back_arrow)
	private ImageView back_arrow;

	@ViewInject(R.id.tv_service_time)
	private TextView tv_service_time;// 服务时间

	@ViewInject(R.id.et_detail_introduction)
	private EditText et_detail_introduction;// 详细介绍

	@ViewInject(R.id.ll_service_content)
	private PredicateLayout ll_service_content;// 类型

	@ViewInject(R.id.et_worker_name)
	private EditText et_worker_name;

	@ViewInject(R.id.tv_worker_phone)
	private TextView tv_worker_phone;

	@ViewInject(R.id.et_worker_address)
	private TextView et_worker_address;

	@ViewInject(R.id.tv_service_range)
	private EditText tv_service_range;

	@ViewInject(R.id.cb_personal)
	private CheckBox cb_personal;

	@ViewInject(R.id.cb_bussiness)
	private CheckBox cb_bussiness;

	/**
	 * Worker type sent as worker_type. It is 2 for personal and 3 for business. It starts at 2, so
	 * an untouched new form submits as personal.
	 */
	private int serviceType = 2;
	/**
	 * Start time kept from the first step of the time dialog until the end time is picked in
	 * onEndTimeSet.
	 */
	private int startHour, startMin;

	/**
	 * Selection state of each service category, keyed by its position in serviceClass.data. It is
	 * filled with false when the list arrives and read when the id list is built on submit.
	 */
	private Map<Integer, Boolean> typeCheck = new HashMap<Integer, Boolean>();
	/**
	 * Category checkboxes under the same position keys as typeCheck.
	 */
	private Map<Integer, CheckBox> imgCheck = new HashMap<Integer, CheckBox>();
	/**
	 * Keeps the two type checkboxes exclusive: checking business unchecks personal and sets
	 * serviceType to 3. Unchecking does nothing, so if both end up unchecked serviceType keeps the
	 * last type chosen.
	 */
	private OnCheckedChangeListener bussinessListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				Tools.debug("bussiness---------->" + isChecked);
				cb_personal.setChecked(false);
				serviceType = 3;
			}
		}
	};

	/**
	 * Mirror of bussinessListener: checking personal unchecks business and sets serviceType back
	 * to 2.
	 */
	private OnCheckedChangeListener personalListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				Tools.debug("personal---------->" + isChecked);
				cb_bussiness.setChecked(false);
				serviceType = 2;
			}
		}
	};

	private String strName;
	private String strPhone;
	private String strAddress;
	private String strRange;
	private String strDetaiIntroduction;
	/**
	 * strTime and strEndTime hold the chosen slot as H:mm with two-digit minutes. Both stay null
	 * until onEndTimeSet runs, and the submit checks catch that.
	 */
	private String strEndTime;
	private String strTime;
	private String type;
	/**
	 * Raw JSON of the worker being edited, parsed by initWorkerInfo only when type is "0".
	 */
	private String editWorkerInfo;

	private TimeSlotPickerDialog timePickerDialog;

	public static final String TIMEPICKER_TAG = "timepicker";
	private Context instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_worker);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("EDIT");
		editWorkerInfo = getIntent().getStringExtra("EDITCONTENT");
		// initTitleBar may call initWorkerInfo, which sets the checkboxes. Their listeners are
		// attached before this call, so prefilling them sets serviceType to the type shown.
		cb_personal.setOnCheckedChangeListener(personalListener);
		cb_bussiness.setOnCheckedChangeListener(bussinessListener);
		initTitleBar();
		// Must be set before getClassData, which passes it to AsyncPostData and AppPreference.
		instance = this;
		getClassData();
	}

	/**
	 * Requests the site's service category list under flag 1; getData builds the category
	 * checkboxes from the reply.
	 */
	private void getClassData() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(instance)));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 1, false);
		getDefault.execute("https://api.app-backend.example/api/site?action=",
				"getsiteservicelist");
	}

	/**
	 * Every field except the introduction is trimmed, so a name of only spaces fails the empty
	 * check in onClick, while the introduction is sent exactly as typed.
	 */
	private void getViewContent() {
		strName = et_worker_name.getText().toString().trim();
		strPhone = tv_worker_phone.getText().toString().trim();
		strAddress = et_worker_address.getText().toString().trim();
		strRange = tv_service_range.getText().toString().trim();
		strDetaiIntroduction = et_detail_introduction.getText().toString();
	}

	private void initTitleBar() {
		if ("0".equals(type)) {
			tv_title.setText("小工信息编辑");
			btn_bottom.setText("编辑完成");
			initWorkerInfo();
		} else {
			tv_title.setText("小工申请");
			btn_bottom.setText("立即申请");
		}
		back_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The dialog is created once, starting at the current hour and minute, and is reused on
		// every tap of the time field.
		Calendar calendar = Calendar.getInstance();
		timePickerDialog = TimeSlotPickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
				true, false);
		tv_worker_phone.setEnabled(true);
		btn_bottom.setOnClickListener(this);
		tv_service_time.setOnClickListener(this);
	}

	/**
	 * Any usertype other than 小工 is shown as business.
	 */
	private void initWorkerInfo() {
		Bean_WorkerDetial workerInfo = new Gson().fromJson(editWorkerInfo,
				Bean_WorkerDetial.class);
		if (workerInfo != null) {
			et_worker_name.setText(workerInfo.data.nick_name);
			if ("小工".equals(workerInfo.data.usertype)) {
				cb_personal.setChecked(true);
				cb_bussiness.setChecked(false);
			} else {
				cb_bussiness.setChecked(true);
				cb_personal.setChecked(false);
			}
			tv_worker_phone.setText(workerInfo.data.telphone);
			et_worker_address.setText(workerInfo.data.address);
			tv_service_range.setText(workerInfo.data.service_area);
			et_detail_introduction.setText(workerInfo.data.introduce);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom:// 立即申请
			// Rebuilt on each press from the checked categories as a comma-led list. For example,
			// categories with ids 3 and 7 checked give ",3,7", which applyData trims to "3,7".
			idString = "";

			// serviceClass.data stays null until the category list arrives, so submitting earlier
			// yields an empty idString and the category prompt.
			for (int i = 0; serviceClass.data != null && i < serviceClass.data.size(); i++) {
				// Boolean.TRUE.equals counts a position with no entry as unchecked.
				if (Boolean.TRUE.equals(typeCheck.get(i))) {// 被选中
					idString = idString + "," + serviceClass.data.get(i).id;
				}
			}

			getViewContent();
			// Checks run in field order and only the first missing item is reported; the request
			// goes out only when every check passes.
			if (TextUtils.isEmpty(strName)) {
				Tools.toastMsg(this, "请先填写您的姓名");
			} else if (TextUtils.isEmpty(strPhone)) {
				Tools.toastMsg(this, "请先填写您的电话");
			} else if (TextUtils.isEmpty(strAddress)) {
				Tools.toastMsg(this, "请先填写您的地址信息");
			} else if (TextUtils.isEmpty(strRange)) {
				Tools.toastMsg(this, "请先填写您的服务范围");
			} else if (TextUtils.isEmpty(strTime)) {
				Tools.toastMsg(this, "请先填写您的服务开始时间");
			} else if (TextUtils.isEmpty(strEndTime)) {
				Tools.toastMsg(this, "请先填写您的服务结束时间");
			} else if (TextUtils.isEmpty(idString)) {
				Tools.toastMsg(this, "请先选择您的服务类别");
			} else if (TextUtils.isEmpty(strDetaiIntroduction)) {
				Tools.toastMsg(this, "请描述您的服务内容");
			} else if ("0".equals(type)) {// 编辑小工
				applyData("editworker");
			} else {// 申请入驻
				applyData("apply");
			}
			break;
		case R.id.tv_service_time:// 选择服务时间
			timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);

			break;

		default:
			break;
		}
	}

	/**
	 * 申请入驻和小工信息编辑
	 * 
	 * @param action
	 *            编辑用editworker，申请用apply
	 */
	private void applyData(String action) {
		// Drops the leading comma added in onClick.
		if (idString.length() > 1) {
			idString = idString.replaceFirst(",", "");
			Tools.debug(idString);
		}
		Tools.debug(strTime + "endTime:" + strEndTime);
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(instance)));
		paramar.add(new BasicNameValuePair("serviceid", idString));
		paramar.add(new BasicNameValuePair("nick_name", strName));
		paramar.add(new BasicNameValuePair("token", AppPreference.getToken(instance)));
		paramar.add(new BasicNameValuePair("address", strAddress));
		paramar.add(new BasicNameValuePair("mobile", strPhone));
		paramar.add(new BasicNameValuePair("service_area", strRange));
		paramar.add(new BasicNameValuePair("worker_type", serviceType + ""));
		paramar.add(new BasicNameValuePair("introduce", strDetaiIntroduction));
		// Each time is also converted by Tools.timeStringToLong, so service_starttime and
		// service_endtime each appear twice in the request.
		paramar.add(new BasicNameValuePair("service_starttime", Tools
				.timeStringToLong(strTime)));
		paramar.add(new BasicNameValuePair("service_endtime", Tools
				.timeStringToLong(strEndTime)));
		// Times are stored as "H:mm". Each is also sent without the colon: "9:05" as "905".
		paramar.add(new BasicNameValuePair("service_starttime", strTime.replace(":", "")));
		paramar.add(new BasicNameValuePair("service_endtime", strEndTime.replace(":", "")));
		// The reply arrives in getData under flag 0.
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 0, true);
		getDefault.execute("https://api.app-backend.example/api/worker?action=", action);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		this.startHour = hourOfDay;
		this.startMin = minute;
	}

	@Override
	public void onEndTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		strEndTime = hourOfDay + ":" + minute;

		if (startMin > 9 && minute > 9) {
			strTime = startHour + ":" + startMin;
			strEndTime = hourOfDay + ":" + minute;
			tv_service_time.setText(strTime + "--" + strEndTime);
		} else if (startMin < 10 && minute > 9) {
			strTime = startHour + ":" + "0" + startMin;
			strEndTime = hourOfDay + ":" + minute;
			tv_service_time.setText(strTime + "--" + strEndTime);
		} else if (startMin > 9 && minute < 10) {
			strTime = startHour + ":" + startMin;
			strEndTime = hourOfDay + ":" + "0" + minute;
			tv_service_time.setText(strTime + "--" + strEndTime);
		} else if (startMin < 10 && minute < 10) {
			strTime = startHour + ":" + "0" + startMin;
			strEndTime = hourOfDay + ":" + "0" + minute;
			tv_service_time.setText(strTime + "--" + strEndTime);
		}
	}

	@Override
	public void getData(String dataString, int flag) {
		Tools.debug("apply:" + dataString);
		switch (flag) {
		case 0:
			if (!TextUtils.isEmpty(dataString)) {
				// A type other than "0" means an application; on a true status the stored worker
				// state becomes "2" and the screen closes. A false status, or JSON without a
				// status key, leaves the form open with no message.
				if (!"0".equals(type)) { // 申请入驻
					try {
						JSONObject jsonObject = new JSONObject(dataString);
						if (jsonObject.getBoolean("status")) {
							AppPreference.setWorkerState(instance, "2");// 设置小工审核状态
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {// 编辑小工信息
					Tools.debug("编辑小工信息---->" + dataString);
					try {
						JSONObject jsonObject = new JSONObject(dataString);
						if (jsonObject.getBoolean("status")) {
							Tools.toastMsg(this, "修改信息成功");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			break;
		case 1:// 服务类别
			if (!TextUtils.isEmpty(dataString)) {
				// getServiceData returns an empty bean instead of null, including for malformed
				// JSON.
				serviceClass = getServiceData(dataString);
				if (serviceClass.status && serviceClass.data != null
						&& serviceClass.data.size() > 0) {
					// Each category gets an inflated checkbox tagged with its position, which
					// links it to typeCheck and imgCheck.
					for (int i = 0; i < serviceClass.data.size(); i++) {
						typeCheck.put(i, false);
						View view = LayoutInflater.from(instance).inflate(
								R.layout.select_type_checkbox, null);
						final CheckBox checkBox = (CheckBox) view
								.findViewById(R.id.checkbox);
						checkBox.setText(serviceClass.data.get(i).name);
						checkBox.setTag(i);
						imgCheck.put(i, checkBox);
						checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Records the new state. The setChecked call targets this same
								// checkbox with its current state, so the listener does not fire
								// again.
								int pos = (Integer) checkBox.getTag();
								typeCheck.put(pos, isChecked);
								imgCheck.get(pos).setChecked(isChecked);
							}
						});
						ll_service_content.addView(view);
					}
				}
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Shared by onClick, applyData and getData. serviceClass starts as an empty bean so onClick
	 * can read its data before the list arrives.
	 */
	String idString = "";
	Bean_ServiceClass serviceClass = new Bean_ServiceClass();

	private Bean_ServiceClass getServiceData(String dataString) {
		// This local shadows the field. It is returned when Gson throws, and it also replaces a
		// null result.
		Bean_ServiceClass serviceClass = new Bean_ServiceClass();
		try {
			serviceClass = new Gson().fromJson(dataString, Bean_ServiceClass.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return serviceClass != null ? serviceClass : new Bean_ServiceClass();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart, onResume and onStop report the activity's state to XGPushManager.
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

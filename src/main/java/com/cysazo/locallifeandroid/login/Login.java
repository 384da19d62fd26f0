/*
 * Login page: checks that phone and password are filled, then posts the login action with the
 * phone, password, sign and a location, using saved coordinates or CommonUntilities defaults.
 * getData reads the reply as Bean_Regist; on success it copies the profile into AppPreference,
 * registers push under the saved phone and returns siteId and siteName to the caller with
 * RESULT_OK. Links open Regist, which closes this page, or ForgetPasswordFirst, which keeps it.
 */
package com.cysazo.locallifeandroid.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Regist;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录界面
 * 
 */
public class Login extends Activity implements View.OnClickListener, TaskProcessor {
	@ViewInject(R.id.tv_regist_new_count)
	private TextView tv_regist_new_count;
	@ViewInject(R.id.tv_forget_password)
	private TextView tv_forget_password;
	/**
	 * Named btn_login but bound to R.id.btn_regist; onClick tests that same id to start the login.
	 */
	@ViewInject(R.id.btn_regist)
	private Button btn_login;
	@ViewInject(R.id.et_input_phone)
	private EditText et_input_phone;
	@ViewInject(R.id.et_input_password)
	private EditText et_input_password;

	private String inputPhoneNumber;
	private String inputPassword;
	/**
	 * Result intent, created in initAllView and filled by getData before setResult.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android does not allow window features to be requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		ViewUtils.inject(this);
		initAllView();
	}

	/**
	 * 初始化所有视图
	 */
	private void initAllView() {
		allClickEvent();
		// Created here so getData can add extras without a null check.
		this.intent = new Intent();
	}

	/**
	 * 所有的点击事件
	 */
	private void allClickEvent() {
		tv_regist_new_count.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	private void getInputText() {
		inputPhoneNumber = et_input_phone.getText().toString().trim();
		inputPassword = et_input_password.getText().toString().trim();
		// Trimmed values are checked in order, and only the first empty field is reported.
		if (TextUtils.isEmpty(inputPhoneNumber)) {
			Tools.toastMsg(Login.this, "手机号码不能为空");
		} else if (TextUtils.isEmpty(inputPassword)) {
			Tools.toastMsg(Login.this, "密码不能为空");
		} else {
			login();
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		String lat = AppPreference.getLat(this);
		String lng = AppPreference.getLng(this);
		// If either coordinate is missing, both are replaced together, so a saved latitude is
		// never paired with a default longitude.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("phone", inputPhoneNumber));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramars.add(new BasicNameValuePair("password", inputPassword));
		// The server keys are the capitalised Longitude and Latitude.
		paramars.add(new BasicNameValuePair("Longitude", lng));
		paramars.add(new BasicNameValuePair("Latitude", lat));
		// Flag 1 comes back to getData's only case.
		AsyncPostData obtainLoginData = new AsyncPostData(Login.this, paramars, 1, true);
		obtainLoginData.execute("https://api.service-host.example/api/account?action=", "login");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist_new_count:
			// Registration closes the login page, while password recovery below leaves it on the
			// back stack.
			startActivity(new Intent(Login.this, Regist.class));
			finish();
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(Login.this, ForgetPasswordFirst.class));
			break;
		case R.id.btn_regist:
			getInputText();
			break;
		}
	}

	@Override
	public void getData(String dataString, int flag) {
		switch (flag) {
		case 1:
			// Logged before the empty check, so an empty reply is logged too.
			Tools.debug("登录-->" + dataString);
			if (!TextUtils.isEmpty(dataString)) {
				Bean_Regist login = new Gson().fromJson(dataString, Bean_Regist.class);
				if (login != null) {
					// A failed login with a non-empty exmsg always shows the not-registered text;
					// a failed login with an empty exmsg falls to the server's msg below.
					if (!login.status && !TextUtils.isEmpty(login.exmsg)) {
						Tools.toastMsg(Login.this, "该账号未注册");
					} else {
						if (login.status) {
							Tools.toastMsg(Login.this, login.msg);
							AppPreference.setToken(Login.this, login.token);
							AppPreference.setUserPhone(Login.this, login.data.mobile);
							AppPreference.setUserNickName(Login.this, login.data.nick_name);
							// The site name is stored twice, as the site name and as the selected
							// city.
							AppPreference.setSiteName(Login.this, login.data.site_name);
							AppPreference.setReferrer(Login.this, login.data.referrer);
							AppPreference.setServicePush(Login.this, login.data.isOrderPush);
							AppPreference.setPlatformPush(Login.this, login.data.isMessagePush);
							AppPreference.setIsLogin(Login.this, true);
							AppPreference.setSelectCity(Login.this, login.data.site_name);
							// Stores the trimmed password that was just sent.
							AppPreference.setUserPwd(Login.this, inputPassword);
							AppPreference.setIsSign(Login.this, login.data.todayIsSign);
							// headUrl is appended to a fixed admin origin to build the full photo
							// address.
							AppPreference.setUserPhoto(Login.this, "http://admin.service-host.example" + login.data.headUrl);
							// Category "1" means not a worker; any other value, null included,
							// means worker. Only "3" also sets shop worker, so "3" gives worker
							// and shop worker, and "2" gives worker only.
							if(TextUtils.equals(login.data.user_category, "1")){
								AppPreference.setIsWorker(this, false);
							}else{
								AppPreference.setIsWorker(this, true);
							}
							if(TextUtils.equals(login.data.user_category, "3")){
								AppPreference.setIsShopWorker(this, true);
							}else{
								AppPreference.setIsShopWorker(this, false);
							}
							// Set true when the count is above zero, false for zero or less.
							if(login.data.unreadMsgCount > 0){
								AppPreference.setHasRead(this, true);
							}else{
								AppPreference.setHasRead(this, false);
							}
							
							// The numeric status is stored as a string.
							AppPreference.setWorkerState(Login.this, login.data.status + "");

							// site_id becomes a string through concatenation with an empty string.
							intent.putExtra("siteId", login.data.site_id + "");
							intent.putExtra("siteName", login.data.site_name);
							// The caller gets these extras only if it started this page for a
							// result.
							setResult(RESULT_OK, intent);
							// Reads back the phone saved above and registers push under it.
							XGPushManager.registerPush(getApplicationContext(), AppPreference.getUserPhone(this));
							finish();
						} else {
							Tools.toastMsg(Login.this, login.msg);
						}
					}
				}
			}
			break;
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
		// Pairs with the start hook in onStart.
		XGPushManager.onActivityStoped(this);
	}

}

/*
 * Handles sign-up: the user fills in phone, password, verification code and an optional invitation
 * code, can ask the server to send a code, then submits. Both requests go through AsyncPostData
 * with this activity as the TaskProcessor. Replies come back to getData tagged with flag 1
 * (register) or 2 (code request). On a successful registration the returned account fields are
 * copied into AppPreference, the user is marked logged in, push is registered under the stored
 * phone and the screen closes. On a successful code request a 60-second countdown blocks asking
 * again.
 */
package com.cysazo.locallifeandroid.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Regist;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Regist extends Activity implements View.OnClickListener, TaskProcessor {
	/**
	 * Bound to the tv_forget_password view, and onClick handles that same id by opening Login, so
	 * the annotation and the switch case must stay in step.
	 */
	@ViewInject(R.id.tv_forget_password)
	private TextView tv_login; // 登录
	@ViewInject(R.id.btn_regist)
	private Button btn_regist;
	@ViewInject(R.id.et_input_phone)
	private EditText et_input_phone;
	@ViewInject(R.id.et_input_password)
	private EditText et_input_password;
	@ViewInject(R.id.tv_get_identify_code)
	private TextView tv_get_identify_code;
	@ViewInject(R.id.ll_show_code)
	private LinearLayout ll_show_code;
	@ViewInject(R.id.et_input_identify_code)
	private EditText et_input_identify_code;
	@ViewInject(R.id.et_input_invitation_code)
	private EditText et_input_invitation_code;

	/**
	 * Filled from the inputs at click time; regist sends them, and getData later stores
	 * inputPassword as the user's password after a successful reply.
	 */
	private String inputPhoneNumber;
	private String inputPassword;
	private String identifyCode; // 验证码
	private String invitationCode; // 邀请码
	/**
	 * Receives the data field of a successful code-request reply.
	 */
	private String strCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist);

		initAllView();
	}

	/**
	 * 初始化控件
	 */
	private void initAllView() {
		// Injection fills the @ViewInject fields from the layout, so it must run after
		// setContentView and before anything touches those fields.
		ViewUtils.inject(this);
		ll_show_code.setVisibility(View.VISIBLE);
		allClickEvent();
	}

	/**
	 * 设置监听事件
	 */
	private void allClickEvent() {
		tv_get_identify_code.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
	}

	/**
	 * Checks phone, password, then code; the first empty one shows a toast and nothing is sent.
	 * Trimming makes whitespace-only input count as empty. The invitation code is not checked and
	 * is sent as an empty string when left blank.
	 */
	private void getInputText() {
		inputPhoneNumber = et_input_phone.getText().toString().trim();
		inputPassword = et_input_password.getText().toString().trim();
		identifyCode = et_input_identify_code.getText().toString().trim();
		invitationCode = et_input_invitation_code.getText().toString().trim();
		if (TextUtils.isEmpty(inputPhoneNumber)) {
			Tools.toastMsg(this, "手机号码不能为空");
			return;
		} else if (TextUtils.isEmpty(inputPassword)) {
			Tools.toastMsg(this, "密码不能为空");
			return;
		} else if (TextUtils.isEmpty(identifyCode)) {
			Tools.toastMsg(this, "验证码不能为空");
			return;
		} else {
			regist();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_identify_code:
			// Only the phone is read here, because the code request sends no other form value.
			inputPhoneNumber = et_input_phone.getText().toString().trim();
			getIdentifyCode();
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, Login.class));
			// Finishing this activity keeps Back from returning to the sign-up form after
			// switching to Login.
			finish();
			break;
		case R.id.btn_regist:
			getInputText();
			break;
		}
	}

	/**
	 * 注册
	 */
	private void regist() {
		Tools.debug("注册---》" + AppPreference.getSiteId(this));
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("phone", inputPhoneNumber));
		paramars.add(new BasicNameValuePair("code", identifyCode));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str(this)));
		paramars.add(new BasicNameValuePair("password", inputPassword));
		paramars.add(new BasicNameValuePair("referrer", invitationCode));
		paramars.add(new BasicNameValuePair("siteid", AppPreference
				.getLocSite(this)));

		// Flag 1 makes the reply arrive in getData's case 1.
		AsyncPostData obtainRegistData = new AsyncPostData(this, paramars, 1,
				true);
		obtainRegistData.execute("https://api.service-host.example/api/account?action=",
				"register");
	}

	/**
	 * 获取验证码
	 */
	private void getIdentifyCode() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("phone", inputPhoneNumber));
		paramars.add(new BasicNameValuePair("type", "reg"));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));

		// Flag 2 routes the reply to getData's case 2.
		AsyncPostData getCode = new AsyncPostData(this, paramars, 2, true);
		getCode.execute("https://api.service-host.example/api/account?action=", "getcode");
	}

	@Override
	public void getData(String dataString, int flag) {
		// An empty or null reply is dropped without any message to the user, for both flags.
		if (TextUtils.isEmpty(dataString)) {
			return;
		}
		switch (flag) {
		case 1:
			Tools.debug("注册--->" + dataString);
			Bean_Regist regist = new Gson().fromJson(dataString,
					Bean_Regist.class);
			if (regist.status) {
				AppPreference.setToken(this, regist.token);
				AppPreference.setUserPhone(this, // 输入的手机号
						regist.data.mobile);
				AppPreference.setUserNickName(this, regist.data.nick_name);
				// site_id is turned into a string by appending "", since the preference stores
				// text.
				AppPreference.setSiteId(this, regist.data.site_id + "");
				AppPreference.setReferrer(this, regist.data.referrer);
				AppPreference.setServicePush(this, regist.data.isOrderPush);
				AppPreference.setPlatformPush(this, regist.data.isMessagePush);
				AppPreference.setUserPwd(this, inputPassword);

				AppPreference.setIsLogin(this, true);
				AppPreference.setSelectCity(this, regist.data.site_name);
				AppPreference.setUserPhoto(this, "http://admin.service-host.example"
						+ regist.data.headUrl);
				// 判断当前用户户是不是服务人员
				if (TextUtils.equals(regist.data.user_category, "1")) {
					AppPreference.setIsWorker(this, false);
				} else {
					AppPreference.setIsWorker(this, true);
				}
				// A count above zero stores true; for example 3 gives true, 0 gives false.
				if (regist.data.unreadMsgCount > 0) {
					AppPreference.setHasRead(this, true);
				} else {
					AppPreference.setHasRead(this, false);
				}
				AppPreference.setWorkerState(this, regist.data.status + "");
				Tools.toastMsg(this, regist.msg);
				// 注册信鸽推送
				XGPushManager.registerPush(getApplicationContext(),
						AppPreference.getUserPhone(this));
				// The screen closes only on success; on failure the form stays open with the
				// server's message shown.
				finish();
			} else {
				Tools.toastMsg(this, regist.msg);
			}
			break;

		case 2:
			Tools.debug("获取验证码--->" + dataString);
			Bean_SimpleMsg msg = new Gson().fromJson(dataString,
					Bean_SimpleMsg.class);
			if (msg.status) {
				// The countdown starts only after the server accepts the code request.
				countTime();
				strCode = msg.data;
			} else {
				Tools.toastMsg(this, msg.msg);
			}
			break;
		}
	}

	/**
	 * 倒计时
	 */
	private void countTime() {
		// Runs for 60000 ms with a tick every 1000 ms. Integer division drops the fraction, so
		// 42500 ms left shows 42. Each tick keeps the view unclickable, and onFinish restores the
		// label and re-enables it.
		final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000,
				1 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv_get_identify_code.setText(millisUntilFinished / 1000
						+ "秒重新获取");
				tv_get_identify_code.setClickable(false);
			}

			@Override
			public void onFinish() {
				tv_get_identify_code.setText("重新获取验证码");
				tv_get_identify_code.setClickable(true);
			}
		};
		countDownTimer.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 应用统计开始时，调用此接口
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在应用的Activity调用下面方法,设置推送监听
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 应用统计停止时，调用此接口
		XGPushManager.onActivityStoped(this);
	}
}

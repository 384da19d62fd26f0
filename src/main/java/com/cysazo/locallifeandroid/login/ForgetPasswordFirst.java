/*
 * Collects a phone number, asks the server to send a password-recovery code, and once phone and
 * code are both filled passes them to ForgetPasswordSecond. Clicks go through onClick: the code
 * button posts the getcode action through AsyncPostData with flag 1, and the reply comes back to
 * getData, which on success starts a 60-second countdown that blocks the button. The ACCOUNT extra
 * switches the page to a titled account-security look, and that mode is forwarded to the next
 * page. Lifecycle callbacks report start and stop to XGPushManager.
 */
package com.cysazo.locallifeandroid.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码第一页
 * 
 */
public class ForgetPasswordFirst extends ActivityBasic implements
		View.OnClickListener, TaskProcessor {

	/**
	 * Written both by the code button and by the next button, so each request uses the phone typed
	 * at the moment of that click.
	 */
	private String inputPhoneNumber;
	private String inputIdentifyCode;
	/**
	 * ACCOUNT extra, null when the caller sent none; getInputText forwards the mode whenever this
	 * is non-empty.
	 */
	private String strIntent;

	@ViewInject(R.id.et_input_phone)
	private EditText et_input_phone;
	@ViewInject(R.id.et_input_identify_code)
	private EditText et_input_identify_code;
	@ViewInject(R.id.tv_get_identify_code)
	private TextView tv_get_identify_code;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.iv_change_first)
	private ImageView iv_change_first;
	@ViewInject(R.id.iv_change_second)
	private ImageView iv_change_second;
	@ViewInject(R.id.iv_login_pic)
	private ImageView iv_login_pic;
	@ViewInject(R.id.ll_title_show)
	private LinearLayout ll_title_show;

	private String verifyCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_first);
		// Must follow setContentView so the @ViewInject fields can be found in the inflated
		// layout; before this call they are all null.
		ViewUtils.inject(this);
		// Runs after injection because it changes the visibility of injected views.
		getIntentContent();
		initAllView();
	}

	private void getIntentContent() {
		strIntent = this.getIntent().getStringExtra("ACCOUNT");
		// Only the exact value "account" turns on title mode; equals on the literal also copes
		// with a missing extra.
		if ("account".equals(strIntent)) {
			initTitleView("账户安全");
			ll_title_show.setVisibility(View.VISIBLE);
			iv_login_pic.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化所有视图
	 */
	private void initAllView() {
		iv_change_first.setImageResource(R.drawable.icon_phone);
		iv_change_second.setImageResource(R.drawable.icon_identify_code);
		et_input_phone.setHint("请输入手机号");
		// Both fields take digits only, for a phone number and a numeric code.
		et_input_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_input_identify_code.setHint("请输入验证码");
		et_input_identify_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		allClickEvent();
	}

	/**
	 * 所有的点击事件
	 */
	private void allClickEvent() {
		tv_get_identify_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	private void getInputText() {
		inputPhoneNumber = et_input_phone.getText().toString().trim();
		inputIdentifyCode = et_input_identify_code.getText().toString().trim();
		// Values are trimmed first, so blank input counts as empty; checks run in order, so only
		// the first missing field is reported.
		if (TextUtils.isEmpty(inputPhoneNumber)) {
			Tools.toastMsg(ForgetPasswordFirst.this, "手机号码不能为空");
		} else if (TextUtils.isEmpty(inputIdentifyCode)) {
			Tools.toastMsg(ForgetPasswordFirst.this, "验证码不能为空");
		} else {
			Intent intent = new Intent(ForgetPasswordFirst.this,
					ForgetPasswordSecond.class);
			intent.putExtra("PHONE", inputPhoneNumber);
			intent.putExtra("CODE", inputIdentifyCode);
			// Always sends the fixed string "account", which is enough for ForgetPasswordSecond,
			// since it only tests for a non-empty value.
			if (!TextUtils.isEmpty(strIntent)) {
				intent.putExtra("ACCOUNT", "account");
			}
			// 验证码由服务器在找回密码时校验
			startActivity(intent);
			// Closing this page means Back from the second page does not come back here.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_identify_code:
			inputPhoneNumber = et_input_phone.getText().toString().trim();
			getIdentifyCode();
			break;
		case R.id.btn_next:
			getInputText();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getIdentifyCode() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("phone", inputPhoneNumber));
		// Marks the code as meant for the findpwd action, the action ForgetPasswordSecond later
		// posts.
		paramars.add(new BasicNameValuePair("type", "findpwd"));
		Tools.debug("账户安全------" + Tools.get32MD5Str(instance));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		// Flag 1 is handed back to getData, where it selects the code-reply branch.
		AsyncPostData getCode = new AsyncPostData(
				ForgetPasswordFirst.this, paramars, 1, true);
		// The action name getcode is passed apart from the base URL.
		getCode.execute("https://api.service-host.example/api/account?action=", "getcode");
	}

	@Override
	public void getData(String dataString, int flag) {
		// A null or empty reply is dropped without a message, as is any flag other than 1.
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 1:
				Tools.debug("获取验证码--->" + dataString);
				Bean_SimpleMsg msg = new Gson().fromJson(dataString,
						Bean_SimpleMsg.class);
				// On failure the server's own msg text is shown, and the countdown does not start.
				if (msg.status) {
					// 开始计时，显示重新获取验证码的按钮
					countTime();
				} else {
					Tools.toastMsg(ForgetPasswordFirst.this, msg.msg);
				}
				break;
			}
		}
	}

	/**
	 * 点击获取验证码后，于指定时间点击将会繁忙，即不可点击
	 */
	private void countTime() {
		// Runs 60000 ms with a tick every 1000 ms; integer division gives whole seconds, so for
		// example 59400 ms left shows 59. Each tick keeps the view unclickable, and only onFinish
		// makes it clickable again.
		new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				tv_get_identify_code.setText(millisUntilFinished / 1000 + "秒重新获取"); // 设置倒计时时间
				tv_get_identify_code.setClickable(false);// 防止重复点击
			}

			public void onFinish() {
				tv_get_identify_code.setText("重新获取验证码");
				tv_get_identify_code.setClickable(true);// 重新获得点击
			}
		}.start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Tells the push library this page is in front.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls the same start hook again each time the page resumes.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the start hook so the push library knows the page is gone from view.
		XGPushManager.onActivityStoped(this);
	}
}

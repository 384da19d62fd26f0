/*
 * Final step of password recovery: takes the phone and code from ForgetPasswordFirst as the PHONE
 * and CODE extras, reads a new password twice and, once both match, posts the findpwd action with
 * flag 1. getData handles the reply: on success it stores the new password, clears the logged-in
 * flag, opens Login and closes this page. The layout reuses the first page's field ids, so the
 * phone and code views serve here as the two password fields. Any non-empty ACCOUNT extra shows
 * the account-security title bar.
 */
package com.cysazo.locallifeandroid.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPasswordSecond extends ActivityBasic implements
		View.OnClickListener, TaskProcessor {

	/**
	 * Phone and code come from the first page's extras and are sent unchanged; a missing extra
	 * stays null.
	 */
	private String strPhone;
	private String strCode;
	private String inputNewPassword;
	private String inputAgainPassword;
	private String strIntent;
	
	/**
	 * Same view ids as the first page's phone and code fields, now used for the new password and
	 * its confirmation.
	 */
	@ViewInject(R.id.et_input_phone)
	private EditText et_input_new_password;
	@ViewInject(R.id.et_input_identify_code)
	private EditText et_input_again_password;
	/**
	 * Hidden in initAllView; it still gets the listener, but onClick has no case for it.
	 */
	@ViewInject(R.id.tv_get_identify_code)
	private TextView tv_get_identify_code;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	@ViewInject(R.id.iv_change_first)
	private ImageView iv_change_first;
	@ViewInject(R.id.iv_change_second)
	private ImageView iv_change_second;
	@ViewInject(R.id.iv_login_pic)
	private ImageView iv_login_pic;
	@ViewInject(R.id.ll_title_show)
	private LinearLayout ll_title_show;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_second);
		// Injection must follow setContentView, or the fields below stay null.
		ViewUtils.inject(this);
		getIntentContent();
		initAllView();
	}

	private void getIntentContent() {
		strPhone = this.getIntent().getStringExtra("PHONE");
		strCode = this.getIntent().getStringExtra("CODE");
		strIntent = this.getIntent().getStringExtra("ACCOUNT");
		// Unlike the first page, which needs exactly "account", any non-empty value turns on title
		// mode here.
		if(!TextUtils.isEmpty(strIntent)){
		initTitleView("账户安全");
		ll_title_show.setVisibility(View.VISIBLE);
		iv_login_pic.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化所有视图
	 */
	private void initAllView() {
		iv_change_first.setImageResource(R.drawable.icon_login_password);
		iv_change_second.setImageResource(R.drawable.icon_login_password);
		// No code is requested on this page, so the code button is hidden.
		tv_get_identify_code.setVisibility(View.GONE);
		et_input_new_password.setHint("新密码");
		et_input_again_password.setHint("确认新密码");
		allClickEvent();
	}

	/**
	 * 所有的点击事件
	 */
	private void allClickEvent() {
		tv_get_identify_code.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	private void getInputText() {
		inputNewPassword = et_input_new_password.getText().toString().trim();
		inputAgainPassword = et_input_again_password.getText().toString().trim();
		// Checks stop at the first failure; both values are trimmed, so blank input counts as
		// empty.
		if (TextUtils.isEmpty(inputNewPassword)) {
			Tools.toastMsg(ForgetPasswordSecond.this, "密码不能为空");
		} else if (TextUtils.isEmpty(inputAgainPassword)) {
			Tools.toastMsg(ForgetPasswordSecond.this, "确认密码不能为空");
		} else if (!inputNewPassword.equals(inputAgainPassword)) {
			Tools.toastMsg(ForgetPasswordSecond.this, "您输入的新密码与确认密码不一致，请重新输入");
			// On a mismatch only the confirmation is cleared, so the user keeps the new password
			// and retypes the second copy.
			et_input_again_password.setText("");
		} else {
			// Reached only when both fields are filled and equal.
			findPassword();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			getInputText();
			break;
		}
	}

	/**
	 * 找回密码
	 */
	private void findPassword() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("phone", strPhone));
		paramars.add(new BasicNameValuePair("password", inputNewPassword));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		// The code typed on the first page is sent only with this request, together with the new
		// password.
		paramars.add(new BasicNameValuePair("code", strCode));
		AsyncPostData getCode = new AsyncPostData(
				ForgetPasswordSecond.this, paramars, 1, true);
		// Same base URL as the code request; only the action name differs.
		getCode.execute("https://api.service-host.example/api/account?action=", "findpwd");
	}

	@Override
	public void getData(String dataString, int flag) {
		// A null or empty reply is ignored, and so is any flag other than 1.
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 1:
				Tools.debug("找回密码--->" + dataString);
				Bean_SimpleMsg msg = new Gson().fromJson(dataString,
						Bean_SimpleMsg.class);
				if (msg.status) {
					// Saves the password just accepted and marks the user logged out, so the new
					// password is used from the Login page.
					AppPreference.setUserPwd(ForgetPasswordSecond.this, inputNewPassword);
					AppPreference.setIsLogin(this, false);
					Tools.toastMsg(instance, "找回密码成功，请重新登录");
					// Login is opened before this page closes, so Back from Login does not return
					// here.
					startActivity(new Intent(this, Login.class));
					finish();
				} else {
					// A fixed failure text is shown; the server's msg is not used in this branch.
					Tools.toastMsg(instance, "找回密码失败，请稍候重试");
				}

				break;
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports the page start to the push library.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same start hook runs again on each resume.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the start hook when the page leaves view.
		XGPushManager.onActivityStoped(this);
	}
}

/*
 * Settings screen with two switches, for reservation-service pushes and platform message pushes,
 * plus rows for account security, about and help. The switches start from AppPreference values.
 * Each toggle stores "1" or "0" and a boolean in fields, then posts the string through
 * AsyncPostData with flag 1 or 2. getData saves the boolean back to preferences only when the
 * reply's status is true. The about and help rows open WebViewActivity with a title and URL.
 */
package com.cysazo.locallifeandroid.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.WebViewActivity;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ChangePushState;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.login.ForgetPasswordFirst;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.SlideSwitch;
import com.cysazo.locallifeandroid.view.SlideSwitch.SlideListener;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Setting extends ActivityBasic implements
		OnClickListener, TaskProcessor {
	@ViewInject(R.id.ll_account_safe)
	private LinearLayout ll_account_safe;
	@ViewInject(R.id.ll_about_us)
	private LinearLayout ll_about_us;
	@ViewInject(R.id.ll_help)
	private LinearLayout ll_help;
	@ViewInject(R.id.slip_btn1)
	private SlideSwitch slip_btn1;
	@ViewInject(R.id.slip_btn2)
	private SlideSwitch slip_btn2;
	@ViewInject(R.id.tv_slide_desc1)
	private TextView tv_slide_desc1;
	@ViewInject(R.id.tv_slide_desc2)
	private TextView tv_slide_desc2;
	/**
	 * Latest choice on each switch: the string is sent in the request, and the boolean is saved
	 * when the matching reply succeeds. Both stay unset until the first toggle.
	 */
	private String slide1State;
	private String slide2State;
	private boolean state1;
	private boolean state2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Injection comes before initTitleBar because that method uses the injected rows and
		// switches.
		ViewUtils.inject(instance);
		initTitleBar();
	}

	private void initTitleBar() {
		initTitleView("设置");
		ll_account_safe.setOnClickListener(this);
		ll_about_us.setOnClickListener(this);
		ll_help.setOnClickListener(this);
		// Stored states are applied before the listeners are attached, so setting them here cannot
		// start a server request.
		initSlideState();
		slip_btn1.setSlideListener(slideListener1);
		slip_btn2.setSlideListener(slideListener2);
	}

	/** 初始化设置页面switch的状态 */
	private void initSlideState() {
		// Black label text marks an enabled switch and gray a disabled one, matching what the
		// listeners set on toggle.
		if (AppPreference.getServicePush(instance)) {
			slip_btn1.setState(true);
			tv_slide_desc1.setTextColor(Color.BLACK);
		} else {
			slip_btn1.setState(false);
			tv_slide_desc1.setTextColor(Color.GRAY);
		}
		if (AppPreference.getPlatformPush(instance)) {
			slip_btn2.setState(true);
			tv_slide_desc2.setTextColor(Color.BLACK);
		} else {
			slip_btn2.setState(false);
			tv_slide_desc2.setTextColor(Color.GRAY);
		}
	}

	@Override
	public void onClick(View v) {
		// Built on every click but started only by the about and help cases.
		Intent intentWeb = new Intent(instance,WebViewActivity.class);
		switch (v.getId()) {
		case R.id.ll_account_safe:
			// Account security opens ForgetPasswordFirst with the ACCOUNT extra and closes this
			// screen.
			Intent intent = new Intent(this, ForgetPasswordFirst.class);
			intent.putExtra("ACCOUNT", "account");
			startActivity(intent);
			finish();
			break;
		case R.id.ll_about_us:
			intentWeb.putExtra("TITLE", "关于我们");
			intentWeb.putExtra("URL","https://api.service.example/content/article/about");
			startActivity(intentWeb);
			break;
		case R.id.ll_help:
			intentWeb.putExtra("TITLE", "帮助");
			intentWeb.putExtra("URL","https://api.service.example/content/article/helper");
			startActivity(intentWeb);
			break;
		}
	}

	/** switch控件的监听 */
	private SlideListener slideListener1 = new SlideListener() {

		@Override
		public void open() {
			tv_slide_desc1.setTextColor(Color.BLACK);
			// Fields are set before the request, so turning the switch on sends "1" and a
			// successful reply saves true.
			slide1State = "1";
			state1 = true;
			setReservationMsgPush();
		}

		@Override
		public void close() {
			tv_slide_desc1.setTextColor(Color.GRAY);
			slide1State = "0";
			state1 = false;
			setReservationMsgPush();
		}
	};

	private SlideListener slideListener2 = new SlideListener() {

		@Override
		public void open() {
			tv_slide_desc2.setTextColor(Color.BLACK);
			slide2State = "1";
			state2 = true;
			setPlatformMsgPush();
		}

		@Override
		public void close() {
			tv_slide_desc2.setTextColor(Color.GRAY);
			slide2State = "0";
			state2 = false;
			setPlatformMsgPush();
		}
	};

	/** 设置是否接收预约服务消息 */
	private void setReservationMsgPush() {
		// Sends the first switch's value as isOrderPush; flag 1 routes the reply to getData's
		// first case.
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools
				.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("isOrderPush", slide1State));
		AsyncPostData data = new AsyncPostData(
				instance, paramars, 1, false);
		data.execute("https://api.service.example/api/member?action=",
				"setorderpush");
	}

	/** 设置是否接收平台消息 */
	private void setPlatformMsgPush() {
		// Sends the second switch's value as isMessagePush; flag 2 routes the reply to getData's
		// second case.
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools
				.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("isMessagePush", slide2State));
		AsyncPostData data = new AsyncPostData(
				instance, paramars, 2, false);
		data.execute("https://api.service.example/api/member?action=", "setmessagepush");
	}

	@Override
	public void getData(String dataString, int flag) {
		// On an empty reply or status false the preference keeps its old value while the switch
		// stays where the user left it; initSlideState reads the stored value the next time the
		// screen is created.
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 1:
				Tools.debug("设置是否接收预约服务消息--->" + dataString);
				Bean_ChangePushState reservationPush = new Gson().fromJson(
						dataString, Bean_ChangePushState.class);
				if (reservationPush.status) {
					AppPreference.setServicePush(instance, state1);
				}
				break;
			case 2:
				Tools.debug("设置是否接收平台消息--->" + dataString);
				Bean_ChangePushState platformPush = new Gson().fromJson(
						dataString, Bean_ChangePushState.class);
				if (platformPush.status) {
					AppPreference.setPlatformPush(instance, state2);
				}
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and resume both report onActivityStarted; onStop reports onActivityStoped.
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

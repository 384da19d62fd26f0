/*
 * Shows the personal-center screen: a profile header with avatar, nickname and points, plus menu
 * rows that open account screens. onCreate injects views, which initTitleBar does first; then
 * judgeIsLogin fills the header and wires the rows to onClick. When logged in, getUserPoint posts
 * a request whose reply arrives in getData, which refreshes points, avatar and the unread-message
 * dot and caches them in AppPreference. onResume re-reads the dot flag and re-runs judgeIsLogin,
 * so each resume while logged in sends another request.
 */
package com.cysazo.locallifeandroid.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_Regist;
import com.cysazo.locallifeandroid.dialog.RemindSitePop;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.order.AllOrder;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Personal extends ActivityBasic implements View.OnClickListener,TaskProcessor
{
	@ViewInject(R.id.iv_personal_photo)
	private RadiusImageView iv_personal_photo; // 我的头像
	@ViewInject(R.id.tv_person_name)
	private TextView tv_person_name;// 我的昵称
	@ViewInject(R.id.prompt_login)
	private LinearLayout prompt_login; //登入页面
	@ViewInject(R.id.tv_person_grade)
	private TextView tv_person_grade;// 我的积分
	/**
	 * Bound to the view id ll_change_my_photo, which is the id onClick matches for the reservation
	 * entry.
	 */
	@ViewInject(R.id.ll_change_my_photo)
	private LinearLayout ll_my_reservation;// 我的预约
	@ViewInject(R.id.ll_my_total_grade)
	private LinearLayout ll_my_total_grade;// 我的积分
	@ViewInject(R.id.ll_my_message)
	private LinearLayout ll_my_message;// 我的消息
	@ViewInject(R.id.ll_address_manage)
	private LinearLayout ll_address_manage;// 地址管理
	@ViewInject(R.id.ll_worker_home)
	private LinearLayout ll_worker_home;// 服务人家园
	@ViewInject(R.id.ll_setting)
	private LinearLayout ll_setting;// 设置
	@ViewInject(R.id.img_red_point)
	private ImageView redPoint;
	@ViewInject(R.id.ll_my_order)
	private LinearLayout ll_my_order;//我的订单
	@ViewInject(R.id.ll_personal_info)
	private LinearLayout ll_personal_info; // 个人信息
	@ViewInject(R.id.ll_electric_ticket)
	private LinearLayout ll_electric_ticket; //电子券
	
	/**
	 * siteId and cityString are only set in onActivityResult, from the extras "siteId" and
	 * "siteName".
	 */
	private String siteId;
	private SharedPreferences sp;
	private BitmapUtils bitmapUtils;
	private String cityString;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);
		bitmapUtils = new BitmapUtils(this.instance);
		sp = this.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE);
		// Each creation resets these two keys in the "SP_NAME" preferences, using a separate
		// commit for each.
		sp.edit().putString("IDENTITY", null).commit();
		sp.edit().putString("APPLYSTATE", "PASS").commit();
		// initTitleBar must run before any use of the @ViewInject fields, because it is what fills
		// them.
		initTitleBar();
		
		Tools.debug("Person用户的头像--->"+AppPreference.getUserPhoto(this.instance));
		// The photo URL is stored by getData, so the first launch skips this and the avatar
		// appears only after a reply.
		if (!TextUtils.isEmpty(AppPreference.getUserPhoto(this.instance))) {
			Picasso.with(this.instance).load(AppPreference.getUserPhoto(this.instance)).into(iv_personal_photo);
		}
			
	}

	private void initTitleBar()
	{
		// Injection comes first because judgeIsLogin and setAllClickEvent both dereference
		// injected views.
		ViewUtils.inject(this.instance);
		initTitleView("个人中心", null);
		titleBackBtn.setVisibility(View.INVISIBLE);
		judgeIsLogin();
		setAllClickEvent();
	}
	

	private void judgeIsLogin() {

		// In the logged-out case the header shows a login prompt, hides the points line and loads
		// a fixed default avatar URL.
		if (!AppPreference.getIsLogin(this.instance)) {
			tv_person_name.setText("请登录");
			tv_person_grade.setVisibility(View.GONE);
			Picasso.with(this.instance).load("http://admin.locallife.example/defaultavatar.png")
					.into(iv_personal_photo);
		} else {
			// The request is asynchronous, so the line below first shows the cached point value,
			// and getData overwrites it when the reply arrives.
			getUserPoint();
			tv_person_name.setText(AppPreference.getUserNickName(this.instance)+"");
			tv_person_grade.setVisibility(View.VISIBLE);
			tv_person_grade.setText("积分：" + AppPreference.getUserPoint(this.instance));
			}
	}

	private void setAllClickEvent()
	{
		ll_personal_info.setOnClickListener(this);
		ll_my_reservation.setOnClickListener(this);
		ll_my_total_grade.setOnClickListener(this);
		ll_my_message.setOnClickListener(this);
		ll_address_manage.setOnClickListener(this);
		ll_worker_home.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_my_order.setOnClickListener(this);
		ll_electric_ticket.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		// Every entry checks login first. Only the personal-info row starts Login with
		// startActivityForResult (request code 0), so only that path can reach onActivityResult;
		// the others start Login plainly.
		switch (v.getId())
		{
		case R.id.ll_personal_info:// 个人信息
			if (AppPreference.getIsLogin(this.instance))
			{
				this.startActivity(new Intent(this, PersonalInfo.class));
			}
			else
			{
				startActivityForResult(new Intent(this,Login.class), 0);
			}
			
			break;
		case R.id.ll_change_my_photo:// 我的预约
			if (AppPreference.getIsLogin(this.instance))
			{
				Intent intent = new Intent(this, MyReservation.class);
				intent.putExtra("RESERVATION", "reservation");
				this.startActivity(intent);
			}
			else
			{
				this.startActivity(new Intent(this, Login.class));
			}
			break;
		case R.id.ll_my_total_grade:// 我的积分
			if (AppPreference.getIsLogin(this.instance))
			{
				this.startActivity(new Intent(this, MyGrade.class));
			}
			else
			{
				this.startActivity(new Intent(this, Login.class));
			}
			break;
		case R.id.ll_my_message:// 我的消息
			if (AppPreference.getIsLogin(this.instance))
			{
				// Clearing the flag and hiding the dot here keeps onResume from showing the dot
				// again when the user returns.
				AppPreference.setHasRead(this.instance, false);
				redPoint.setVisibility(View.GONE);
				this.startActivity(new Intent(this, MyMessage.class));
			}
			else
			{
				this.startActivity(new Intent(this, Login.class));
			}
			break;
		case R.id.ll_address_manage:// 地址管理
			if (AppPreference.getIsLogin(this.instance))
			{
				Intent intentAddress = new Intent(this, AddressManage.class);
				intentAddress.putExtra("ADDRESS", "personal");
				this.startActivity(intentAddress);
			}
			else
			{
				this.startActivity(new Intent(this, Login.class));
			}
			break;
		case R.id.ll_worker_home:// 服务人家园
			if (AppPreference.getIsLogin(this.instance))
			{
				jumpToWorkerHome();
			}
			else
			{
				this.startActivity(new Intent(this, Login.class));
			}
			break;
		case R.id.ll_my_order://我的订单
			if(AppPreference.getIsLogin(this.instance))
			{
				this.startActivity(new Intent(this, AllOrder.class));
			}else{
				this.startActivity(new Intent(this, Login.class));
			}
			break;
		case R.id.ll_electric_ticket://我的优惠券&电子券
			if(AppPreference.getIsLogin(this.instance)){
				Intent intent = new Intent(this, ElectricTicket.class);
				intent.putExtra("ELECTRIC", "personal");
				this.startActivity(intent);
			}else{
				this.startActivity(new Intent(this, Login.class));
			}
			break;
		case R.id.ll_setting://设置
			if(AppPreference.getIsLogin(this.instance)){
				this.startActivity(new Intent(this, Setting.class));

			}else{
				this.startActivity(new Intent(this, Login.class));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// No request code is checked, so any RESULT_OK result that carries data runs this. If the
		// returned siteId differs from the stored one (for example "5" against stored "3"), a
		// RemindSitePop is shown centred over the avatar view.
		if (resultCode == RESULT_OK && data != null)
		{
			siteId = data.getStringExtra("siteId");
			cityString = data.getStringExtra("siteName");
			if (!TextUtils.equals(siteId, AppPreference.getSiteId(this.instance)))
			{
				AppPreference.getSiteId(this.instance);
				RemindSitePop remindSitePop = new RemindSitePop(Personal.this.instance, siteId, cityString);
				remindSitePop.showAtLocation(iv_personal_photo, Gravity.CENTER, 0, 0);
			}
		}

	}

	private void jumpToWorkerHome()
	{
		// A non-worker whose stored state is "2" or "3" goes to ApplyWokerInfo, and any other
		// state, including null, goes to ApplyWorker. A worker always goes to ApplyWokerInfo.
		if (!AppPreference.getIsWorker(this.instance))
		{
			String status = AppPreference.getWorkerState(this.instance);
			if (TextUtils.equals(status, "2")||TextUtils.equals(status, "3"))
			{
				this.startActivity(new Intent(this, ApplyWokerInfo.class));
			}
			else
			{
				this.startActivity(new Intent(this, ApplyWorker.class));
			}
		}
		else
		{
			this.startActivity(new Intent(this, ApplyWokerInfo.class));
		}
	}

	/**
	 * The token and sign are sent as form pairs. The reply comes back through getData with flag 1.
	 */
	private void getUserPoint() {

		// AsyncPostData is built with flag 1 and false. execute receives the base URL and the
		// action name as two separate strings.
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();

		paramars.add(new BasicNameValuePair("token", AppPreference.getToken(this.instance)));
		// The sign is computed twice: once for the debug log and once, from this, for the request
		// pair.
		Tools.debug("个人中心---" + Tools.get32MD5Str(this.instance));
		paramars.add(new BasicNameValuePair("sign",
				Tools.get32MD5Str(this)));
		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars, 1,
				false);
		obtainLoginData.execute(
				"https://api.locallife.example/api/member?action=", "PartUserInfo");

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onActivityStoped in onStop, so the push library sees this activity's visible
		// lifecycle.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Here the HasRead flag being true means there are unread messages, so true shows the dot.
		if (AppPreference.getHasRead(this.instance)) {
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.GONE);
		}
		// Running this on every resume also covers the first launch, so judgeIsLogin runs twice
		// then, once from onCreate and once here, and sends two requests when logged in.
		judgeIsLogin();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public void getData(String dataString, int flag) {
		// The flag is not checked, so every reply is parsed as a Bean_Regist. An empty reply
		// changes nothing.
		if (!TextUtils.isEmpty(dataString)) {
			Tools.debug("获取用户信息---从而获取积分--->" + dataString);
			Gson gson = new Gson();
			Bean_Regist msg = gson.fromJson(dataString, Bean_Regist.class);

			// A reply with status false leaves the points, photo and dot as they were.
			if (msg.status == true) {
				AppPreference.setUserPoint(this.instance, msg.data.point);
				// headUrl is a path, so the host is prepended before it is stored. The same joined
				// URL is then loaded into the avatar below.
				AppPreference.setUserPhoto(this.instance,"http://admin.locallife.example" + msg.data.headUrl);
				// For example, unreadMsgCount 3 stores true and shows the dot. The dot stays on
				// later resumes until the message row is tapped, and a count of 0 stores false and
				// hides it.
				if (msg.data.unreadMsgCount > 0) {
					AppPreference.setHasRead(this.instance, true);
					redPoint.setVisibility(View.VISIBLE);
				} else {
					AppPreference.setHasRead(this.instance, false);
					redPoint.setVisibility(View.GONE);
				}

				tv_person_grade.setText("积分：" + msg.data.point);
				Picasso.with(this.instance).load("http://admin.locallife.example" + msg.data.headUrl)
				.into(iv_personal_photo);
			}
		}
	}
}

/*
 * Main screen: a tab host whose five tabs each host another activity, switched by a custom bottom
 * bar that highlights the chosen icon and label. On create it opens the guide on first run or the
 * start page otherwise above itself, starts the shared location client, and registers for push.
 * Location runs between onStart and onStop until stopLocation marks a fix as delivered, after
 * which it is not restarted. The back key shows or dismisses a quit confirmation popup instead of
 * closing.
 */
package com.cysazo.locallifeandroid;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.cysazo.locallifeandroid.dialog.QuitProgramPop;
import com.cysazo.locallifeandroid.findserver.FindService;
import com.cysazo.locallifeandroid.personal.Personal;
import com.cysazo.locallifeandroid.receiver.LocationApplication;
import com.cysazo.locallifeandroid.seller.StoreHome;
import com.cysazo.locallifeandroid.shopcart.ShopCart;
import com.cysazo.locallifeandroid.square.SquareHome;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.tencent.android.tpush.XGPushManager;

/**
 * 主页面
 * 
 * **/
@SuppressWarnings("deprecation")
public class Home extends TabActivity implements OnClickListener {

	private ImageView imgSquare, imgPersonal, imgSer, imgShop, imgCart;
	private TextView txtSquare, txtPersonal, txtSer, txtShop, txtCart;
	private LinearLayout llPersonal, llSer, llSquare, llShop, llCart;

	private Intent personalIntent, squareIntent, shopIntent, serIntent, cartIntent;

	/**
	 * Static so stopLocation needs no Home reference; it is taken from the application object in
	 * onCreate, so stopLocation must not run before that.
	 */
	private static LocationClient mLocationClient = null;
	/**
	 * Once true, onStart no longer restarts the client.
	 */
	private static boolean isLocated;// 定位结果已交给广场
	private SDKReceiver mReceiver; // 接收广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.home);
		// Must precede initView, since each tab takes one of these intents as its content.
		initIntent();
		initView();
		if (AppPreference.getIsFirst(this)) {
			// Launched over Home; Home is still built beneath, so the tabs exist when the page
			// closes.
			startActivity(new Intent(this, GuidePage.class));
		} else {
			startActivity(new Intent(this, StartPage.class));
		}

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("location_bcr");
		mReceiver = new SDKReceiver();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, iFilter);

		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;

		// Options are set before the first start so the first request already uses them.
		InitLocation();

		// Static state survives across Home instances, so a new Home resets it to locate again.
		isLocated = false;
		mLocationClient.start();

		registerXGPush();

		// 更新操作：执行检测更新的方法
		BDAutoUpdateSDK.cpUpdateCheck(this, new CPCheckUpdateCallback() {

			@Override
			public void onCheckUpdateCallback(AppUpdateInfo info,
					AppUpdateInfoForInstall infoForInstall) {

			}

		});

	}

	/****
	 * 注册移动推送
	 * */
	private void registerXGPush() {
		// Logged-in users register with their phone number as the push account so pushes can
		// target them; others register without an account.
		if (AppPreference.getIsLogin(Home.this)) {
			XGPushManager.registerPush(getApplicationContext(),
					AppPreference.getUserPhone(Home.this));
		} else
			XGPushManager.registerPush(getApplicationContext());
	}

	/***
	 * 停止定位
	 * */
	public static void stopLocation() {
		// Set before stopping so a later onStart does not restart the client.
		isLocated = true;
		mLocationClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop stops location while GuidePage or StartPage covers Home; a fix not yet given
		// comes once Home is shown again. Once the square has its fix, a site picked since stays.
		if (!isLocated)
			mLocationClient.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops on every onStop; onStart restarts it only while isLocated is false.
		mLocationClient.stop();
	}

	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/***
	 * 初始化定位器
	 * 
	 * */
	private void InitLocation() {
		// High-accuracy mode with GPS on, repeating at the set span and asking for address details
		// in each result.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		int span = 60 * 1000;
		option.setOpenGps(true);
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为60*1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	private void initIntent() {
		squareIntent = new Intent(this, SquareHome.class);
		personalIntent = new Intent(this, Personal.class);
		serIntent = new Intent(this, FindService.class);
		shopIntent = new Intent(this, StoreHome.class);
		cartIntent = new Intent(this, ShopCart.class);
	}

	private void initView() {

		// Tabs are added as square, ser, shop, personal, cart; the click handlers switch by these
		// tags. Empty indicators because the layout draws its own bottom bar.
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("square").setContent(squareIntent)
				.setIndicator(""));
		tabHost.addTab(tabHost.newTabSpec("ser").setContent(serIntent)
				.setIndicator(""));
		tabHost.addTab(tabHost.newTabSpec("shop").setContent(shopIntent)
				.setIndicator(""));
		tabHost.addTab(tabHost.newTabSpec("personal")
				.setContent(personalIntent).setIndicator(""));
		tabHost.addTab(tabHost.newTabSpec("cart").setContent(cartIntent)
				.setIndicator(""));
		imgSquare = (ImageView) findViewById(R.id.img_square);
		// The enabled state marks the selected icon; square starts selected, matching the tab
		// chosen at the end of this method.
		imgSquare.setEnabled(true);
		txtSquare = (TextView) findViewById(R.id.txt_square);

		imgPersonal = (ImageView) findViewById(R.id.img_personal);
		imgPersonal.setEnabled(false);
		txtPersonal = (TextView) findViewById(R.id.txt_personal);

		imgSer = (ImageView) findViewById(R.id.img_service);
		imgSer.setEnabled(false);
		txtSer = (TextView) findViewById(R.id.txt_service);

		imgShop = (ImageView) findViewById(R.id.img_shop);
		imgShop.setEnabled(false);
		txtShop = (TextView) findViewById(R.id.txt_shop);

		llPersonal = (LinearLayout) findViewById(R.id.ll_personal);
		llPersonal.setOnClickListener(this);

		llSer = (LinearLayout) findViewById(R.id.ll_service);
		llSer.setOnClickListener(this);

		llShop = (LinearLayout) findViewById(R.id.ll_shop);
		llShop.setOnClickListener(this);

		llSquare = (LinearLayout) findViewById(R.id.ll_square);
		llSquare.setOnClickListener(this);

		llCart = (LinearLayout) findViewById(R.id.ll_shop_cart);
		llCart.setOnClickListener(this);

		txtCart = (TextView) findViewById(R.id.txt_shop_cart);

		imgCart = (ImageView) findViewById(R.id.img_shop_cart);
		imgCart.setEnabled(false);
		tabHost.setCurrentTabByTag("square");

	}

	@SuppressLint("ResourceAsColor")
	private void personalClicked() {
		// Each tab handler enables only its own icon, colors its own label green and the other
		// four gray; adding a tab means updating all five handlers.
		imgPersonal.setEnabled(true);
		imgSer.setEnabled(false);
		imgShop.setEnabled(false);
		imgCart.setEnabled(false);
		imgSquare.setEnabled(false);
		tabHost.setCurrentTabByTag("personal");

		txtPersonal.setTextColor(getResources().getColor(R.color.green));
		txtSer.setTextColor(getResources()
				.getColor(R.color.black_80_title_text));
		txtShop.setTextColor(getResources()
				.getColor(R.color.black_80_title_text));
		txtSquare.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
		txtCart.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
	}

	@SuppressLint("ResourceAsColor")
	private void shopClicked() {
		imgPersonal.setEnabled(false);
		imgSer.setEnabled(false);
		imgShop.setEnabled(true);
		imgSquare.setEnabled(false);
		imgCart.setEnabled(false);
		tabHost.setCurrentTabByTag("shop");

		txtPersonal.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
		txtSer.setTextColor(getResources()
				.getColor(R.color.black_80_title_text));
		txtShop.setTextColor(getResources().getColor(R.color.green));
		txtSquare.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
		txtCart.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
	}

	@SuppressLint("ResourceAsColor")
	private void serviceClicked() {
		imgPersonal.setEnabled(false);
		imgSer.setEnabled(true);
		imgShop.setEnabled(false);
		imgSquare.setEnabled(false);
		imgCart.setEnabled(false);
		tabHost.setCurrentTabByTag("ser");
		txtPersonal.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
		txtSer.setTextColor(getResources().getColor(R.color.green));
		txtShop.setTextColor(getResources()
				.getColor(R.color.black_80_title_text));
		txtSquare.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
		txtCart.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
	}

	@SuppressLint("ResourceAsColor")
	private void squareClicked() {
		imgPersonal.setEnabled(false);
		imgSer.setEnabled(false);
		imgShop.setEnabled(false);
		imgSquare.setEnabled(true);
		imgCart.setEnabled(false);
		tabHost.setCurrentTabByTag("square");

		txtPersonal.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
		txtSer.setTextColor(getResources()
				.getColor(R.color.black_80_title_text));
		txtShop.setTextColor(getResources()
				.getColor(R.color.black_80_title_text));
		txtSquare.setTextColor(getResources().getColor(R.color.green));
		txtCart.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
	}

	@Override
	public void onClick(View v) {
		// Maps each bottom-bar layout id to its tab handler; other ids are ignored.
		switch (v.getId()) {
		case R.id.ll_square:
			squareClicked();
			break;
		case R.id.ll_service:
			serviceClicked();
			break;
		case R.id.ll_shop:
			shopClicked();
			break;
		case R.id.ll_shop_cart:
			cartClicked();
			break;
		case R.id.ll_personal:
			personalClicked();
			break;
		default:
			break;
		}
	}

	private void cartClicked() {
		imgPersonal.setEnabled(false);
		imgSer.setEnabled(false);
		imgShop.setEnabled(false);
		imgSquare.setEnabled(false);
		imgCart.setEnabled(true);
		tabHost.setCurrentTabByTag("cart");

		txtPersonal.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
		txtSer.setTextColor(getResources()
				.getColor(R.color.black_80_title_text));
		txtShop.setTextColor(getResources()
				.getColor(R.color.black_80_title_text));
		txtSquare.setTextColor(getResources().getColor(
				R.color.black_80_title_text));
		txtCart.setTextColor(getResources().getColor(R.color.green));

	}

	private QuitProgramPop popupWindow;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		// Only the key-down half of the back key is handled here; every other event goes to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press while the popup shows just closes it.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow = new QuitProgramPop(Home.this, "确定要退出程序吗?");
				// txtCart only serves as an anchor in this window; CENTER gravity with zero
				// offsets puts the popup mid-screen.
				popupWindow.showAtLocation(txtCart, Gravity.CENTER, 0, 0);
			}
			// Consumed in both branches, so the back key never finishes Home directly.
			res = true;
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	/**
	 * Assigned in initView and used by all tab handlers, so they need initView to have run.
	 */
	TabHost tabHost;
}

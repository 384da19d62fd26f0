/*
 * Builds a mall home screen from three POST requests sent in onCreate and, after a site change,
 * again in onResume: slider images, a goods list and a category list for a sliding side menu. Each
 * request carries a flag that getData switches on. Flag 0 fills the SliderLayout. Flag 1 refills
 * dataList behind the goods adapter. Flag 2 refills sideClassList and keeps the raw category JSON
 * in storeClass, which both adapters and the category item clicks use. onResume also fills the
 * side menu's user area from AppPreference, and storeClick routes header taps to the menu, search,
 * hot shops, profile or login.
 */
package com.cysazo.locallifeandroid.seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.SideClassListAdapter;
import com.cysazo.locallifeandroid.adapter.StoreHomeListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_StoreHome;
import com.cysazo.locallifeandroid.bean.Bean_StoreHomeImg;
import com.cysazo.locallifeandroid.bean.Bean_StoreSideClass;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.personal.PersonalInfo;
import com.cysazo.locallifeandroid.search.SearchMain;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.ListViewNestification;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.cysazo.locallifeandroid.view.SlidingMenu;
import com.squareup.picasso.Picasso;
import com.garlerix.androideffects.imageslider.Animations.DescriptionAnimation;
import com.garlerix.androideffects.imageslider.SliderLayout;
import com.garlerix.androideffects.imageslider.SliderTypes.BaseSliderView;
import com.garlerix.androideffects.imageslider.SliderTypes.DefaultSliderView;
import com.garlerix.androideffects.imageslider.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoreHome extends ActivityBasic implements TaskProcessor, BaseSliderView.OnSliderClickListener {

	private StoreHomeListAdapter listAdapter;
	private ListViewNestification goodsListView;
	/**
	 * Backing list shared with listAdapter; getData case 1 clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private List<Bean_StoreHome.StoreHomeGoods> dataList = new ArrayList<Bean_StoreHome.StoreHomeGoods>();
	/**
	 * Sent as pageindex by getTopPic; nothing in this class changes it, so the goods request
	 * always asks for page 1.
	 */
	private int pageIndex = 1;
	private SliderLayout sliderLayout;
	private ListView listSideClass;
	private SideClassListAdapter sideClassListAdapter;
	private List<Bean_StoreSideClass.ClassData> sideClassList = new ArrayList<Bean_StoreSideClass.ClassData>();
	/**
	 * Raw JSON of the last category reply, empty until getData case 2 runs; handed to listAdapter
	 * and passed on to StoreClassDetial.
	 */
	private String storeClass = "";
	private SlidingMenu slidingMenu;
	private RadiusImageView imgSidePhoto;
	private TextView txtSideName;
	private TextView txtSidePoint;
	private LinearLayout llSideLogin;
	Bean_StoreHomeImg storeHomeImg = new Bean_StoreHomeImg();
	Bean_StoreHome storeHome = new Bean_StoreHome();
	Bean_StoreSideClass sideClass = new Bean_StoreSideClass();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_home);
		initView();
		initSideView();
		// The side menu starts hidden; onResume hides it again each time the screen returns.
		slidingMenu.hideMenu();
		// Each request below is tagged with the flag getData switches on: getTopPic uses 1,
		// getGoodsClass uses 2 and getGoods uses 0.
		getTopPic();
		getGoodsClass();
		getGoods();
	}

	private void getGoodsClass() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		// Flag 2: getData parses the reply as Bean_StoreSideClass. Only the sign is sent, with no
		// site id.
		AsyncPostData getDefault = new AsyncPostData(instance, params, 2, false);
		getDefault.execute(new String[] { "https://api.store.example/api/index?action=", "syscategory" });
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void getGoods() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		params.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(instance)));
		// The mallimgs reply is parsed in getData case 0 as slider images (Bean_StoreHomeImg).
		AsyncPostData getDefault = new AsyncPostData(instance, params, 0, true);
		getDefault.execute(new String[] { "https://api.store.example/api/index?action=", "mallimgs" });
	}

	private void getTopPic() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		params.add(new BasicNameValuePair("siteid", AppPreference.getSiteId(instance)));
		params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		params.add(new BasicNameValuePair("pagesize", "15"));
		// Flag 1: the mall product reply is parsed in getData case 1 as the goods list, 15 items
		// per page.
		AsyncPostData getDefault = new AsyncPostData(instance, params, 1, false);
		getDefault.execute(new String[] { "https://api.store.example/api/product?action=", "mall" });
	}

	private void initSideView() {
		slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
		imgSidePhoto = (RadiusImageView) findViewById(R.id.img_side_photo);
		txtSideName = (TextView) findViewById(R.id.txt_side_name);
		txtSidePoint = (TextView) findViewById(R.id.txt_side_point);
		// The adapter shares sideClassList, which getData case 2 clears and refills before
		// notifying it.
		sideClassListAdapter = new SideClassListAdapter(instance, sideClassList);
		listSideClass = (ListView) findViewById(R.id.list_side_class);
		listSideClass.setAdapter(sideClassListAdapter);
		listSideClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(instance, StoreClassDetial.class);
				// Passes the tapped position, that category's id and the whole category JSON;
				// storeClass is still empty if no category reply has been handled yet.
				intent.putExtra("pos", arg2);
				intent.putExtra("id", sideClassList.get(arg2).id);
				intent.putExtra("class", storeClass);
				slidingMenu.closeMenu();
				startActivity(intent);
			}
		});
		llSideLogin = (LinearLayout) findViewById(R.id.ll_side_login);
	}

	private void initView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
		// The slider is a third of the screen height, so 1920 px gives 640 px, and its width fills
		// the parent; the params are applied at the end of initView.
		params.height = Tools.getScreenHeight(instance) / 3;

		// storeClass is still empty here; getData case 2 later pushes the real value through
		// setClass.
		listAdapter = new StoreHomeListAdapter(instance, dataList, storeClass);
		goodsListView = (ListViewNestification) findViewById(R.id.list_store_goods);
		goodsListView.setAdapter(listAdapter);
		sliderLayout = (SliderLayout) findViewById(R.id.slider);
		sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		sliderLayout.setCustomAnimation(new DescriptionAnimation());
		sliderLayout.setDuration(3000);
		sliderLayout.addOnPageChangeListener(new MyChangeListener());
		sliderLayout.setLayoutParams(params);
	}

	class MyChangeListener implements ViewPagerEx.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}

	public void storeClick(View v) {
		switch (v.getId()) {
		case R.id.ll_store_class:
			slidingMenu.toggle();
			break;
		case R.id.ll_store_search:
			Intent intent = new Intent(instance, SearchMain.class);
			intent.putExtra("isMall", true);
			startActivity(intent);
			break;
		case R.id.ll_store_hot:
			startActivity(new Intent(instance, StoreHot.class));
			break;
		case R.id.ll_side_login:
			// The login flag decides the target: the profile screen when logged in, otherwise the
			// login screen.
			if (AppPreference.getIsLogin(instance)) {
				startActivity(new Intent(instance, PersonalInfo.class));
			} else {
				startActivity(new Intent(instance, Login.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged in shows the nickname, the points label with the stored points and the avatar;
		// logged out shows the login prompt, hides the points and shows the default avatar.
		if (AppPreference.getIsLogin(instance)) {
			txtSideName.setText(AppPreference.getUserNickName(instance));
			txtSidePoint.setText("积分:" + AppPreference.getUserPoint(instance));
			txtSidePoint.setVisibility(View.VISIBLE);
			// An empty stored photo URL falls back to the default avatar.
			if (TextUtils.isEmpty(AppPreference.getUserPhoto(instance))) {
				Picasso.with(instance).load("http://admin.store.example/defaultavatar.png").into(imgSidePhoto);
			} else {
				Picasso.with(instance).load(AppPreference.getUserPhoto(instance)).into(imgSidePhoto);
			}
		} else {
			txtSidePoint.setText("");
			txtSideName.setText("请登录");
			txtSidePoint.setVisibility(View.GONE);
			Picasso.with(instance).load("http://admin.store.example/defaultavatar.png").into(imgSidePhoto);
		}
		// Reloads all three lists only when a site was just selected and it matches the stored
		// site id. An empty SELECTSITE never triggers this. getData case 1 clears SELECTSITE, so
		// the reload happens once per selection.
		if (TextUtils.equals(CommonUntilities.SELECTSITE, AppPreference.getSiteId(instance))
				&& !TextUtils.isEmpty(CommonUntilities.SELECTSITE)) {
			getGoods();
			getGoodsClass();
			getTopPic();
		}
		slidingMenu.hideMenu();
	}

	@Override
	public void getData(String dataString, int flag) {
		// A null or empty reply is ignored and leaves every list and the slider as they were.
		if (!TextUtils.isEmpty(dataString)) {
			Tools.debug("storeHome" + dataString);
			switch (flag) {
			case 0:
				storeHomeImg = getImgData(dataString);
				// Slides are removed before the status check, so a failed reply leaves the slider
				// empty.
				sliderLayout.removeAllSliders();
				if (storeHomeImg.status) {
					for (int i = 0; i < storeHomeImg.data.size(); i++) {
						DefaultSliderView defaultSliderView = new DefaultSliderView(instance);
						// The image URL is the admin host followed by img_url exactly as received.
						defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop)
								.image("http://admin.store.example" + storeHomeImg.data.get(i).img_url)
								.setOnSliderClickListener(StoreHome.this);
						sliderLayout.addSlider(defaultSliderView);
					}
				}
				break;
			case 1:
				storeHome = getGoodsList(dataString);
				// The list is cleared before the status check, so a failed or empty reply shows no
				// goods.
				dataList.clear();
				if (storeHome.status) {
					if (storeHome.data != null && storeHome.data.size() > 0) {
						dataList.addAll(storeHome.data);
					}
				}
				listAdapter.notifyDataSetChanged();
				// Clearing the selected site stops onResume from reloading again until another
				// site is chosen.
				CommonUntilities.SELECTSITE = "";
				break;
			case 2:
				sideClass = getSideClass(dataString);
				// The raw JSON is kept even when status is false, and it still reaches listAdapter
				// through setClass.
				storeClass = dataString;
				sideClassList.clear();
				if (sideClass.status) {
					if (sideClass.data != null && sideClass.data.size() > 0) {
						sideClassList.addAll(sideClass.data);
					}
				}
				listAdapter.setClass(storeClass);
				sideClassListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Gson maps the JSON straight into the bean; malformed JSON makes fromJson throw
	 * JsonSyntaxException, which getData does not catch. The same holds for the two parsers below.
	 */
	private Bean_StoreSideClass getSideClass(String dataString) {
		Bean_StoreSideClass sideClass = new Bean_StoreSideClass();
		Gson gson = new Gson();
		sideClass = gson.fromJson(dataString, Bean_StoreSideClass.class);
		return sideClass;
	}

	private Bean_StoreHome getGoodsList(String dataString) {
		Bean_StoreHome storeHome = new Bean_StoreHome();
		Gson gson = new Gson();
		storeHome = gson.fromJson(dataString, Bean_StoreHome.class);
		return storeHome;
	}

	private Bean_StoreHomeImg getImgData(String dataString) {
		Bean_StoreHomeImg storeHomeImg = new Bean_StoreHomeImg();
		Gson gson = new Gson();
		storeHomeImg = gson.fromJson(dataString, Bean_StoreHomeImg.class);
		return storeHomeImg;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {

	}

}

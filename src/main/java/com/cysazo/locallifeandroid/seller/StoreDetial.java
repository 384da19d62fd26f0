/*
 * Shows one shop's page: it requests the shop's details and its coupons through AsyncPostData, and
 * each response comes back into getData with the flag given at request time (0 for shop data, 1
 * for coupons, 2 for claiming a coupon). onCreate reads the shop id and title from the intent,
 * builds the views and the category popup, then requests the shop data once. onResume fetches
 * coupons each time the screen returns to the front, picking the endpoint by login state. The shop
 * response fills the header, goods list, category list and image slider. The coupon response
 * builds one tappable view per coupon, and the claim response relabels the tapped one through
 * couponMap and couponPosition.
 */
package com.cysazo.locallifeandroid.seller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.StoreBottomListAdapter;
import com.cysazo.locallifeandroid.adapter.StoreDeitalListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_CouponData;
import com.cysazo.locallifeandroid.bean.Bean_StoreDetial;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.square.ShopDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.ListViewNestification;
import com.garlerix.androideffects.imageslider.Animations.DescriptionAnimation;
import com.garlerix.androideffects.imageslider.SliderLayout;
import com.garlerix.androideffects.imageslider.SliderTypes.BaseSliderView;
import com.garlerix.androideffects.imageslider.SliderTypes.DefaultSliderView;
import com.garlerix.androideffects.imageslider.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StoreDetial extends ActivityBasic implements TaskProcessor,
		BaseSliderView.OnSliderClickListener {

	private SliderLayout sliderLayout;
	private ScrollView scrollView;
	private TextView txtShopName, txtShopIntro, txtPost;
	private LinearLayout llCouponContent, llPost;
	private ListViewNestification goodsListView;
	private StoreDeitalListAdapter deitalListAdapter;
	/**
	 * Filled only by setStoreData. The goods adapter and the popup's scroll-offset loop both read
	 * it, so index i is the same section in both.
	 */
	private List<Bean_StoreDetial.Plist> dataList = new ArrayList<Bean_StoreDetial.Plist>();
	/**
	 * Starts as an empty bean and is replaced by each flag-0 response.
	 */
	private Bean_StoreDetial storeDetial = new Bean_StoreDetial();
	private Bean_CouponData bean_CouponData = new Bean_CouponData();
	/**
	 * Shop id from the "ID" extra, sent as shopid by the shop request and both coupon requests.
	 */
	private String id;
	private String title;
	StoreBottomListAdapter bottomListAdapter;
	ListView bottomListView;
	private LinearLayout llBottom;
	/**
	 * Category titles shown in the popup, in the same order as dataList.
	 */
	List<String> bottomList = new ArrayList<String>();
	PopupWindow bottomPop;
	View bottomView;
	/**
	 * Maps a coupon's index to its status label, so the claim response can update the label of the
	 * coupon that was tapped.
	 */
	private Map<Integer, TextView> couponMap = new HashMap<Integer, TextView>();
	/**
	 * Index of the most recently tapped coupon. The flag-2 response marks whichever index is
	 * stored when it arrives.
	 */
	private int couponPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detial);
		id = getIntent().getStringExtra("ID");
		Tools.debug("shopId" + id);
		title = getIntent().getStringExtra("title");
		// The views and adapters created here must exist before any response reaches getData,
		// which writes into them.
		initView();
		initBottomView();
		getShopData();
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on return from Login, which a coupon tap can open, so the coupon list is
		// fetched again for the logged-in state. Both branches use flag 1 and the action
		// "shopcoupon".
		if(AppPreference.getIsLogin(instance)) {
			getCouponData();
		}else {
			getCouponNot();
		}
	}



	/**
	 * Coupon request used when not logged in. It still sends the stored token, and it signs with
	 * the no-argument get32MD5Str.
	 */
	private void getCouponNot() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("token",AppPreference.getToken(instance)));
		paramar.add(new BasicNameValuePair("sign",Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("shopid", id));
		// The third constructor argument is the flag that getData receives with this response.
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 1,
				false);
		getDefault.execute("https://api.shopservice.example/api/index?action=", "shopcoupon");
	}

	private void getCouponData() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("token",AppPreference.getToken(instance)));
		paramar.add(new BasicNameValuePair("sign",Tools.get32MD5Str(instance)));
		paramar.add(new BasicNameValuePair("shopid", id));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 1,
				false);
		getDefault.execute("https://api.shopservice.example/api/Coupon?action=", "shopcoupon");
	}

	/**
	 * Shop-detail request with flag 0. It sends the site id from preferences and no token.
	 */
	private void getShopData() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign",Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(instance)));
		paramar.add(new BasicNameValuePair("shopid", id));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 0, true);
		getDefault.execute("https://api.shopservice.example/api/shop?action=", "newhome");

	}

	/**
	 * Builds the category popup's content once. Its adapter is bound to bottomList, which
	 * setStoreData fills later.
	 */
	private void initBottomView() {
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, 0);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.leftMargin = Tools.dip2px(instance, 30);
		params.rightMargin = Tools.dip2px(instance, 30);
		bottomView = LayoutInflater.from(instance).inflate(
				R.layout.store_bottom_class_pop, null);
		bottomListView = (ListView) bottomView
				.findViewById(R.id.list_bottom_class);
		bottomListView.setLayoutParams(params);
		bottomListAdapter = new StoreBottomListAdapter(instance, bottomList);
		// An alpha of 200 out of 255 makes the list background partly see-through.
		bottomListView.getBackground().setAlpha(200);
		bottomListView.setAdapter(bottomListAdapter);
		bottomListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Scroll to the section of the chosen category by summing the heights of the sections above it
						int height = (int) (Tools.getScreenHeight(StoreDetial.this) * 2.0F / 3.0F) - Tools.dip2px(StoreDetial.this, 70);
						for (int i = 0; i < position; i++) {
							double classTitleHeight = Tools.dip2px(StoreDetial.this, 70 - 28);

							height = (int) (Math.ceil(dataList.get(i).plist.size() / 2.0F)
									* (Tools.getScreenWide(StoreDetial.this) / 2.0F + Tools
											.dip2px(StoreDetial.this, 53)) + classTitleHeight + height);
							Log.e("height", "size "+dataList.get(i).plist.size()+" count "+Math.ceil(dataList.get(i).plist.size() / 2.0F));
						}
						scrollView.smoothScrollTo(0, height);
						// bottomPop is non-null here, because the list can only be tapped while
						// createClassPop has it showing.
						bottomPop.dismiss();
					}
				});
	}

	/**
	 * Clears the old coupon views first, so the repeated onResume responses do not stack
	 * duplicates. Each coupon gets a 15dp left margin.
	 */
	private void initCouponData() {
		llCouponContent.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = Tools.dip2px(instance, 15);
		for (int i = 0; i < bean_CouponData.data.size(); i++) {
			View view = LayoutInflater.from(instance).inflate(
					R.layout.store_detial_coupon, null);
			TextView txtMoney = (TextView) view
					.findViewById(R.id.txt_coupon_price);
			setTextView(txtMoney);
			txtMoney.setText(bean_CouponData.data.get(i).amount+"");
			TextView txtLimit = (TextView) view
					.findViewById(R.id.txt_coupon_limit);
			txtLimit.setText("\u6ee1"+bean_CouponData.data.get(i).limit_amount+"\u4f7f\u7528");
			TextView txtState = (TextView) view
					.findViewById(R.id.txt_coupon_statue);
			// Coupons already claimed get the gray claimed style up front. Others keep the
			// layout's default state text.
			if(bean_CouponData.data.get(i).IsPick) {
				setGeted(txtState);
			}
			// The tag carries the coupon's index into the shared click handler below.
			view.setTag(i);
			setTextView(txtState);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					couponPosition = (Integer) v.getTag();
					// When not logged in, the tap opens Login instead. onResume refetches the
					// coupons on return.
					if(!AppPreference.getIsLogin(instance)) {
						startActivity(new Intent(instance,Login.class));
					}else {
						// A coupon that is already claimed does nothing when tapped. Only an
						// unclaimed one sends a claim request.
						if(bean_CouponData.data.get(couponPosition).IsPick) ;
						else {
							getCoupon(bean_CouponData.data.get(couponPosition).id);
						}
					}
				}
			});
			couponMap.put(i, txtState);
			view.setLayoutParams(params);
			llCouponContent.addView(view);
		}
	}
	
	/**
	 * The parameter is the coupon's id and shadows the shop-id field. The response comes back as
	 * flag 2.
	 */
	protected void getCoupon(String id) {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign",Tools.get32MD5Str(instance)));
		paramar.add(new BasicNameValuePair("couponId",id));
		paramar.add(new BasicNameValuePair("token",AppPreference.getToken(instance)));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 2,
				true);
		getDefault.execute("https://api.shopservice.example/api/Coupon?action=", "pickcoupon");
	}

	/**
	 * Gives the label a fixed 60dp width, the claimed text and a gray color. It runs both when
	 * building claimed coupons and after a successful claim.
	 */
	private void setGeted(TextView txtStatue) {
		LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		txtParams.width = Tools.dip2px(instance, 60);
		txtStatue.setLayoutParams(txtParams);
		txtStatue.setText("已领取");
		txtStatue.setTextColor(getResources().getColor(R.color.get_gray));
	}

	/**
	 * Bolds the text through the paint's fake-bold flag instead of changing the typeface.
	 */
	private void setTextView(TextView textView) {
		textView.getPaint().setFakeBoldText(true);
	}

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		scrollView.scrollTo(0, 0);
		initTitleView(title);
		setTitleBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		llBottom = (LinearLayout) findViewById(R.id.ll_shop_bottom);
		llBottom.getBackground().setAlpha(100);
		txtShopName = (TextView) findViewById(R.id.txt_store_detial_name);
		txtShopIntro = (TextView) findViewById(R.id.txt_store_detial_intro);
		llPost = (LinearLayout) findViewById(R.id.ll_detial_post);
		// Hidden until a shop response reports a chargediscount above zero.
		llPost.setVisibility(View.GONE);
		txtPost = (TextView) findViewById(R.id.txt_detial_post);
		llCouponContent = (LinearLayout) findViewById(R.id.ll_coupon_content);
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 0);
		// The slider takes one third of the screen height and the full width.
		params.height = Tools.getScreenHeight(instance) / 3;
		sliderLayout = (SliderLayout) findViewById(R.id.slider);
		sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		sliderLayout
				.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		sliderLayout.setCustomAnimation(new DescriptionAnimation());
		sliderLayout.setDuration(3000);
		sliderLayout.addOnPageChangeListener(new MyChangeListener());
		sliderLayout.setLayoutParams(params);
		goodsListView = (ListViewNestification) findViewById(R.id.list_store_goods);
		deitalListAdapter = new StoreDeitalListAdapter(instance, dataList);
		goodsListView.setAdapter(deitalListAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sliderLayout.removeAllSliders();
	}

	class MyChangeListener implements ViewPagerEx.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	/**
	 * Dispatches by view id. Unhandled ids are ignored.
	 */
	public void storeClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shop_detial:
			Intent detialIntent = new Intent(instance, ShopDetial.class);
			// Passes the id and name from the last shop response, under the same extra keys this
			// activity reads.
			detialIntent.putExtra("ID", storeDetial.data.id);
			detialIntent.putExtra("title", storeDetial.data.shop_name);
			startActivity(detialIntent);
			break;
		case R.id.ll_shop_bottom:
			createClassPop();
			break;
		}
	}

	/**
	 * The popup is created once and reused. Its background and outside-touch settings are applied
	 * again on every show. It drops down 10px below the bottom bar.
	 */
	private void createClassPop() {
		if (bottomPop == null) {
			bottomPop = new PopupWindow(bottomView,
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
					true);
		}
		// A transparent ColorDrawable background lets outside touches dismiss the popup.
		bottomPop.setBackgroundDrawable(new ColorDrawable(0));
		bottomPop.setOutsideTouchable(true);
		bottomPop.showAsDropDown(llBottom, 0, 10);
	}

	@Override
	public void getData(String dataString, int flag) {
		Tools.debug("shop"+dataString);
		// A null or empty response is ignored for every flag, so the views keep their last state.
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 0:
				storeDetial = getStoreData(dataString);
				// The views are filled only when the parsed status is true.
				if (storeDetial.status) {
					setStoreData();
				}
				break;
			case 1:
				bean_CouponData = getCouponData(dataString);
				// If the coupon list is empty, initCouponData is skipped, so any coupon views
				// built by an earlier response stay on screen.
				if (bean_CouponData.status && bean_CouponData.data != null) {
					if (bean_CouponData.data.size() > 0)
						initCouponData();
				}
				break;
			case 2:
				try {
					// The claim response is read as raw JSON rather than as a bean. A parse error
					// or a missing key is logged and changes nothing on screen.
					JSONObject jsonObject = new JSONObject(dataString);
					if(jsonObject.getBoolean("status")) {
						Tools.toastMsg(instance, "领取成功");
						// Relabels the view stored under the index tapped last.
						setGeted(couponMap.get(couponPosition));
					}else {
						Tools.toastMsg(instance, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug("error" + e.toString());
				}
				break;
			}
		}
	}

	/**
	 * Overloads the request method of the same name. This one only parses with Gson, and the bean
	 * created first is discarded. Malformed JSON makes Gson throw, and getData does not catch that
	 * for flags 0 and 1.
	 */
	private Bean_CouponData getCouponData(String dataString) {
		Bean_CouponData couponData = new Bean_CouponData();
		Gson gson = new Gson();
		couponData = gson.fromJson(dataString, Bean_CouponData.class);
		return couponData;
	}

	private void setStoreData() {
		txtShopIntro.setText(storeDetial.data.introduce);
		txtShopName.setText(storeDetial.data.shop_name);
		// Shows the free-shipping banner with the threshold only when chargediscount is positive.
		if(storeDetial.data.chargediscount>0) {
			llPost.setVisibility(View.VISIBLE);
			txtPost.setText("全场满"+storeDetial.data.chargediscount+"包邮");
		}else {
			llPost.setVisibility(View.GONE);
		}
		if (storeDetial.data.plist != null) {
			if (storeDetial.data.plist.size() > 0) {
				// Appends to dataList without clearing it, so each successful flag-0 response adds
				// its sections again.
				dataList.addAll(storeDetial.data.plist);
				deitalListAdapter.notifyDataSetChanged();
			}
		}
		// The category bar appears only when there is more than one category. Its entries are the
		// titles of the plist sections, which keeps them aligned with dataList for the scroll
		// calculation.
		if (storeDetial.data.categorys != null && storeDetial.data.categorys.size() > 1
				&& storeDetial.data.plist != null) {
			for (int i = 0; i < storeDetial.data.plist.size(); i++) {
				bottomList.add(storeDetial.data.plist.get(i).title);
			}
			bottomListAdapter.notifyDataSetChanged();
			llBottom.setVisibility(View.VISIBLE);
		} else
			llBottom.setVisibility(View.GONE);
		// Clears the old slides before adding this response's images.
		sliderLayout.removeAllSliders();
		if (storeDetial.data.subalbums != null) {
			if (storeDetial.data.subalbums.size() > 0) {
				for (int i = 0; i < storeDetial.data.subalbums.size(); i++) {
					DefaultSliderView defaultSliderView = new DefaultSliderView(
							instance);
					defaultSliderView
							.setScaleType(BaseSliderView.ScaleType.CenterCrop)
							.image("http://admin.shopservice.example"+storeDetial.data.subalbums.get(i).original_path)
							.setOnSliderClickListener(this);
					sliderLayout.addSlider(defaultSliderView);
				}
			}
		}
		// Returns to the top after the content height has changed.
		scrollView.smoothScrollTo(0, 0);
	}

	private Bean_StoreDetial getStoreData(String dataString) {
		Bean_StoreDetial storeDetial = new Bean_StoreDetial();
		Gson gson = new Gson();
		storeDetial = gson.fromJson(dataString, Bean_StoreDetial.class);
		return storeDetial;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		
	}
}

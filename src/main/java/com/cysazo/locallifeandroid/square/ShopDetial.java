/*
 * Shows one shop's details: name, texts, address, phone, a picture slider and a nested list of
 * sub-shops. onCreate reads the title and shop id from the intent, prepares the views and then
 * posts one detail request. getData parses the reply with Gson, and on success setShopInfo fills
 * the views from it. The map and phone buttons use the loaded detail, so they depend on that reply
 * having arrived.
 */
package com.cysazo.locallifeandroid.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ShopDetialListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_ShopDetial;
import com.cysazo.locallifeandroid.findserver.MarkShopAddress;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.ListViewNestification;
import com.tencent.android.tpush.XGPushManager;
import com.garlerix.androideffects.imageslider.Animations.DescriptionAnimation;
import com.garlerix.androideffects.imageslider.SliderLayout;
import com.garlerix.androideffects.imageslider.SliderTypes.BaseSliderView;
import com.garlerix.androideffects.imageslider.SliderTypes.DefaultSliderView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopDetial extends ActivityBasic implements TaskProcessor,
		BaseSliderView.OnSliderClickListener {

	private TextView txtName;
	private TextView txtInfo;
	private TextView txtIntro;
	private TextView txtAddress;
	private TextView txtPhone;
	private ListViewNestification shopList;
	private SliderLayout sliderLayout;
	private ShopDetialListAdapter subShopAdapter;
	private String id;
	private String titleString = "";
	/**
	 * Starts with no data. The map click checks data for null before using it.
	 */
	private Bean_ShopDetial bean_ShopDetial = new Bean_ShopDetial();
	private List<Bean_ShopDetial.SubShop> shopDataList = new ArrayList<Bean_ShopDetial.SubShop>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detial);

		titleString = getIntent().getStringExtra("title");
		// This screen reads the shop id from the uppercase "ID" extra.
		id = getIntent().getStringExtra("ID");

		initView();

		getShopDetial();

	}

	/**
	 * 获取店铺详情
	 */
	private void getShopDetial() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		params.add(new BasicNameValuePair("shopid", id));
		// Flag 0 matches the only case getData handles.
		AsyncPostData getDefault = new AsyncPostData(instance, params, 0, true);
		getDefault.execute(new String[] {
				"https://api.square.example/api/shop?action=", "shopdetails" });
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		initTitleView(titleString);
		setTitleBackBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		txtName = (TextView) findViewById(R.id.txt_shop_name);
		txtInfo = (TextView) findViewById(R.id.txt_shop_info);
		txtIntro = (TextView) findViewById(R.id.txt_info);
		txtAddress = (TextView) findViewById(R.id.txt_address);
		txtPhone = (TextView) findViewById(R.id.txt_phone);
		shopList = (ListViewNestification) findViewById(R.id.list_shop);
		subShopAdapter = new ShopDetialListAdapter(instance, shopDataList);

		shopList.setAdapter(subShopAdapter);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
		// The slider is a third of the screen tall, for example 640 pixels on a screen 1920 pixels
		// tall. This replaces the zero height passed in the line above.
		params.height = Tools.getScreenHeight(instance) / 3;
		sliderLayout = (SliderLayout) findViewById(R.id.slider);
		sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		sliderLayout
				.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		sliderLayout.setCustomAnimation(new DescriptionAnimation());
		// Each slide stays on screen for 3000 ms.
		sliderLayout.setDuration(3000);
		sliderLayout.setLayoutParams(params);

		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_map_point:// 地图
			// Before the detail has loaded, or after a failed load, there is no place to show.
			if (bean_ShopDetial.data == null)
				break;
			Intent intent = new Intent(instance, MarkShopAddress.class);
			intent.putExtra("title", bean_ShopDetial.data.shop_name);
			intent.putExtra("lat", bean_ShopDetial.data.latitude);
			intent.putExtra("lng", bean_ShopDetial.data.longitude);
			startActivity(intent);
			break;

		case R.id.img_phone:// 电话
			// Dials whatever txtPhone shows, which is the shop phone once setShopInfo has run.
			String phoneString = txtPhone.getText().toString();
			Tools.callPhone(instance, phoneString);
			break;
		default:
			break;
		}
	}

	@Override
	public void getData(String dataString, int flag) {
		switch (flag) {
		case 0:
			if (!TextUtils.isEmpty(dataString)) {
				bean_ShopDetial = getShopDetial(dataString);
				// setShopInfo runs only when status is true, and it reads data with no null check,
				// so a successful reply must include data.
				if (bean_ShopDetial.status) {
					setShopInfo();
				}
			}
			break;

		default:
			break;
		}

		Tools.debug(dataString);

	}

	/**
	 * 获取到数据后，初始化操作
	 */
	private void setShopInfo() {
		txtAddress.setText(bean_ShopDetial.data.shop_address);
		txtInfo.setText(bean_ShopDetial.data.short_title);
		txtIntro.setText(bean_ShopDetial.data.introduce);
		txtName.setText(bean_ShopDetial.data.shop_name);
		txtPhone.setText(bean_ShopDetial.data.shop_phone);

		// Each album image becomes one slide. Its URL is the image host followed by the stored
		// original path.
		if (bean_ShopDetial.data.subalbums != null
				&& bean_ShopDetial.data.subalbums.size() > 0) {
			for (int i = 0; i < bean_ShopDetial.data.subalbums.size(); i++) {
				DefaultSliderView textSliderView = new DefaultSliderView(
						instance);
				String imgUrl = "http://admin.square.example"
						+ bean_ShopDetial.data.subalbums.get(i).original_path;
				textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop).image(imgUrl)
						.setOnSliderClickListener(this);
				sliderLayout.addSlider(textSliderView);
			}

		}
		// shopDataList is shared with subShopAdapter, so adding sub-shops and notifying the
		// adapter refreshes the nested list.
		if (bean_ShopDetial.data.subshops != null
				&& bean_ShopDetial.data.subshops.size() > 0) {
			shopDataList.addAll(bean_ShopDetial.data.subshops);
			subShopAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取详情
	 * 
	 * @param dataString
	 * @return
	 */
	private Bean_ShopDetial getShopDetial(String dataString) {
		Bean_ShopDetial bean = new Bean_ShopDetial();
		Gson gson = new Gson();
		bean = gson.fromJson(dataString, Bean_ShopDetial.class);
		return bean;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
	}

	/**
	 * ====== 信鸽 ======
	 */
	@Override
	protected void onStart() {
		super.onStart();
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

/*
 * Shows the route options found for transit, driving and walking as three swipeable list pages,
 * reading them from static results in CommonUntilities, and returns the one the user taps to the
 * calling activity. onCreate reads the "type" and "title" extras, then runs initView,
 * initPagerViews and initData in that order: initView must come first because it assigns viewPager
 * and the shared result intent that initPagerViews uses. Tapping a row sets RESULT_OK with the
 * page's mode and the row position, then finishes. Tab clicks and page swipes both go through
 * setPagerClicked, so the highlighted icon and the visible page stay in step.
 */
package com.cysazo.locallifeandroid.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.BusRouteAdapter;
import com.cysazo.locallifeandroid.adapter.CarRouteAdapter;
import com.cysazo.locallifeandroid.adapter.ViewPagerAdapter;
import com.cysazo.locallifeandroid.adapter.WalkRouteAdapter;
import com.cysazo.locallifeandroid.bean.CheckRouteMap;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckRouteLine extends ActivityBasic implements View.OnClickListener {
	/**
	 * The order in which pages are added fixes their indexes: bus 0, car 1, walk 2. These match
	 * the cases in setPagerClicked and the "type" extra returned on a tap.
	 */
	private List<View> viewList = new ArrayList<View>();
	private ListView busListView;
	private ListView carListView;
	private ListView walkListView;
	private CheckRouteMap routeMap = new CheckRouteMap();
	private List<TransitRouteLine> busList = new ArrayList<TransitRouteLine>();
	private List<DrivingRouteLine> carList = new ArrayList<DrivingRouteLine>();
	private List<WalkingRouteLine> walkList = new ArrayList<WalkingRouteLine>();
	private Map<Integer, Object> resultMap = new HashMap<Integer, Object>();
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private LinearLayout llcar;
	private LinearLayout llBus;
	private LinearLayout llWalk;
	private Intent intent;
	private ImageView imgBus;
	private ImageView imgCar;
	private ImageView imgWalk;
	private TextView txtPoint;
	private int type = 0;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_route_line);

		// The default of 0 opens the transit page. A value outside 0 to 2 enables no icon and
		// leaves the pager on its first page, because setPagerClicked ignores it.
		type = getIntent().getIntExtra("type", 0);
		title = getIntent().getStringExtra("title");
		Tools.debug("type" + type);
		initView();
		initPagerViews();
		initData();
	}

	/**
	 * Each mode gets an adapter only when its result exists and reports NO_ERROR. Otherwise that
	 * page stays an empty ListView, and its list field keeps the empty list it started with.
	 */
	private void initData() {
		if (CommonUntilities.transitRouteResult != null
				&& CommonUntilities.transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
			this.busList = CommonUntilities.transitRouteResult.getRouteLines();
			busListView.setAdapter(new BusRouteAdapter(instance, busList));
		}
		if (CommonUntilities.drivingRouteResult != null
				&& CommonUntilities.drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
			this.carList = CommonUntilities.drivingRouteResult.getRouteLines();
			carListView.setAdapter(new CarRouteAdapter(instance, carList));
		}
		if (CommonUntilities.walkingRouteResult != null
				&& CommonUntilities.walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
			this.walkList = CommonUntilities.walkingRouteResult.getRouteLines();
			walkListView.setAdapter(new WalkRouteAdapter(instance, walkList));
		}
	}

	private void initPagerViews() {
		busListView = new ListView(instance);
		busListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// All three listeners fill the one intent from initView. Each tap overwrites both
				// extras, so tapping the third walking row returns type 2 and item 2.
				intent.putExtra("type", 0);
				intent.putExtra("item", arg2);
				setResult(RESULT_OK, intent);
				instance.finish();
			}
		});
		viewList.add(busListView);
		carListView = new ListView(instance);
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent.putExtra("type", 1);
				intent.putExtra("item", arg2);
				setResult(RESULT_OK, intent);
				instance.finish();
			}
		});
		viewList.add(carListView);
		walkListView = new ListView(instance);
		walkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent.putExtra("type", 2);
				intent.putExtra("item", arg2);
				setResult(RESULT_OK, intent);
				instance.finish();
			}
		});
		viewList.add(walkListView);
		viewPager.setAdapter(new ViewPagerAdapter(viewList));
		// Runs after the pager adapter is set, so setCurrentItem has pages to move to.
		setPagerClicked(type);
		// title comes from the intent extra and may be null if the caller did not pass it.
		txtPoint = (TextView) findViewById(R.id.txt_point);
		txtPoint.setText(title);
	}

	private void initView() {
		initTitleView("出行方式", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		llcar = (LinearLayout) findViewById(R.id.ll_car);
		llcar.setOnClickListener(this);
		llBus = (LinearLayout) findViewById(R.id.ll_bus);
		llBus.setOnClickListener(this);
		llWalk = (LinearLayout) findViewById(R.id.ll_walk);
		llWalk.setOnClickListener(this);

		// Created once here and reused as the result intent by every list's click listener.
		intent = new Intent();
		imgBus = (ImageView) findViewById(R.id.img_bus);
		// All three icons start disabled; setPagerClicked then enables exactly one of them.
		imgBus.setEnabled(false);
		imgCar = (ImageView) findViewById(R.id.img_car);
		imgCar.setEnabled(false);
		imgWalk = (ImageView) findViewById(R.id.img_walk);
		imgWalk.setEnabled(false);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Swiping selects a page, and MyListener passes that page to setPagerClicked so the icons
		// follow the swipe.
		viewPager.setOnPageChangeListener(new MyListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bus:
			setPagerClicked(0);
			break;
		case R.id.ll_car:
			setPagerClicked(1);
			break;
		case R.id.ll_walk:
			setPagerClicked(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles 0, 1 and 2 only. Each case sets the icon states first, then moves the pager.
	 */
	private void setPagerClicked(int pos) {
		switch (pos) {
		case 0:
			busClicked();
			viewPager.setCurrentItem(0);
			break;
		case 1:
			carClicked();
			viewPager.setCurrentItem(1);
			break;
		case 2:
			walkClicked();
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	private void walkClicked() {
		imgBus.setEnabled(false);
		imgCar.setEnabled(false);
		imgWalk.setEnabled(true);
	}

	private void busClicked() {
		imgBus.setEnabled(true);
		imgCar.setEnabled(false);
		imgWalk.setEnabled(false);
	}

	private void carClicked() {
		imgBus.setEnabled(false);
		imgCar.setEnabled(true);
		imgWalk.setEnabled(false);
	}

	/**
	 * Only onPageSelected acts. It forwards the new page index, which is also the mode index.
	 */
	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			setPagerClicked(arg0);
		}
	}
}

/*
 * Runs the local-life home screen: a slider of promotional images, a grid of service categories, a
 * collapsible list of top shops and a paged, collapsible grid of hot goods, plus city selection,
 * search and daily sign-in. Each network request passes an integer flag to AsyncPostData, and
 * getData switches on it: 0 slider images, 1 services, 2 shops, 3 login, 4 sign-in, 5 hot goods, 6
 * site lookup. The static setLocat entry point resolves the current site (flag 6), and a
 * successful site answer then requests shops, images, services and page 1 of goods. The static
 * context field and static pageIndex are shared by the static request helpers, so context must be
 * set in onCreate before any of them run.
 */
package com.cysazo.locallifeandroid.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.Home;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ClassGridAdapter;
import com.cysazo.locallifeandroid.adapter.ShopListAdapter;
import com.cysazo.locallifeandroid.adapter.SquareGoodsGridAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_CurrentSite;
import com.cysazo.locallifeandroid.bean.Bean_PicUrl;
import com.cysazo.locallifeandroid.bean.Bean_Regist;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass;
import com.cysazo.locallifeandroid.bean.Bean_ServiceClass.ServiceClassData;
import com.cysazo.locallifeandroid.bean.Bean_ShopList;
import com.cysazo.locallifeandroid.bean.Bean_ShopList.ShopList;
import com.cysazo.locallifeandroid.bean.Bean_StoreGrid;
import com.cysazo.locallifeandroid.bean.Bean_StoreGrid.GoodsGrid;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.search.SearchMain;
import com.cysazo.locallifeandroid.seller.StoreDetial;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.seller.StoreHot;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.FlushImageView;
import com.cysazo.locallifeandroid.view.GridViewNestification;
import com.cysazo.locallifeandroid.view.ImageCycleView;
import com.cysazo.locallifeandroid.view.ImageCycleView.ImageCycleViewListener;
import com.tencent.android.tpush.XGPushManager;
import com.garlerix.androideffects.imageslider.SliderTypes.BaseSliderView;
import com.garlerix.androideffects.imageslider.SliderTypes.BaseSliderView.OnSliderClickListener;
import com.garlerix.androideffects.imageslider.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SquareHome extends ActivityBasic implements TaskProcessor,
		OnSliderClickListener, OnClickListener {
	private ScrollView scrollView;
	/**
	 * Page of hot goods to request next; static, so it survives recreation and is shared; reset to
	 * 1 whenever the site changes and rolled back by one when a later page comes back empty.
	 */
	private static int pageIndex = 1;
	private ImageCycleView imgCycleView;
	private TextView txtCity, txtSign, txtHotShop, txtHotGoods, txtShopMore,
			txtGoodsMore;
	private LinearLayout llSearch, llLoadMore;
	private ProgressBar progressBar;

	private ShopListAdapter shopListAdapter;
	private ListView shopListView;
	private GridView goodsGridView;
	private ClassGridAdapter classAdapter;
	private GridViewNestification classGridView;
	private SquareGoodsGridAdapter goodsGridAdapter;
	private Bean_PicUrl picUrl = new Bean_PicUrl();;
	private Bean_ServiceClass serviceClass = new Bean_ServiceClass();
	private List<ServiceClassData> classList = new ArrayList<ServiceClassData>();
	private List<ShopList> shopList = new ArrayList<ShopList>();
	private Bean_ShopList bean_ShopList = new Bean_ShopList();
	private Bean_StoreGrid bean_StoreGrid = new Bean_StoreGrid();

	private List<GoodsGrid> goodsGrids = new ArrayList<GoodsGrid>();
	/**
	 * Y position of the last ACTION_DOWN on the scroll view, used to measure an upward drag.
	 */
	float lastY;
	/**
	 * isLoadMore blocks new page requests: startLoad sets it, and flag 5 clears it only when a
	 * full page of 15 goods arrives. isChange holds the flag returned by the city picker.
	 */
	boolean isLoadMore = false, isChange = false;
	List<String> strings = new ArrayList<String>();
	/**
	 * Whether the goods grid and the shop list are expanded; each click on the matching header
	 * flips the flag and runs a collapse or expand animation.
	 */
	private boolean isGoodsOpen = true, isShopOpen = true;

	/**
	 * Builds the views, records this activity in the static context used by the request helpers,
	 * and logs in again from stored credentials when a login flag is saved; the login answer
	 * arrives as flag 3.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_home);
		initView();
		context = this;
		if (AppPreference.getIsLogin(instance)) {
			getLogin();
		}
	}

	private void getLogin() {
		String lat = AppPreference.getLat(instance);
		String lng = AppPreference.getLng(instance);
		// Stored coordinates may be empty before the first location fix, so the fixed defaults
		// from CommonUntilities are sent instead.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			lat = CommonUntilities.LAT;
			lng = CommonUntilities.LNG;
		}
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("phone", AppPreference
				.getUserPhone(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramars.add(new BasicNameValuePair("password", AppPreference
				.getUserPwd(instance)));
		paramars.add(new BasicNameValuePair("Longitude", lng));
		paramars.add(new BasicNameValuePair("Latitude", lat));
		AsyncPostData obtainLoginData = new AsyncPostData(this, paramars, 3,
				false);
		obtainLoginData.execute("https://api.square-app.example/api/account?action=",
				"login");
	}

	/**
	 * Shared by every static helper below; it is null until onCreate has run, so setLocat must not
	 * be called before this activity is created.
	 */
	private static Context context;

	/**
	 * Called with a location result: location updates stop first, then an empty latitude or
	 * longitude falls back to the server's default site, otherwise the coordinates are stored and
	 * the site for them is requested; both paths answer as flag 6.
	 */
	public static void setLocat(String latString, String lngString, String city) {
		Home.stopLocation();
		if (TextUtils.isEmpty(latString) || TextUtils.isEmpty(lngString)) {
			getDefaultSite();
			return;
		}
		AppPreference.setLat(context, latString);
		AppPreference.setLng(context, lngString);
		getCurrentSite(latString, lngString);
		Tools.debug("location is done");
	}

	/**
	 * Asks for the default site without coordinates; also re-requested from flag 6 whenever a site
	 * answer comes back empty.
	 */
	private static void getDefaultSite() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		AsyncPostData getDefault = new AsyncPostData(context, paramar, 6, false);
		getDefault.execute("https://api.square-app.example/api/site?action=",
				"getdefaultsite");
	}

	private static void getCurrentSite(String lat, String lng) {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("longitude", lng + ""));
		paramar.add(new BasicNameValuePair("latitude", lat + ""));
		AsyncPostData getDefault = new AsyncPostData(context, paramar, 6, false);
		getDefault.execute("https://api.square-app.example/api/site?action=",
				"getsitebylocation");
	}

	/**
	 * Requests one page of hot goods for the stored site at the current pageIndex; the result
	 * arrives as flag 5.
	 */
	private static void getHotGoods(boolean isRun) {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(context)));
		paramar.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		// The page size of 15 is matched by the size check in flag 5 that decides whether more
		// pages exist.
		paramar.add(new BasicNameValuePair("pagesize", "15"));
		AsyncPostData getDefault = new AsyncPostData(context, paramar, 5, false);
		getDefault.execute("https://api.square-app.example/api/product?action=",
				"hot");
	}

	/**
	 * Requests the top shops near the given coordinates for the stored site; the answer (flag 2)
	 * replaces the shop list.
	 */
	private static void getShopData(String lat, String lng) {
		Tools.debug("siteId" + AppPreference.getSiteId(context));
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(context)));
		paramar.add(new BasicNameValuePair("longitude", lng));
		paramar.add(new BasicNameValuePair("latitude", lat));
		AsyncPostData getDefault = new AsyncPostData(context, paramar, 2, false);
		getDefault.execute("https://api.square-app.example/api/index?action=",
				"topshop");
	}

	/**
	 * Requests the top service categories for the stored site (flag 1).
	 */
	private static void getServiceData() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(context)));
		AsyncPostData getDefault = new AsyncPostData(context, paramar, 1, false);
		getDefault.execute("https://api.square-app.example/api/index?action=",
				"topservices");
	}

	/**
	 * Requests the slider image URLs for the stored site (flag 0).
	 */
	private static void getPicData() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("siteid", AppPreference
				.getSiteId(context)));
		AsyncPostData getDefault = new AsyncPostData(context, paramar, 0, false);
		getDefault.execute("https://api.square-app.example/api/index?action=",
				"getsliderimgs");
	}

	/**
	 * Finds each view, wires click listeners to onClick, and binds the three adapters to the list
	 * fields they share with getData, so those lists must be changed in place and followed by
	 * notifyDataSetChanged.
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		txtHotGoods = (TextView) findViewById(R.id.txt_hot_goods);
		txtHotGoods.setOnClickListener(this);
		txtHotShop = (TextView) findViewById(R.id.txt_hot_shop);
		txtHotShop.setOnClickListener(this);
		txtGoodsMore = (TextView) findViewById(R.id.txt_goods_more);
		txtGoodsMore.setOnClickListener(this);
		txtShopMore = (TextView) findViewById(R.id.txt_shop_more);
		txtShopMore.setOnClickListener(this);
		llLoadMore = (LinearLayout) findViewById(R.id.ll_load_footer);
		llLoadMore.setVisibility(View.GONE);
		goodsGridAdapter = new SquareGoodsGridAdapter(instance, goodsGrids);
		goodsGridView = (GridView) findViewById(R.id.grid_goods);
		goodsGridView.setAdapter(goodsGridAdapter);
		// Opens the detail of the tapped goods item, passing its id and name from the same list
		// the adapter shows.
		goodsGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(instance, StoreGoodsDetial.class);
				intent.putExtra("id", goodsGrids.get(arg2).id);
				intent.putExtra("title", goodsGrids.get(arg2).name);
				startActivity(intent);
			}

		});
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// Detects an upward drag while the goods grid shows its last item and starts loading the
		// next page.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// 保存起始的值
					lastY = event.getY();
					break;
				// Example: a down at y=800 and a move to y=760 gives -40, past the -30 threshold,
				// so a page loads if none is pending.
				case MotionEvent.ACTION_MOVE:
					// load the next page when dragging up at the end of the goods grid
					if (goodsGridView.getLastVisiblePosition() == goodsGridView
							.getCount() - 1) {
						float y = event.getY();
						if (y - lastY < -30 && !isLoadMore) {
							startLoad();
						}
					}
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				// Returning false leaves the event to the ScrollView so scrolling still works.
				return false;
			}
		});
		txtSign = (TextView) findViewById(R.id.txt_sign);
		txtSign.setOnClickListener(this);
		txtSign.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
		txtCity = (TextView) findViewById(R.id.txt_city);
		txtCity.setOnClickListener(this);
		// Shows the previously selected city, if one is stored.
		if (!TextUtils.isEmpty(AppPreference.getSelectCity(instance)))
			txtCity.setText(AppPreference.getSelectCity(instance));
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		llSearch.setOnClickListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
		params.height = Tools.getScreenHeight(instance) / 3;
		shopListView = (ListView) findViewById(R.id.list_shop);
		shopListAdapter = new ShopListAdapter(instance, shopList);
		shopListView.setAdapter(shopListAdapter);
		shopListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent shopIntent = new Intent(instance, StoreDetial.class);
				shopIntent.putExtra("title", shopList.get(arg2).shop_name);
				shopIntent.putExtra("ID", shopList.get(arg2).id);
				startActivity(shopIntent);
			}

		});

		classGridView = (GridViewNestification) findViewById(R.id.grid_class);
		classAdapter = new ClassGridAdapter(instance, classList);
		classGridView.setAdapter(classAdapter);
		// Tapping a category opens its detail with name and id; position 7 instead opens the full
		// category screen.
		classGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 7) {
					Intent intent = new Intent(instance, ServiceClass.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(instance, ServiceDetial.class);
					intent.putExtra("title", classList.get(arg2).name);
					intent.putExtra("id", classList.get(arg2).id);
					startActivity(intent);
				}
			}
		});

		new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
		params.height = Tools.getScreenHeight(instance) / 3;
		imgCycleView = (ImageCycleView) findViewById(R.id.top_pic);
	}

	/**
	 * Sets the guard, shows the loading footer and asks for the next page; flag 5 later hides the
	 * footer and decides whether paging may continue.
	 */
	private void startLoad() {
		isLoadMore = true;
		llLoadMore.setVisibility(View.VISIBLE);
		pageIndex += 1;
		getHotGoods(false);
	}

	/**
	 * Hides the loading footer; isLoadMore stays set here, and flag 5 clears it afterwards only
	 * for a full page.
	 */
	private void stopLoad() {
		llLoadMore.setVisibility(View.GONE);
		isLoadMore = true;
	}

	/**
	 * Refreshes the sign-in label for a logged-in user from the stored sign flag. If the located
	 * city differs from the one shown, the city label is updated and slider and services reloaded;
	 * otherwise the slider is redrawn from the cached picUrl.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppPreference.getIsLogin(instance)) {
			if (AppPreference.getIsSign(instance))
				txtSign.setText("已签到");
			else
				txtSign.setText("签到");
		}
		if (!TextUtils.equals(AppPreference.getLocCity(instance),
				txtCity.getText().toString())) {
			txtCity.setText(AppPreference.getLocCity(instance));

			getPicData();
			getServiceData();
		} else
			setPics();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Hides the soft keyboard only when the input method reports it is active.
	 */
	private void closeBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * Handles the result of the city picker started from onClick with request code 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing result Intent makes getStringExtra throw; the empty catch then leaves the
		// screen unchanged.
		if (resultCode == 0) {
			try {
				String site = data.getStringExtra("site");
				if (!TextUtils.isEmpty(site)) {
					txtCity.setText(site);
				}
				isChange = data.getBooleanExtra("isChange", false);
				// On a site change, all three lists are emptied and their adapters told before the
				// four requests refill them, so the old site's items are not tapped while the
				// answers are pending.
				if (isChange) {
					if (shopList != null) {
						shopList.clear();
						shopListAdapter.notifyDataSetChanged();
					}
					if (classList != null) {
						classList.clear();
						classAdapter.notifyDataSetChanged();
					}

					if (goodsGrids != null) {
						goodsGrids.clear();
						goodsGridAdapter.notifyDataSetChanged();
						// Paging starts over for the new site.
						pageIndex = 1;
					}
					getServiceData();
					getShopData(AppPreference.getLat(instance),
							AppPreference.getLng(instance));
					getPicData();
					getHotGoods(true);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Routes header clicks: search, city picker, sign-in, collapsing or expanding the shop list
	 * and goods grid, and the full shop list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			Intent searchIntent = new Intent(instance, SearchMain.class);
			searchIntent.putExtra("isMall", false);
			startActivity(searchIntent);

			break;
		case R.id.txt_city:
			startActivityForResult(
					new Intent(instance, StationSelect.class), 0);
			break;
		case R.id.txt_sign:
			if(!AppPreference.getIsLogin(instance)){
				Tools.toastMsg(instance, "请先登录");
				break;
			}
			if (TextUtils.equals(txtSign.getText().toString(), "签到"))
				signIn();
			else
				Tools.toastMsg(instance, "今天已签到");
			break;
		case R.id.txt_hot_shop:
			int shopHeight = 0;
			// The shop header stays unclickable until the animation's first message re-enables it,
			// so a second tap cannot start a competing animation thread.
			txtHotShop.setClickable(false);
			if (isShopOpen) {
				shopHeight = shopListView.getHeight();
			}
			// When open, the current height is passed and the list collapses; when closed, 0 is
			// passed and resizeHeight expands it to its computed full height.
			isShopOpen = isShopOpen?false:true;
			resizeHeight(shopHeight, shopListView);
			break;
		case R.id.txt_shop_more:
			startActivity(new Intent(instance, StoreHot.class));
			break;
		case R.id.txt_hot_goods:
			int height = 0;
			if (isGoodsOpen) {
				height = goodsGridView.getHeight();
			}
			isGoodsOpen = isGoodsOpen?false:true;
			resizeGoodsHeight(height, goodsGridView);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies each animation step on the main thread: a negative height hides the grid, any other
	 * value shows it at that height, and the goods header becomes clickable again.
	 */
	Handler goodHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what < 0){
				goodsGridView.setVisibility(View.GONE);
			}
			else {
				goodsGridView.setVisibility(View.VISIBLE);
			}
			goodsGridView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, msg.what));
			txtHotGoods.setClickable(true);
		}
	};

	/**
	 * Animates the goods grid on a worker thread in about 50 steps of 5 ms, posting each new
	 * height to goodHandler. A positive height collapses from the current height; 0 expands to the
	 * height of all loaded goods.
	 */
	private void resizeGoodsHeight(final int height, final View view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int resizeHeight = view.getHeight();
				if (height > 0) {
					while (resizeHeight > 0) {
						resizeHeight -= height / 50;
						try {
							// Once fewer than one step remains, -1 is posted so the handler hides
							// the grid instead of leaving a sliver. Example: height 1000 gives
							// steps of 20, and the grid is hidden once under 20 px remain.
							if (resizeHeight < (height / 50))
								goodHandler.sendEmptyMessage(-1);
							else
								goodHandler.sendEmptyMessage(resizeHeight);
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				} else {
					// Two items per row, each row half the screen width plus 53 dp. Example: 15
					// goods on a 1080 px screen give ceil(7.5) = 8 rows of 540 px plus 53 dp each.
					resizeHeight = (int) (Math.ceil(goodsGrids.size() / 2f)
							* ((Tools.getScreenWide(context) / 2f) + Tools
									.dip2px(context,53f)));
					int openHeight = 0;
					// Grows by one fiftieth of the target per step and stops once the target is
					// reached or passed.
					while (openHeight < resizeHeight) {
						openHeight += resizeHeight / 50;
						goodHandler.sendEmptyMessage(openHeight);
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}).start();

	}

	/**
	 * Same step handler as goodHandler, but for the shop list and its header.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what < 0)
				shopListView.setVisibility(View.GONE);
			else
				shopListView.setVisibility(View.VISIBLE);
			shopListView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, msg.what));
			txtHotShop.setClickable(true);
		}
	};

	/**
	 * Animates the shop list the same way resizeGoodsHeight animates the goods grid, posting each
	 * height to handler.
	 */
	private void resizeHeight(final int height, final View view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int resizeHeight = view.getHeight();
				if (height > 0) {
					while (resizeHeight > 0) {
						resizeHeight -= height / 50;
						try {
							if (resizeHeight < (height / 50)) {
								handler.sendEmptyMessage(-1);
							} else {
								handler.sendEmptyMessage(resizeHeight);
							}
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

				} else {
					// Expanded height is 84 dp per shop, the same rule flag 2 uses when the list
					// is first filled; e.g. 5 shops give 420 dp.
					resizeHeight = shopList.size() * Tools.dip2px(context, 84f);
					int openHeight = 0;
					while (openHeight < resizeHeight) {
						openHeight += resizeHeight / 50;
						handler.sendEmptyMessage(openHeight);
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}).start();
	}

	/**
	 * Swaps the sign label for a progress bar until the flag 4 answer restores it.
	 */
	private void signIn() {
		txtSign.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools
				.get32MD5Str(instance)));
		paramar.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		AsyncPostData getDefault = new AsyncPostData(this, paramar, 4, false);
		getDefault.execute("https://api.square-app.example/api/signin?action=",
				"signin");
	}

	/**
	 * Fills the slider only when image data exists, so an empty or failed answer keeps the current
	 * images.
	 */
	private void setPics() {
		if (picUrl.data != null && picUrl.data.size() > 0) {
			imgCycleView.setImageResources(picUrl.data, mAdCycleViewListener);
		}
	}

	/**
	 * Loads each slider image with Glide from a fixed host plus the returned path; image clicks
	 * are ignored.
	 */
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, FlushImageView imageView) {
			Tools.debug("http://admin.square-app.example" + imageURL);
			// Requested size is full screen width by width / 1.77; e.g. 1080 px wide gives 610 px
			// high after the int cast.
			Glide.with(SquareHome.this)
					.load("http://admin.square-app.example" + imageURL.trim())
					.override(
							Tools.getScreenWide(SquareHome.this),
							(int) (Tools.getScreenWide(SquareHome.this) / 1.77))
					.into(imageView);
		}
		
	};

	/**
	 * Start and stop are reported to XGPushManager as a pair.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

	class MyChangeListener implements ViewPagerEx.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	@Override
	public void onSliderClick(BaseSliderView slider) {

	}

	/**
	 * Receives every request's answer and switches on the flag its request passed to
	 * AsyncPostData; the answer is logged at the end, except for the paths that return early.
	 */
	@Override
	public void getData(String dataString, int flag) {
		switch (flag) {
		case 0:
			if (!TextUtils.isEmpty(dataString)) {
				picUrl = getPicUrl(dataString);
				if (picUrl != null && picUrl.status) {
					setPics();
				}

			}
			break;
		case 1:
			// The list is cleared before parsing, so an empty or failed answer leaves the category
			// grid empty.
			classList.clear();
			if (!TextUtils.isEmpty(dataString)) {
				serviceClass = getClassData(dataString);
				if (serviceClass.status && serviceClass.data != null
						&& serviceClass.data.size() > 0) {
					classList.addAll(serviceClass.data);
				}
			}
			classAdapter.notifyDataSetChanged();
			break;
		case 2:
			shopList.clear();
			if (!TextUtils.isEmpty(dataString)) {
				bean_ShopList = getShopList(dataString);
				if (bean_ShopList.status && bean_ShopList.data != null
						&& bean_ShopList.data.size() > 0) {
					shopList.addAll(bean_ShopList.data);
				}
			}

			shopListAdapter.notifyDataSetChanged();

			// The list is sized to 84 dp per shop so it shows fully inside the scroll view;
			// resizeHeight uses the same rule.
			shopListView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, shopList.size()
							* Tools.dip2px(this, 84f)));
			break;
		case 3:
			if (!TextUtils.isEmpty(dataString)) {
				Bean_Regist bean_Login = new Gson().fromJson(dataString,
						Bean_Regist.class);
				if (bean_Login != null) {
					if (bean_Login.status) {
						AppPreference.setToken(this, bean_Login.token);
						AppPreference.setUserPhone(this,
								bean_Login.data.mobile);
						AppPreference.setUserNickName(this,
								bean_Login.data.nick_name);
						AppPreference.setReferrer(this,
								bean_Login.data.referrer);
						AppPreference.setServicePush(this,
								bean_Login.data.isOrderPush);
						AppPreference.setPlatformPush(this,
								bean_Login.data.isMessagePush);
						AppPreference.setSelectCity(this,
								bean_Login.data.site_name);
						AppPreference.setIsLogin(this, true);
						AppPreference.setIsSign(this, bean_Login.data.todayIsSign);
						// user_category "3" marks a shop worker; "1" alone clears the worker flag
						// below, and any other value sets it.
						if (TextUtils.equals(bean_Login.data.user_category, "3"))
							AppPreference.setIsShopWorker(instance, true);
						else
							AppPreference.setIsShopWorker(instance, false);
						if (bean_Login.data.unreadMsgCount > 0) {
							AppPreference.setHasRead(instance, true);
						} else
							AppPreference.setHasRead(instance, false);
						if (TextUtils.equals(bean_Login.data.user_category, "1")) {
							AppPreference.setIsWorker(instance, false);
						} else
							AppPreference.setIsWorker(instance, true);
						AppPreference.setWorkerState(instance,
								bean_Login.data.status + "");
						if (bean_Login.data.todayIsSign)
							txtSign.setText("已签到");
						else
							txtSign.setText("签到");
					} else
						logout();
				}
			}
			// the login response carries the token, so it is not logged
			return;
		// The label and progress bar are restored first so the button comes back even when the
		// answer is empty or cannot be parsed.
		case 4:
			txtSign.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(dataString)) {
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					// A true status stores today's sign-in; otherwise the server's msg is shown
					// and signing can be retried.
					if (jsonObject.getBoolean("status")) {
						txtSign.setText("已签到");
						AppPreference.setIsSign(instance, true);
					} else {
						txtSign.setText("签到");
						Tools.toastMsg(instance, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
				}
			} else {
				return;
			}
			break;
		// Page 1 replaces the goods; later pages append. A page of fewer than 15 items, or none,
		// leaves isLoadMore set so no more pages are requested.
		case 5:
			if (!TextUtils.isEmpty(dataString)) {
				stopLoad();
				if (pageIndex == 1) {
					goodsGrids.clear();
				}
				bean_StoreGrid = getGoodsData(dataString);
				if (bean_StoreGrid.status && bean_StoreGrid.data != null
						&& bean_StoreGrid.data.size() > 0) {
					goodsGrids.addAll(bean_StoreGrid.data);
					if (bean_StoreGrid.data.size() < 15) {
						isLoadMore = true;
					} else {
						isLoadMore = false;
					}
				} else {
					isLoadMore = true;
				}
				goodsGridAdapter.notifyDataSetChanged();
				// Grid height uses the same two-per-row rule as resizeGoodsHeight, so every loaded
				// item shows within the scroll view.
				goodsGridView
						.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								(int) (Math.ceil(goodsGrids.size() / 2f)
										* ((Tools.getScreenWide(context) / 2f) + Tools
												.dip2px(context,53f)))));
			} else {
				// 上拉加载没有回复：收起加载提示，下次上拉再取这一页
				if (pageIndex > 1) {
					pageIndex -= 1;
					llLoadMore.setVisibility(View.GONE);
					isLoadMore = false;
				}
				return;
			}
			break;
		// A valid site is stored as the located city, current site and located site, then shops,
		// slider, services and page 1 of goods are requested for it.
		case 6:
			if (!TextUtils.isEmpty(dataString)) {
				Bean_CurrentSite currentSite = jsonData(dataString);
				if (currentSite.status) {
					AppPreference.setLocCity(getApplicationContext(),
							currentSite.data.name);
					txtCity.setText(currentSite.data.name);
					AppPreference.setSiteId(getApplicationContext(),
							currentSite.data.id);
					AppPreference.setLocSite(getApplicationContext(),
							currentSite.data.id);
					getShopData(AppPreference.getLat(this),
							AppPreference.getLng(this));
					getPicData();
					getServiceData();
					pageIndex = 1;
					getHotGoods(false);
				}
			} else {
				// An empty answer asks for the default site instead, which answers through this
				// same case.
				getDefaultSite();
			}
			break;
		default:
			break;
		}
		Tools.debug(dataString);
	}

	/**
	 * Parses the site answer with Gson; the new object created first is replaced by the parsed
	 * one.
	 */
	private Bean_CurrentSite jsonData(String dataString) {
		Bean_CurrentSite currentSite = new Bean_CurrentSite();
		currentSite = new Gson().fromJson(dataString, Bean_CurrentSite.class);
		return currentSite;
	}

	/**
	 * Clears the stored login state, user data and role flags so later screens treat the user as
	 * logged out; called when a stored-credential login is refused.
	 */
	private void logout() {
		AppPreference.setIsLogin(instance, false);
		AppPreference.setUserPhone(instance, "");
		AppPreference.setToken(instance, "");
		AppPreference.setUserId(instance, "");
		AppPreference.setUserPwd(instance, "");
		AppPreference.setWorkerState(instance, "");
		AppPreference.setUserPhoto(instance, "");
		AppPreference.setIsSign(instance, false);
		AppPreference.setIsWorker(instance, false);
		XGPushManager.registerPush(instance, "*");
		AppPreference.setHasRead(instance, false);
		AppPreference.setSelectCity(instance, "");
		AppPreference.setIsShopWorker(instance, false);
	
	}

	/**
	 * Gson parsers for the goods, shop, category and slider answers; each returns the parsed
	 * object, not the empty one created first.
	 */
	private Bean_StoreGrid getGoodsData(String dataString) {
		Bean_StoreGrid bean_StoreGrid = new Bean_StoreGrid();
		bean_StoreGrid = new Gson().fromJson(dataString, Bean_StoreGrid.class);
		return bean_StoreGrid;
	}

	private Bean_ShopList getShopList(String dataString) {
		Bean_ShopList shopList = new Bean_ShopList();
		shopList = new Gson().fromJson(dataString, Bean_ShopList.class);
		return shopList;
	}

	private Bean_ServiceClass getClassData(String dataString) {
		Bean_ServiceClass serviceClass = new Bean_ServiceClass();
		serviceClass = new Gson().fromJson(dataString, Bean_ServiceClass.class);
		return serviceClass;
	}

	private Bean_PicUrl getPicUrl(String dataString) {
		Bean_PicUrl picUrl = new Bean_PicUrl();
		picUrl = new Gson().fromJson(dataString, Bean_PicUrl.class);
		return picUrl;
	}
}

/*
 * Shows one product's detail page. It reads the product id from the launching intent, posts a
 * detail request, and fills the header, price block, image slider, description images and latest
 * comment from the parsed reply. Each request goes through AsyncPostData with a numeric flag, and
 * these values match the cases in getData: 0 detail, 1 coupon list, 2 coupon pick, 3
 * specifications, 4 add to cart. A successful detail reply stores the shop id and then chains the
 * coupon and specification requests. Two popups share field state: one lists coupons, the other
 * picks a specification and a quantity and then either adds to the cart or opens order
 * confirmation, depending on isBuy.
 */
package com.cysazo.locallifeandroid.seller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.AddCartListAdapter;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.asynctask.Task_LoadImagePic;
import com.cysazo.locallifeandroid.bean.Bean_CouponData;
import com.cysazo.locallifeandroid.bean.Bean_GoodSpecifications;
import com.cysazo.locallifeandroid.bean.Bean_Goods;
import com.cysazo.locallifeandroid.bean.Bean_StoreGoodsDetial;
import com.cysazo.locallifeandroid.bean.SerializableMap;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.shopcart.ConfirmOrder;
import com.cysazo.locallifeandroid.shopcart.ShopCart;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.FateScrollView;
import com.cysazo.locallifeandroid.view.ListViewNestification;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;
import com.garlerix.androideffects.imageslider.Animations.DescriptionAnimation;
import com.garlerix.androideffects.imageslider.SliderLayout;
import com.garlerix.androideffects.imageslider.SliderTypes.DefaultSliderView;
import com.garlerix.androideffects.imageslider.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StoreGoodsDetial extends ActivityBasic implements
		FateScrollView.onScrollChangeListener, TaskProcessor {
	/**
	 * The views and both popup layouts must exist before getDetialData runs, because the reply
	 * handlers write into them. The id extra is the product id sent as pid.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_goods_detial);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		initView();
		initCouponPop();
		initGoodsInfoPop();
		getDetialData();
	}

	/**
	 * shopId stays empty until the detail reply arrives, so the first resume sends no coupon
	 * request. Later resumes, for instance on returning from the login screen, refresh the coupon
	 * list so each coupon's picked state matches the current login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(shopId)) {
			getCoupon();
		}
	}

	/**
	 * Both branches post with flag 1 and share one parser in getData. A logged-in user is sent to
	 * the Coupon endpoint; otherwise the index endpoint is used.
	 */
	private void getCoupon() {
		if (AppPreference.getIsLogin(instance)) {
			getCouponData();
		} else {
			getCouponNot();
		}
	}

	/**
	 * Coupon request used while not logged in; the token field is still filled with whatever
	 * AppPreference returns.
	 */
	private void getCouponNot() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("shopid", shopId));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 1, false);
		getDefault.execute("https://api.shop.example/api/index?action=",
				"shopcoupon");
	}

	private void getCouponData() {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramar.add(new BasicNameValuePair("shopid", shopId));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 1, false);
		getDefault.execute("https://api.shop.example/api/Coupon?action=",
				"shopcoupon");
	}

	/**
	 * Flag 0 matches the detail case in getData, which parses the reply and, on success, calls
	 * setGoodsData.
	 */
	private void getDetialData() {
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramars.add(new BasicNameValuePair("pid", id));
		AsyncPostData postData = new AsyncPostData(instance, paramars, 0, true);
		postData.execute("https://api.shop.example/api/product?action=",
				"detail");
	}

	/**
	 * Builds the specification popup content once, and its views are reused for every show.
	 * cartList is the list the adapter renders; it stays empty until the specification reply fills
	 * it.
	 */
	private void initGoodsInfoPop() {
		addCartListAdapter = new AddCartListAdapter(instance, cartList);
		goodsInfo = LayoutInflater.from(instance).inflate(
				R.layout.store_add_cart_pop, null);
		imgPopGoodsPic = (ImageView) goodsInfo
				.findViewById(R.id.img_store_goods_pic);
		imgPopAdd = (ImageView) goodsInfo.findViewById(R.id.img_store_add);
		imgPopAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the specifications arrive, or when there are none, there is no stock to
				// count against.
				if (goodSpecifications.data == null || goodSpecifications.data.size() <= 0)
					return;
				// Raises the count, then clamps it to the stock of the selected specification.
				// With inventory 3 and a count of 3, a tap gives 4, which is set back to 3 with a
				// toast.
				goodsCount++;
				if (goodsCount > goodSpecifications.data.get(selectPos).inventory) {
					goodsCount = goodSpecifications.data.get(selectPos).inventory;
					Tools.toastMsg(instance, "库存不足");
				}
				txtPopCount.setText(goodsCount + "");
			}
		});
		imgPopRaduce = (ImageView) goodsInfo.findViewById(R.id.img_store_raduce);
		imgPopRaduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button never takes the count below 1.
				goodsCount--;
				if (goodsCount < 1) {
					goodsCount = 1;
				}
				txtPopCount.setText(goodsCount + "");
			}
		});
		txtPopCount = (TextView) goodsInfo.findViewById(R.id.txt_store_count);
		txtPopGoodsName = (TextView) goodsInfo
				.findViewById(R.id.txt_store_goods_name);
		txtPopGoodsPrice = (TextView) goodsInfo
				.findViewById(R.id.txt_store_goods_price);
		txtPopGoodsStock = (TextView) goodsInfo
				.findViewById(R.id.txt_store_goods_stock);
		btnConfirm = (Button) goodsInfo.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// addGoodsName is only set by initSpecData(int), that is, after the user taps a
				// specification row, so confirming without a choice only shows a toast.
				if (TextUtils.isEmpty(addGoodsName)) {
					Tools.toastMsg(instance, "请选择产品类别");
				} else if (goodsCount > goodSpecifications.data.get(selectPos).inventory) {
					// The count is clamped to stock and the popup stays open, so the user can
					// confirm again with the lowered number.
					goodsCount = goodSpecifications.data.get(selectPos).inventory;
					Tools.toastMsg(instance, "库存不足,无法购买");
				} else {
					// isBuy was set by whichever button opened the popup. The popup is dismissed
					// only on these two success paths.
					if (isBuy) {
						startConfim();
					} else {
						addGoodsIn();
					}
					goodsInfoPop.dismiss();
				}
			}
		});
		imgPopClose = (ImageView) goodsInfo.findViewById(R.id.img_store_close);
		imgPopClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goodsInfoPop.dismiss();
			}
		});
		listPopItem = (ListViewNestification) goodsInfo
				.findViewById(R.id.list_store_class);
		listPopItem.setAdapter(addCartListAdapter);
		listPopItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// initSpecData(position) resets the count to 1 and records the chosen id and name.
				// selectPos is assigned afterwards and is then read by the add, confirm and buy
				// stock checks.
				addCartListAdapter.setSelect(position);
				addCartListAdapter.notifyDataSetChanged();
				initSpecData(position);
				selectPos = position;
			}
		});

	}

	/**
	 * Only inflates the coupon popup content. The rows are added by initCouponData when coupons
	 * arrive, and the window itself is created lazily by createCouponPop.
	 */
	private void initCouponPop() {
		viewPop = LayoutInflater.from(instance).inflate(
				R.layout.get_coupon_pop, null);
		llContent = (LinearLayout) viewPop.findViewById(R.id.ll_coupon_content);
		imgClose = (ImageView) viewPop.findViewById(R.id.img_coupon_close);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				couponPop.dismiss();
			}
		});
	}

	/**
	 * Each row spans the screen width minus 30dp, and its money area takes a quarter of that. On a
	 * 1080px screen where 30dp is 90px, rows are 990px wide and the money area is 247px after
	 * integer division.
	 */
	private void initCouponData() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				Tools.getScreenWide(instance) - Tools.dip2px(instance,
						30), ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				(Tools.getScreenWide(instance) - Tools.dip2px(instance,
						30)) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Clearing first keeps a refetch from onResume from stacking duplicate rows. couponMap.put
		// replaces the entry for each index, so couponMap.get(i) is always the row currently on
		// screen.
		if (llContent != null) {
			llContent.removeAllViews();
			if (bean_CouponData.data == null || bean_CouponData.data.size() <= 0) {
				llCoupon.setVisibility(View.VISIBLE);
			} else {
				llCoupon.setVisibility(View.VISIBLE);
				for (int i = 0; i < bean_CouponData.data.size(); i++) {
					Bean_CouponData.Coupons coupons = bean_CouponData.data.get(i);
					View view = LayoutInflater.from(instance).inflate(
							R.layout.get_coupon_pop_item, null);
					view.setLayoutParams(params);
					LinearLayout llMoney = (LinearLayout) view
							.findViewById(R.id.ll_money_content);
					llMoney.setLayoutParams(contentParams);
					TextView txtPopName = (TextView) view
							.findViewById(R.id.txt_shop_name);
					txtPopName.setText(bean_CouponData.data.get(i).shop_name);
					TextView txtPopLife = (TextView) view
							.findViewById(R.id.txt_lift_span);
					txtPopLife.setText("使用期限:" + coupons.startTime + "-"
							+ coupons.endTime);
					TextView txtPopMoneySign = (TextView) view
							.findViewById(R.id.txt_coupon_money);
					TextView txtPopLimit = (TextView) view
							.findViewById(R.id.txt_use_limit);
					txtPopLimit.setText("满" + coupons.limit_amount + "使用");
					TextView txtPopMoney = (TextView) view
							.findViewById(R.id.txt_coupon_limit);
					txtPopMoney.setText(coupons.amount + "");
					ImageView imgPop = (ImageView) view
							.findViewById(R.id.img_coupon_taget);
					imgPop.setVisibility(View.GONE);
					// Coupons the server already marks as picked are greyed while the rows are
					// built.
					if (coupons.IsPick) {
						setViewCliced(view);
					}
					// The row index is stored in the tag so the click handler can look up its
					// coupon. couponPosition records which row getData should grey once the pick
					// succeeds.
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							couponPosition = (Integer) v.getTag();
							// Picking needs a login. A user sent to Login returns through
							// onResume, which refetches the list with the login-aware request.
							if (!AppPreference.getIsLogin(instance)) {
								startActivity(new Intent(instance, Login.class));
							} else {
								if (bean_CouponData.data.get((Integer) v.getTag()).IsPick) {
									Tools.toastMsg(instance, "您已领取");
								} else {
									getCoupon(bean_CouponData.data
											.get(couponPosition).id);
								}

							}
						}
					});
					couponMap.put(i, view);
					llContent.addView(view);
				}
			}
		}
	}

	/**
	 * Flag 2 matches the pick case in getData. On a true status it greys
	 * couponMap.get(couponPosition); otherwise it toasts the server's msg field.
	 */
	protected void getCoupon(String id) {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str(instance)));
		paramar.add(new BasicNameValuePair("couponId", id));
		paramar.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 2, true);
		getDefault.execute("https://api.shop.example/api/Coupon?action=",
				"pickcoupon");
	}

	/**
	 * Marks a coupon row as taken: all five texts turn gray, the marker image is shown and the row
	 * background is swapped. It is used both while building rows and after a successful pick.
	 */
	protected void setViewCliced(View view) {
		TextView txtPopName = (TextView) view.findViewById(R.id.txt_shop_name);
		txtPopName.setTextColor(getResources().getColor(R.color.gray_deep));
		TextView txtPopLife = (TextView) view.findViewById(R.id.txt_lift_span);
		txtPopLife.setTextColor(getResources().getColor(R.color.gray_deep));
		TextView txtPopMoneySign = (TextView) view
				.findViewById(R.id.txt_coupon_money);
		txtPopMoneySign.setTextColor(getResources().getColor(R.color.gray_deep));
		TextView txtPopLimit = (TextView) view.findViewById(R.id.txt_use_limit);
		txtPopLimit.setTextColor(getResources().getColor(R.color.gray_deep));
		TextView txtPopMoney = (TextView) view.findViewById(R.id.txt_coupon_limit);
		txtPopMoney.setTextColor(getResources().getColor(R.color.gray_deep));
		ImageView imgPop = (ImageView) view.findViewById(R.id.img_coupon_taget);
		imgPop.setVisibility(View.VISIBLE);
		LinearLayout llCouponContent = (LinearLayout) view
				.findViewById(R.id.ll_coupon_content);
		llCouponContent.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_coupon_gray));
	}

	/**
	 * Binds the page views. The slider height and the scroll fade both use one third of the screen
	 * height.
	 */
	private void initView() {
		bitmapUtils = new BitmapUtils(instance);
		detialList = (ListViewNestification) findViewById(R.id.listview);
		txtTitle = (TextView) findViewById(R.id.txt_detial_title);
		txtTitle.setText(title);
		txtTitle.setVisibility(View.GONE);
		// For a 1920px screen the third is 640, so alphaFactor is 255/640, about 0.398, and a
		// scroll of 640px reaches full opacity.
		alphaFactor = 255 / (Tools.getScreenHeight(instance) / 3.0f);
		Tools.debug("height" + Tools.getScreenHeight(instance) / 3.0f
				+ "alphoaFactor" + alphaFactor);
		flTop = (FrameLayout) findViewById(R.id.fl_top);
		// The top bar starts fully transparent; addAlpha raises its background alpha as the page
		// scrolls.
		flTop.getBackground().setAlpha(0);
		scrollView = (FateScrollView) findViewById(R.id.scrollview);
		scrollView.setOnScrollChange(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		params.height = Tools.getScreenHeight(instance) / 3;
		sliderLayout = (SliderLayout) findViewById(R.id.slider);
		sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		sliderLayout.setCustomAnimation(new DescriptionAnimation());
		sliderLayout.addOnPageChangeListener(new MyChangeListener());
		sliderLayout.setLayoutParams(params);
		imgShopPic = (ImageView) findViewById(R.id.img_detial_shop_photo);
		imgUserPhoto = (RadiusImageView) findViewById(R.id.img_detial_user_photo);
		imgUserPhoto.setType(RadiusImageView.TYPE_CIRCLE);
		txtComent = (TextView) findViewById(R.id.txt_detial_comment);
		txtComentCount = (TextView) findViewById(R.id.txt_comment_count);
		txtComentCount.setText("评论(" + 0 + ")条");
		txtComentTime = (TextView) findViewById(R.id.txt_detial_time);
		txtGoodsName = (TextView) findViewById(R.id.txt_goods_name);
		txtGoodsPrice = (TextView) findViewById(R.id.txt_goods_price);
		txtPriceDis = (TextView) findViewById(R.id.txt_goods_price_dis);
		// Strike-through marks the original price, which setGoodsData only fills when a discount
		// exists.
		txtPriceDis.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		txtPostPrice = (TextView) findViewById(R.id.txt_goods_post);
		txtSellCount = (TextView) findViewById(R.id.txt_goods_sell);
		txtShopIntro = (TextView) findViewById(R.id.txt_detial_shop_intro);
		txtShopName = (TextView) findViewById(R.id.txt_detial_shop_name);
		txtUserName = (TextView) findViewById(R.id.txt_detial_user_name);
		txtShopPost = (TextView) findViewById(R.id.txt_detial_post);
		llComment = (LinearLayout) findViewById(R.id.ll_detial_comment);
		// The comment, coupon and free-shipping sections stay hidden until setGoodsData or
		// initCouponData shows them.
		llComment.setVisibility(View.GONE);
		llCoupon = (LinearLayout) findViewById(R.id.ll_detial_coupon);
		llCoupon.setVisibility(View.GONE);
		llDetialContent = (LinearLayout) findViewById(R.id.ll_detial_photo_content);
		llPost = (LinearLayout) findViewById(R.id.ll_detial_post);
		llPost.setVisibility(View.GONE);
		llBottomContent = (LinearLayout) findViewById(R.id.ll_bottom_content);
	}

	/**
	 * Maps a coupon row index to its row view, so the row can be greyed after a pick.
	 */
	private Map<Integer, View> couponMap = new HashMap<Integer, View>();
	private double alphaFactor = 0;
	PopupWindow couponPop, goodsInfoPop;
	View viewPop, goodsInfo;
	ImageView imgClose, imgPopAdd, imgPopRaduce, imgPopClose,
			imgPopGoodsPic;
	ListViewNestification listPopItem;
	List<String> cartList = new ArrayList<String>();
	AddCartListAdapter addCartListAdapter;
	LinearLayout llContent;
	private String title;
	private TextView txtTitle;
	private Bean_CouponData bean_CouponData = new Bean_CouponData();
	BitmapUtils bitmapUtils;
	ListViewNestification detialList;
	private String id;
	private Bean_StoreGoodsDetial storeGoodsDetial = new Bean_StoreGoodsDetial();

	private FrameLayout flTop;
	private FateScrollView scrollView;
	private SliderLayout sliderLayout;
	private ImageView imgShopPic;
	private RadiusImageView imgUserPhoto;
	private TextView txtShopIntro, txtShopName, txtShopPost;
	private TextView txtGoodsName, txtGoodsPrice, txtPriceDis, txtPostPrice,
			txtSellCount, txtUserName, txtComent, txtComentTime,
			txtComentCount;
	private LinearLayout llDetialContent, llComment, llCoupon,
			llShopInfo, llPost, llBottomContent;
	/**
	 * Quantity shown in the popup. It starts at 1 and is reset to 1 on each specification choice.
	 */
	int goodsCount = 1;
	private int couponPosition = 0;
	private ImageView imgGoodsPic;
	/**
	 * Empty until the detail reply arrives; onResume checks it before fetching coupons.
	 */
	private String shopId = "";
	private Bean_GoodSpecifications goodSpecifications = new Bean_GoodSpecifications();

	/**
	 * Index into goodSpecifications.data of the chosen specification, 0 until a row is tapped.
	 */
	private int selectPos = 0;
	/**
	 * True when the popup was opened from the buy button, which steers confirm to startConfim
	 * instead of addGoodsIn.
	 */
	private boolean isBuy = false;
	Button btnConfirm;
	TextView txtPopCount, txtPopGoodsName, txtPopGoodsPrice,
			txtPopGoodsStock;
	private String addGoodsId;
	private String addGoodsName;
	private String addGoodsCount;
	private int[] location = new int[2];
	private int lastY = 0;

	/**
	 * Routes page clicks by view id. The comment and shop entries read fields of
	 * storeGoodsDetial.data, which the detail reply fills.
	 */
	public void storeClick(View v) {
		if (storeGoodsDetial != null) {
			switch (v.getId()) {
			case R.id.ll_detial_coupon:
				createCouponPop();
				break;
			case R.id.ll_detial_comment:
				Intent commentIntent = new Intent(instance, EvaluateGoodsList.class);
				commentIntent.putExtra("id", storeGoodsDetial.data.id + "");
				commentIntent.putExtra("isGoods", true);
				startActivity(commentIntent);
				break;
			case R.id.ll_shop_info:
				Intent shopInfoIntent = new Intent(instance, StoreDetial.class);
				shopInfoIntent.putExtra("ID", storeGoodsDetial.data.shopid + "");
				shopInfoIntent
						.putExtra("title", storeGoodsDetial.data.shop_name);
				startActivity(shopInfoIntent);
				break;
			case R.id.img_detial_back:
				instance.finish();
				break;
			case R.id.img_detial_shopcart:
				Intent shopIntent = new Intent(instance, ShopCart.class);
				shopIntent.putExtra("isBuy", true);
				startActivity(shopIntent);
				break;
			case R.id.ll_detial_shop_in:
				Intent cartIntent = new Intent(instance, StoreDetial.class);
				cartIntent.putExtra("ID", storeGoodsDetial.data.shopid + "");
				cartIntent.putExtra("title", storeGoodsDetial.data.shop_name);
				startActivity(cartIntent);
				break;
			case R.id.btn_detial_putin:
				isBuy = false;
				createGoodsInfoPop();
				break;
			// Without a chosen specification the popup opens in buy mode. Once one is chosen,
			// buying skips the popup and checks login and stock directly.
			case R.id.btn_detial_buy:
				if (TextUtils.isEmpty(addGoodsId)
						|| TextUtils.isEmpty(addGoodsName)) {
					isBuy = true;
					createGoodsInfoPop();
				} else {
					if (AppPreference.getIsLogin(instance)) {
						// The quantity is read back from the popup's count text, which the add,
						// reduce and selection handlers keep equal to goodsCount.
						addGoodsCount = txtPopCount.getText().toString();
						if (Integer.parseInt(addGoodsCount) > goodSpecifications.data
								.get(selectPos).inventory) {
							goodsCount = goodSpecifications.data
									.get(selectPos).inventory;
							Tools.toastMsg(instance, "库存不足,无法购买");
						} else {
							startConfim();
						}
					} else {
						startActivity(new Intent(instance, Login.class));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	List<Bean_Goods> goodList = new ArrayList<Bean_Goods>();
	Bean_Goods goods = new Bean_Goods();

	/**
	 * Builds a one-item order for ConfirmOrder: a single Bean_Goods inside a list keyed by shop
	 * name, the list of shop names, an isBuy flag, and a TOTAL extra of quantity times unit price.
	 */
	private void startConfim() {
		// The unit price is discount_price when positive, else price. For example, price 20.0 with
		// discount 15.5 gives 15.5, and 2 items give a TOTAL of "31.0".
		double price = goodSpecifications.data.get(selectPos).price;
		if (goodSpecifications.data.get(selectPos).discount_price > 0) {
			price = goodSpecifications.data.get(selectPos).discount_price;
		} 
		// The lists and map are fields reused across purchases, so clearing them keeps an earlier
		// order's entries out of this one. goods itself is one object refilled each time.
		goodList.clear();
		goodsMap.clear();
		shopName.clear();
		Intent buyIntent = new Intent(instance, ConfirmOrder.class);
		shopName.add(storeGoodsDetial.data.shop_name);
		goods.id = storeGoodsDetial.data.id;
		goods.product_name = storeGoodsDetial.data.name;
		goods.express_fee = storeGoodsDetial.data.express_fee;
		goods.img_url = goodSpecifications.data.get(selectPos).img_url;
		goods.is_slide = storeGoodsDetial.data.is_slide;
		goods.shop_id = storeGoodsDetial.data.shopid;
		goods.shop_name = storeGoodsDetial.data.shop_name;
		goods.price = price;
		goods.pinkage_money = storeGoodsDetial.data.chargediscount;
		goods.is_coupon = storeGoodsDetial.data.is_coupon;
		goods.specification_id = goodSpecifications.data.get(selectPos).id;
		goods.specification_name = goodSpecifications.data
				.get(selectPos).name;
		goods.quantity = goodsCount;
		goods.express_fee=storeGoodsDetial.data.express_fee;
		goodList.add(goods);
		goodsMap.put(storeGoodsDetial.data.shop_name, goodList);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("SHOPNAMES", shopName);
		bundle.putSerializable("BUYGOODS", goodsMap);
		bundle.putBoolean("isBuy", true);
		price = goodSpecifications.data.get(selectPos).price;
		if (goodSpecifications.data.get(selectPos).discount_price > 0) {
			price = goodSpecifications.data.get(selectPos).discount_price;
		} 
		buyIntent.putExtra("TOTAL", goodsCount * price + "");
		buyIntent.putExtras(bundle);
		startActivity(buyIntent);
	}

	/**
	 * The window is created once, full screen and focusable, then shown again at the bottom of the
	 * window that holds llBottomContent.
	 */
	private void createGoodsInfoPop() {
		if (goodsInfoPop == null) {
			goodsInfoPop = new PopupWindow(goodsInfo,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
		}
		// The background is set before the alpha call below, because that call changes the current
		// background drawable.
		goodsInfoPop.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.black_80_title_text)));
		// 设置PopupWindow的View点击空白处弹回窗口
		goodsInfoPop.setOutsideTouchable(true);
		// 设置PopupWindow弹回的动画
		goodsInfoPop.setAnimationStyle(R.style.goodsInfoPop);
		// Alpha 220 out of 255 lets the page show faintly behind the popup.
		goodsInfoPop.getBackground().setAlpha(220);
		goodsInfoPop.showAtLocation(llBottomContent, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Flag 4 matches the add-to-cart case in getData, which toasts the result. The specification
	 * id and name come from the last row the user tapped.
	 */
	private void addGoodsIn() {
		if (goodsCount == 0) {
			Tools.toastMsg(this, "库存不足,无法购买");
		} else {
			List<NameValuePair> paramars = new ArrayList<NameValuePair>();
			paramars.add(new BasicNameValuePair("sign",
					Tools.get32MD5Str(instance)));
			paramars.add(new BasicNameValuePair("token", AppPreference
					.getToken(instance)));
			paramars.add(new BasicNameValuePair("product_id",
					storeGoodsDetial.data.id + ""));
			paramars.add(new BasicNameValuePair("quantity", goodsCount + ""));
			paramars.add(new BasicNameValuePair("shop_id",
					storeGoodsDetial.data.shopid + ""));
			paramars.add(new BasicNameValuePair("shop_name",
					storeGoodsDetial.data.shop_name));
			paramars.add(new BasicNameValuePair("specification_id",
					addGoodsId));
			paramars.add(new BasicNameValuePair("specification_name",
					addGoodsName));
			AsyncPostData postData = new AsyncPostData(instance, paramars, 4,
					true);
			postData.execute("https://api.shop.example/api/ShoppingCart?action=",
					"AddCartGood");
		}
	}

	/**
	 * The coupon window is created once, one third of the screen tall, and drops down below the
	 * coupon row on each show.
	 */
	private void createCouponPop() {
		if (couponPop == null) {
			couponPop = new PopupWindow(viewPop,
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (Tools.getScreenHeight(instance) / 3.0f), true);

		}
		couponPop.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.white)));
		// 设置PopupWindow的View点击空白处弹回窗口
		couponPop.setOutsideTouchable(true);
		// 设置PopupWindow弹回的动画
		couponPop.setAnimationStyle(R.style.goodsInfoPop);
		couponPop.getBackground().setAlpha(220);
		couponPop.showAsDropDown(llCoupon, 0, 0);

	}

	/**
	 * Only the new vertical offset t drives the fade.
	 */
	@Override
	public void onChange(int l, int t, int oldl, int oldt) {
		addAlpha(t);
	}

	int alpha = 0;

	// Fades in the top bar background as the page scrolls down
	@SuppressLint("NewApi")
	protected void addAlpha(int scrollY) {
		// With alphaFactor at about 0.398, a scrollY of 320 gives 127, and any scroll from about
		// 641px on is clamped to 255.
		alpha = (int) (scrollY * alphaFactor);

		if (alpha > 255) {
			alpha = 255;
		}
		flTop.getBackground().setAlpha(alpha);
	}

	/**
	 * Extras handed to ConfirmOrder; startConfim rebuilds both on each purchase.
	 */
	ArrayList<String> shopName = new ArrayList<String>();
	SerializableMap goodsMap = new SerializableMap();

	/**
	 * Receives each reply. Empty strings are ignored, and flag selects both the parser and the
	 * screen update.
	 */
	@Override
	public void getData(String dataString, int flag) {
		if (!TextUtils.isEmpty(dataString)) {
			Tools.debug("detial" + dataString);
			switch (flag) {
			case 0:
				storeGoodsDetial = getDetialData(dataString);
				// Rendering runs only for a true status with data present, so a failed detail
				// request leaves the page with its sections hidden.
				if (storeGoodsDetial.status && storeGoodsDetial.data != null) {
					setGoodsData();
				}
				break;
			case 1:
				bean_CouponData = getCouponData(dataString);
				// An empty coupon list leaves the coupon row as initView set it.
				if (bean_CouponData.status && bean_CouponData.data != null
						&& bean_CouponData.data.size() > 0) {
					initCouponData();
				}
				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					if (jsonObject.getBoolean("status")) {
						Tools.toastMsg(instance, "领取成功");
						setViewCliced(couponMap.get(couponPosition));
					} else {
						Tools.toastMsg(instance, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug("error" + e.toString());
				}
				break;
			case 3:
				// Names are rebuilt into cartList in reply order, so a list position is also an
				// index into goodSpecifications.data.
				cartList.clear();
				goodSpecifications = getGoods(dataString);
				if (goodSpecifications.status && goodSpecifications.data != null
						&& goodSpecifications.data.size() > 0) {
					// initSpecData() fills the popup with the product-level name and price plus
					// the first specification's stock and image before any choice is made.
					initSpecData();
					for (int i = 0; i < goodSpecifications.data.size(); i++) {
						cartList.add(goodSpecifications.data.get(i).name);
					}
					addCartListAdapter.notifyDataSetChanged();
					addCartListAdapter.initMap();
				}
				break;
			case 4:
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					if (jsonObject.getBoolean("status")) {
						Tools.toastMsg(instance, "商品添加成功");
					} else {
						Tools.toastMsg(instance, jsonObject.getString("msg"));
					}
				} catch (Exception e) {

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the chosen specification in the popup and records its id and name, which unlock the
	 * confirm and direct-buy paths. The price shows discount_price when positive, else price.
	 */
	private void initSpecData(int specPosition) {
		addGoodsId = goodSpecifications.data.get(specPosition).id + "";
		addGoodsName = goodSpecifications.data.get(specPosition).name;
		txtPopGoodsName.setText(storeGoodsDetial.data.name + "  "
				+ goodSpecifications.data.get(specPosition).name);
		if (goodSpecifications.data.get(specPosition).discount_price > 0) {
			txtPopGoodsPrice.setText("¥"
					+ goodSpecifications.data.get(specPosition).discount_price);
		} else {
			txtPopGoodsPrice.setText("¥"
					+ goodSpecifications.data.get(specPosition).price);
		}
		txtPopGoodsStock
				.setText("库存:" + goodSpecifications.data.get(specPosition).inventory);
		// The image path from the reply is relative, so a fixed host prefix is prepended before
		// Picasso loads it.
		Picasso.with(instance)
				.load("http://admin.shop.example"
						+ goodSpecifications.data.get(specPosition).img_url)
				.into(imgPopGoodsPic);
		// A new choice starts again at a quantity of 1.
		goodsCount = 1;
		txtPopCount.setText(1 + "");
	}

	/**
	 * Reads index 0, so it relies on the caller's check that data has at least one entry.
	 */
	private void initSpecData() {
		txtPopGoodsName.setText(storeGoodsDetial.data.name);
		if (storeGoodsDetial.data.discount_price > 0) {
			txtPopGoodsPrice.setText("¥"
					+ storeGoodsDetial.data.discount_price);
		} else {
			txtPopGoodsPrice.setText("¥" + storeGoodsDetial.data.sell_price);
		}
		txtPopGoodsStock.setText("库存:" + goodSpecifications.data.get(0).inventory);
		Picasso.with(instance)
				.load("http://admin.shop.example" + goodSpecifications.data.get(0).img_url)
				.into(imgPopGoodsPic);
		txtPopCount.setText(1 + "");
	}

	/**
	 * Parses the specification reply with Gson; malformed JSON makes fromJson throw
	 * JsonSyntaxException to the caller.
	 */
	private Bean_GoodSpecifications getGoods(String data) {
		Bean_GoodSpecifications goodSpecifications = new Bean_GoodSpecifications();
		Gson gson = new Gson();
		goodSpecifications = gson.fromJson(data,
				Bean_GoodSpecifications.class);
		return goodSpecifications;
	}

	/**
	 * Same Gson parse for the coupon list reply; the object created first is replaced by the
	 * parsed one.
	 */
	private Bean_CouponData getCouponData(String dataString) {
		Bean_CouponData couponData = new Bean_CouponData();
		Gson gson = new Gson();
		couponData = gson.fromJson(dataString, Bean_CouponData.class);
		return couponData;
	}

	/**
	 * Order matters here. shopId must be set before getCoupon, since both coupon requests send it
	 * as shopid, and the specification request uses the product id from this reply.
	 */
	@SuppressLint("NewApi")
	private void setGoodsData() {
		shopId = storeGoodsDetial.data.shopid + "";
		getCoupon();
		getSpecifications(storeGoodsDetial.data.id + "");
		txtComentCount.setText("评价(" + storeGoodsDetial.data.commentNum + ")");
		txtGoodsName.setText(storeGoodsDetial.data.name);
		if (storeGoodsDetial.data.discount_price > 0) {
			txtGoodsPrice.setText("¥" + storeGoodsDetial.data.discount_price);
			txtPriceDis.setText("原价:" + storeGoodsDetial.data.sell_price);
		} else {
			txtGoodsPrice.setText("¥" + storeGoodsDetial.data.sell_price);
			txtPriceDis.setText("");
		}
		txtPostPrice.setText("快递:" + storeGoodsDetial.data.express_fee);
		txtSellCount.setText("销量:" + storeGoodsDetial.data.sales);
		txtShopIntro.setText(storeGoodsDetial.data.short_title);
		txtShopName.setText(storeGoodsDetial.data.shop_name);
		// The free-shipping row only appears when the threshold chargediscount is positive.
		if (storeGoodsDetial.data.chargediscount > 0) {
			llPost.setVisibility(View.VISIBLE);
		} else {
			llPost.setVisibility(View.GONE);
		}
		txtShopPost.setText("全场满" + storeGoodsDetial.data.chargediscount + "包邮");
		Picasso.with(instance)
				.load("http://admin.shop.example" + storeGoodsDetial.data.shop_avatar)
				.into(imgShopPic);
		// The slider and description images are cleared before adding, so a repeated detail reply
		// replaces the images instead of appending to them.
		sliderLayout.removeAllSliders();
		if (storeGoodsDetial.data.pic != null
				&& storeGoodsDetial.data.pic.length > 0) {
			for (int i = 0; i < storeGoodsDetial.data.pic.length; i++) {
				DefaultSliderView defaultSliderView = new DefaultSliderView(
						instance);
				defaultSliderView.image("http://admin.shop.example"
						+ storeGoodsDetial.data.pic[i]);
				sliderLayout.addSlider(defaultSliderView);
			}
		}
		llDetialContent.removeAllViews();
		if (storeGoodsDetial.data.introducePic != null
				&& storeGoodsDetial.data.introducePic.length > 0) {
			for (int i = 0; i < storeGoodsDetial.data.introducePic.length; i++) {
				View view = LayoutInflater.from(instance).inflate(
						R.layout.goods_detial_imageview, null);
				LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(instance);
				// Each description image gets its own ImageView, filled asynchronously by
				// Task_LoadImagePic and appended in array order.
				Task_LoadImagePic loadImagePic = new Task_LoadImagePic(instance,
						"http://admin.shop.example"
								+ storeGoodsDetial.data.introducePic[i],
						imageView);
				loadImagePic.execute();
				llDetialContent.addView(imageView);

			}
		}
		if (storeGoodsDetial.data.comment != null) {
			llComment.setVisibility(View.VISIBLE);
			txtUserName.setText(storeGoodsDetial.data.comment.user_name);
			txtComent.setText(storeGoodsDetial.data.comment.content);
			txtComentTime.setText(storeGoodsDetial.data.comment.time);
			// An empty avatar falls back to a default avatar image on the same host.
			if (TextUtils.isEmpty(storeGoodsDetial.data.comment.avatar)) {
				Picasso.with(instance)
						.load("http://admin.shop.example/defaultavatar.png")
						.into(imgUserPhoto);
			} else {
				Picasso.with(instance)
						.load("http://admin.shop.example"
								+ storeGoodsDetial.data.comment.avatar)
						.into(imgUserPhoto);
			}
		} else {
			llComment.setVisibility(View.GONE);
		}
	}

	/**
	 * Flag 3 matches the specification case in getData, which refills cartList and the popup.
	 */
	protected void getSpecifications(String id) {
		List<NameValuePair> paramar = new ArrayList<NameValuePair>();
		paramar.add(new BasicNameValuePair("sign", Tools.get32MD5Str()));
		paramar.add(new BasicNameValuePair("pid", id));
		AsyncPostData getDefault = new AsyncPostData(instance, paramar, 3, true);
		getDefault.execute("https://api.shop.example/api/product?action=",
				"specifications");
	}

	/**
	 * Registered on the slider in initView. All three callbacks are empty, so page changes trigger
	 * nothing.
	 */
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

	/**
	 * Parses the detail reply with Gson; the instance created first is replaced by the parsed
	 * result.
	 */
	private Bean_StoreGoodsDetial getDetialData(String dataString) {
		Bean_StoreGoodsDetial storeGoodsDetial = new Bean_StoreGoodsDetial();
		Gson gson = new Gson();
		storeGoodsDetial = gson.fromJson(dataString,
				Bean_StoreGoodsDetial.class);
		return storeGoodsDetial;
	}

}

/*
 * Holds constants and mutable static fields that one screen sets and another reads. The values
 * live only as long as the process and are never saved.
 */
package com.cysazo.locallifeandroid.utils;

import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cysazo.locallifeandroid.R;

/**
 * 公共常量和页面间共享的状态
 * */
public class CommonUntilities {

	/** 未定位时使用的默认坐标（郑州） */
	public static String LAT = "34.7466";
	/**
	 * Kept as strings, in the same form as the stored Lat and Lng values.
	 */
	public static String LNG = "113.6253";

	/** 商城分类的颜色和图标，按位置取 */
	public static int[] COLORS = { R.color.class1, R.color.class2,
			R.color.class3, R.color.class4, R.color.class5, R.color.class6,
			R.color.class7, R.color.class8, R.color.class9, R.color.class10 };
	/**
	 * Indexed in step with COLORS; both hold ten entries, so a position from 0 to 9 picks a
	 * matching colour and icon.
	 */
	public static int[] CLASSID = { R.drawable.icon_class1,
			R.drawable.icon_class2, R.drawable.icon_class3,
			R.drawable.icon_class4, R.drawable.icon_class5,
			R.drawable.icon_class6, R.drawable.icon_class7,
			R.drawable.icon_class8, R.drawable.icon_class9,
			R.drawable.icon_class10 };

	/** 选择站点后商城需要刷新 */
	public static String SELECTSITE = "";

	/** 订单列表：当前页签和支付方式 */
	public static int position;
	public static String payStyle;
	/** 支付是否从订单列表发起 */
	public static boolean isOrder;
	/** 微信支付是否成功 */
	public static boolean wxPay;
	public static boolean isFinish;
	public static boolean isDelever;

	/** 评价、退换货后订单详情需要刷新 */
	public static boolean isCommented;
	public static int commentPosition;
	public static boolean isReback;
	public static int rebackPosition;
	public static boolean isChange;

	/** 路线规划结果，MarkShopAddress 和 CheckRouteLine 共用 */
	public static TransitRouteResult transitRouteResult;
	public static DrivingRouteResult drivingRouteResult;
	public static WalkingRouteResult walkingRouteResult;
}

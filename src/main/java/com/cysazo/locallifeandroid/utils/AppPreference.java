/*
 * Stores user, session, settings and location values in one private SharedPreferences file through
 * static get and set pairs under fixed keys. Unset strings read as empty and unset ints as zero.
 * Each boolean has its own default, so first launch reads as true and login as false. Every write
 * commits synchronously on the calling thread.
 */
package com.cysazo.locallifeandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户和定位信息
 * */
public class AppPreference {

	private static final String NAME = "locallife";

	/**
	 * Looked up on every call; the platform keeps one instance per file name, so all these methods
	 * share the same state.
	 */
	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static String get(Context c, String key) {
		return sp(c).getString(key, "");
	}

	private static void set(Context c, String key, String value) {
		// commit writes to disk before returning, and its success result is dropped.
		sp(c).edit().putString(key, value).commit();
	}

	private static boolean getBoolean(Context c, String key, boolean def) {
		return sp(c).getBoolean(key, def);
	}

	private static void setBoolean(Context c, String key, boolean value) {
		sp(c).edit().putBoolean(key, value).commit();
	}

	/** 是否第一次打开 */
	public static boolean getIsFirst(Context c) {
		return getBoolean(c, "IsFirst", true);
	}

	public static void setIsFrist(Context c, boolean value) {
		setBoolean(c, "IsFirst", value);
	}

	public static boolean getIsLogin(Context c) {
		return getBoolean(c, "IsLogin", false);
	}

	public static void setIsLogin(Context c, boolean value) {
		setBoolean(c, "IsLogin", value);
	}

	/** 今天是否已签到 */
	public static boolean getIsSign(Context c) {
		return getBoolean(c, "IsSign", false);
	}

	public static void setIsSign(Context c, boolean value) {
		setBoolean(c, "IsSign", value);
	}

	public static boolean getIsWorker(Context c) {
		return getBoolean(c, "IsWorker", false);
	}

	public static void setIsWorker(Context c, boolean value) {
		setBoolean(c, "IsWorker", value);
	}

	public static void setIsShopWorker(Context c, boolean value) {
		setBoolean(c, "IsShopWorker", value);
	}

	/** true：有未读消息 */
	public static boolean getHasRead(Context c) {
		// Defaults to false, so no unread marker is reported until one is set.
		return getBoolean(c, "HasRead", false);
	}

	public static void setHasRead(Context c, boolean value) {
		setBoolean(c, "HasRead", value);
	}

	/** 预约、订单推送 */
	public static boolean getServicePush(Context c) {
		// Both push switches default to true, so they count as on until the user turns one off.
		return getBoolean(c, "ServicePush", true);
	}

	public static void setServicePush(Context c, boolean value) {
		setBoolean(c, "ServicePush", value);
	}

	/** 平台消息推送 */
	public static boolean getPlatformPush(Context c) {
		return getBoolean(c, "PlatformPush", true);
	}

	public static void setPlatformPush(Context c, boolean value) {
		setBoolean(c, "PlatformPush", value);
	}

	/**
	 * An empty string means that no token is saved.
	 */
	public static String getToken(Context c) {
		return get(c, "Token");
	}

	public static void setToken(Context c, String value) {
		set(c, "Token", value);
	}

	public static void setUserId(Context c, String value) {
		set(c, "UserId", value);
	}

	public static String getUserPhone(Context c) {
		return get(c, "UserPhone");
	}

	public static void setUserPhone(Context c, String value) {
		set(c, "UserPhone", value);
	}

	public static void setUserPwd(Context c, String value) {
		set(c, "UserPwd", value);
	}

	public static String getUserPwd(Context c) {
		return get(c, "UserPwd");
	}

	public static String getUserNickName(Context c) {
		return get(c, "UserNickName");
	}

	public static void setUserNickName(Context c, String value) {
		set(c, "UserNickName", value);
	}

	/** 头像完整地址 */
	public static String getUserPhoto(Context c) {
		return get(c, "UserPhoto");
	}

	public static void setUserPhoto(Context c, String value) {
		set(c, "UserPhoto", value);
	}

	/**
	 * The point balance is kept as an int, unlike the string user fields; unset reads as 0.
	 */
	public static int getUserPoint(Context c) {
		return sp(c).getInt("UserPoint", 0);
	}

	public static void setUserPoint(Context c, int value) {
		sp(c).edit().putInt("UserPoint", value).commit();
	}

	public static String getReferrer(Context c) {
		return get(c, "Referrer");
	}

	public static void setReferrer(Context c, String value) {
		set(c, "Referrer", value);
	}

	/** 小工审核状态 */
	public static String getWorkerState(Context c) {
		return get(c, "WorkerState");
	}

	public static void setWorkerState(Context c, String value) {
		set(c, "WorkerState", value);
	}

	/** 用户所属站点名称 */
	public static String getSelectCity(Context c) {
		return get(c, "SelectCity");
	}

	public static void setSelectCity(Context c, String value) {
		set(c, "SelectCity", value);
	}

	public static void setSiteName(Context c, String value) {
		set(c, "SiteName", value);
	}

	/** 当前站点 */
	public static String getSiteId(Context c) {
		return get(c, "SiteId");
	}

	public static void setSiteId(Context c, String value) {
		set(c, "SiteId", value);
	}

	public static void setCityId(Context c, String value) {
		set(c, "CityId", value);
	}

	/** 当前站点名称（首页左上角） */
	public static String getLocCity(Context c) {
		return get(c, "LocCity");
	}

	public static void setLocCity(Context c, String value) {
		set(c, "LocCity", value);
	}

	/** 定位到的站点 */
	public static String getLocSite(Context c) {
		return get(c, "LocSite");
	}

	public static void setLocSite(Context c, String value) {
		set(c, "LocSite", value);
	}

	/** 公交路线所在城市：当前站点的城市 */
	public static String getCityName(Context c) {
		// Not a stored key: it returns LocCity, so changing the current site's name also changes
		// the city used for transit routes.
		return getLocCity(c);
	}

	/**
	 * Latitude and longitude are kept as strings and are empty until saved, so callers must handle
	 * the empty case before parsing.
	 */
	public static String getLat(Context c) {
		return get(c, "Lat");
	}

	public static void setLat(Context c, String value) {
		set(c, "Lat", value);
	}

	public static String getLng(Context c) {
		return get(c, "Lng");
	}

	public static void setLng(Context c, String value) {
		set(c, "Lng", value);
	}
}

/*
 * Static helpers shared across the app. They cover logging and toasts, date-based MD5 signatures,
 * rewriting the server URL, dip and screen-size conversion, and turning date text into epoch
 * seconds. They also cover Base64 encoding of images for upload, opening the dialer, a short
 * notice inside a layout, sizing dialogs, and measuring nested lists. The hashing and parsing
 * helpers return an empty string instead of throwing. No state is kept besides the log tag.
 */
package com.cysazo.locallifeandroid.utils;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysazo.locallifeandroid.R;
import com.gitonway.lee.niftynotification.lib.Effects;

/**
 * 工具类
 * */
public class Tools {

	private static final String TAG = "LocalLife";

	public static void debug(String msg) {
		// Concatenating with an empty string turns a null message into the text "null".
		Log.d(TAG, "" + msg);
	}

	public static void toastMsg(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	/** 接口签名：当天日期的32位MD5 */
	public static String get32MD5Str() {
		// Only the current date is hashed, in yyyyMMdd form and in the default time zone, so the
		// signature changes at local midnight.
		return md5(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
	}

	/** 接口签名：包名加当天日期的32位MD5 */
	public static String get32MD5Str(Context c) {
		// The package name and the date are joined with no separator before hashing.
		return md5(c.getPackageName()
				+ new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
	}

	private static String md5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each byte is masked to 0..255 and written as two lowercase hex digits, so a
			// successful result is 32 characters; for example, byte -1 becomes "ff".
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 设置了 locallife.server 时，把地址的协议和主机换成它 */
	public static String serverUrl(String url) {
		// The override comes from a JVM system property. When it is absent or empty, the url is
		// returned unchanged.
		String server = System.getProperty("locallife.server");
		if (server == null || server.length() == 0)
			return url;
		return url.replaceFirst("^https?://[^/]+", server);
	}

	public static int dip2px(Context c, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3 dip at
		// density 1.5 is 4.5, plus 0.5 is 5.0, which gives 5.
		return (int) (dip * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWide(Context c) {
		return c.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context c) {
		return c.getResources().getDisplayMetrics().heightPixels;
	}

	/** "yyyy-MM-ddH:m" 转成秒数 */
	public static String dateStringToLong(String date) {
		// The date is followed directly by hour and minute with no space between them. Parsing
		// uses the default time zone, and the result is seconds as a decimal string.
		return parseSeconds("yyyy-MM-ddH:m", date);
	}

	/** "H:m" 转成秒数 */
	public static String timeStringToLong(String time) {
		// Without a date the parse falls on the epoch day, so in UTC "1:30" gives "5400"; in other
		// zones the result is shifted by the zone's offset.
		return parseSeconds("H:m", time);
	}

	private static String parseSeconds(String pattern, String text) {
		try {
			// Integer division drops the milliseconds. Null or unparsable text is caught and gives
			// an empty string.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text)
					.getTime() / 1000 + "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encoded as JPEG at quality 80, then as Base64 with NO_WRAP, so the output has no line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 本地图片转成字符串上传 */
	public static String convertIconToString(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// decodeFile returns null for a missing or non-image file, and that becomes an empty
		// string.
		return bitmap == null ? "" : bitmaptoString(bitmap);
	}

	public static void callPhone(Activity activity, String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 在 containerId 的容器顶部显示提示，片刻后消失 */
	public static void notification(Activity activity, String msg, Effects effect,
			int containerId) {
		final ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		final TextView view = (TextView) LayoutInflater.from(activity).inflate(
				R.layout.notification, container, false);
		view.setText(msg);
		container.addView(view, 0);
		// A posted task removes the notice after 2000 ms.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				container.removeView(view);
			}
		}, 2000);
	}

	/** 对话框宽度为屏幕宽度，高度为屏幕高度的 ratio 倍，在底部显示 */
	public static void setDialogParams(Context c, Dialog dialog, float ratio) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = getScreenWide(c);
		// For example, ratio 0.5 on a screen 1920 px tall gives a height of 960 px.
		lp.height = (int) (getScreenHeight(c) * ratio);
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	/** 把布局放进已显示的对话框 */
	public static View myDialogFrame(Activity activity, int layoutId,
			AlertDialog dialog, float ratio) {
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		dialog.setContentView(view);
		setDialogParams(activity, dialog, ratio);
		return view;
	}

	/** 嵌套的列表按全部条目设置高度 */
	public static void setListViewHeight(BaseAdapter adapter, ViewGroup listView) {
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh and measured with the screen width as an upper bound and
			// an unbounded height, so the sum is the full content height. An empty adapter gives
			// 0.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(getScreenWide(listView.getContext()),
					View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		if (listView instanceof ListView)
			height += ((ListView) listView).getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The list must already have layout params, that is, it must sit inside a parent.
		params.height = height;
		listView.setLayoutParams(params);
	}
}

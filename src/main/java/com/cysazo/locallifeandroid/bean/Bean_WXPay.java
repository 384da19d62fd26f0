/*
 * Plain data holder with a status flag, a message and a nested WeChat object of seven string
 * fields, among them appid, prepayid, sign and timestamp.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_WXPay {

	public WeChat data;
	public String msg;
	public boolean status;

	public static class WeChat {
		public String appid;
		public String noncestr;
		public String packages;
		public String partnerid;
		public String prepayid;
		public String sign;
		public String timestamp;
	}
}

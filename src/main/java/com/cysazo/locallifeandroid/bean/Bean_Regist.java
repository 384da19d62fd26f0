/*
 * Holds a status flag, token, two message fields and one user record with profile, points, site,
 * push settings and unread count.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_Regist {
	public String exmsg;
	public boolean status;
	public String msg;
	public String token;
	public UserRegistInfo data;
	
	public class UserRegistInfo{
		public String id;
		public String headUrl;
		public String user_name;
		public String nick_name;
		public String mobile;
		public int point;
		public int status;
		public String user_category;
		public String referrer;
		public int site_id;
		public String site_name;
		/**
		 * The push flags and todayIsSign default to false when unset.
		 */
		public boolean isMessagePush;
		public boolean isOrderPush;
		public boolean todayIsSign;
		public int unreadMsgCount;
		
	}
}

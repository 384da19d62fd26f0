/*
 * Groups a status flag, token, message and one user record; every member is a public field with no
 * logic.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_ChangePushState {
	
	public boolean status;
	public String token;
	public String msg;
	public MsgPush data;
	
	public class MsgPush{
		public String id;
		public String mobile;
		public String nick_name;
		public String user_name;
		public String headUrl;
		public String point;
		public String referrer;
		public String referrerName;
		public String site_id;
		public String site_name;
	}

}

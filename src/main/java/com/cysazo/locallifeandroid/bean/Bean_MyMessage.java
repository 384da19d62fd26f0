/*
 * Holds a status flag and list of messages; read state and post time are kept as Strings.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_MyMessage {
	
	public boolean status;
	public List<MsgList> data;
	
	public static class MsgList {
		public String id;
		public String type;
		public String title;
		public String content;
		public String is_read;
		public String post_time;
	}
}

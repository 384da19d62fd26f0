/*
 * Holds a status flag, token and list of comment records, each with a level, text, time and
 * author.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_Evaluate {

	public boolean status;
	public String token;
	public List<CommentContent> data;
	
	public class CommentContent{
		public int level;
		public String content;
		public String add_time;
		public String user_name;
		public String avatar;
	}
}

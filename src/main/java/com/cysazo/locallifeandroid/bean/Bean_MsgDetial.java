/*
 * Holds a status flag and one message with a title and content.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_MsgDetial {

	public boolean status;
	public Data data;
	
	public static class Data {
		public String title;
		public String content;
	}
}

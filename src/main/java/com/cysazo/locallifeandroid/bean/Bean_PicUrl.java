/*
 * Holds a status flag and list of records, each holding one image URL.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_PicUrl {
	public boolean status;
	public List<Data> data;
	
	public static class Data{
		public String img_url;
	}
}

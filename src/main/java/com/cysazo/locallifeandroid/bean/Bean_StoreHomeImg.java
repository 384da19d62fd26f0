/*
 * Holds a status flag and list of records, each holding one image URL.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_StoreHomeImg {
	
	public boolean status;
	public List<ImgUrls> data;
	
	public static class ImgUrls{
		public String img_url;
	}
}

/*
 * Holds a status flag and a data object wrapping a shop list with avatar, name, introduction and
 * distance.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_SearchShopData {

	public boolean status;
	public Data data;
	
	public static class Data{
		public List<ShopList>list;
	}
	
	public static class ShopList{
		public String id;
		public String shop_avatar;
		public String shop_name;
		public String introduce;
		public String distance;
	}
}

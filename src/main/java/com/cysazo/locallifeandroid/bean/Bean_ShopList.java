/*
 * Holds a status flag and list of shops, with the same fields as Bean_SearchShopData.ShopList plus
 * short_title and no wrapping data object.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_ShopList {

	public boolean status;
	public List<ShopList>data;
	
	public static class ShopList{
		public String id;
		public String shop_avatar;
		public String shop_name;
		public String introduce;
		public String distance;
		public String short_title;
	}
}

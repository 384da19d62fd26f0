/*
 * Holds a status flag and list of titled sections, each nesting a plist of goods records with
 * image, name, prices and sales.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_StoreHome {
	public boolean status;
	public List<StoreHomeGoods> data;
	
	public static class StoreHomeGoods{
		public String id;
		public String title;
		public List<HomeGoodsList> plist;
	}
	
	public static class HomeGoodsList{
		public String id;
		public String img_url;
		public String name;
		public String sell_price;
		public String sales;
		public double discount_price;
		
	}
}

/*
 * Holds a status flag and one store record with photos, categories and category groups; each
 * group's plist nests the goods records.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_StoreDetial {
	
	public boolean status;
	public StoreDetialData data;
	
	public static class StoreDetialData {
		public String id;
		public String shop_name;
		public String introduce;
		public int chargediscount;
		public List<Subalbums> subalbums;
		public List<Categorys> categorys;
		public List<Plist> plist;
	}
	
	public static class Subalbums{
		public String original_path;
	}
	
	public static class Categorys{
		public String id;
		public String title;
	}
	
	/**
	 * Both this group and the enclosing StoreDetialData name their list plist, but the types
	 * differ: Plist groups above, GoodsPlist goods here.
	 */
	public static class Plist{
		public String id;
		public String title;
		public List<GoodsPlist> plist;
	}
	public static class GoodsPlist{
		public String id;
		public String img_url;
		public String name;
		public String sell_price;
		public double discount_price;
		public String sales;
	}

}

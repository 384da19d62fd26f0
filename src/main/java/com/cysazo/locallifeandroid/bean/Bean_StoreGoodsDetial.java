/*
 * Holds a status flag and one product with prices, sales, shop details, two String arrays of
 * pictures, one preview comment, and a fee and flags.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_StoreGoodsDetial {

	public boolean status;
	public GoodsInfo data;
	
	public static class GoodsInfo{
		public int id;
		public String name;
		public String short_title;
		/**
		 * sell_price is a String while discount_price is a double, so arithmetic needs sell_price
		 * parsed first.
		 */
		public String sell_price;
		public String sales;
		public String commentNum;
		public double discount_price;
		public int shopid;
		public String shop_name;
		public String shop_avatar;
		public String[] introducePic;
		public String[] pic;
		public ComentInfo comment;
		public boolean is_slide;
		public int chargediscount;
		public boolean is_coupon;
		public double express_fee;
	}
	
	public static class ComentInfo{
		public String avatar;
		public String user_name;
		public String content;
		public String time;
	}
}

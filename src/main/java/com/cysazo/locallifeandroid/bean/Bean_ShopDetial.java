/*
 * Holds a status flag, message and one shop with address, phone, coordinates as doubles, a list of
 * branch shops and a photo album of thumbnail and original paths.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_ShopDetial {

	public boolean status;
	public String msg;
	public ShopData data;
	
	public static class ShopData{
		public List<SubShop> subshops;
		public String id;
		public String introduce;
		public String shop_name;
		public String shop_address;
		public String shop_phone;
		public double longitude;
		public double latitude;
		public String short_title;
		public List<PhotoUrl> subalbums;
	}
	
	/**
	 * Each branch carries its own coordinates and status.
	 */
	public static class SubShop{
		public String name;
		public String address;
		public String phone;
		public String status;
		public double longitude;
		public double latitude;
	}
	
	public static class PhotoUrl{
		public String thumb_path;
		public String original_path;
	}
	
}

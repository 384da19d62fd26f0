/*
 * Holds a status flag and list of goods with id, image, name, price as a String, sales and
 * discount.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_StoreGrid {

	public boolean status;
	public List<GoodsGrid> data;
	public static class GoodsGrid{
		public String id;
		public String img_url;
		public String name;
		public String sell_price;
		public String sales;
		public double discount_price;
	}
}

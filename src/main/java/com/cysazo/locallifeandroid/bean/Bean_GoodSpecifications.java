/*
 * Holds a message, status flag and list of product variants, each with price, discounted price,
 * stock count and sales.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_GoodSpecifications {
	public String msg;
	public boolean status;
	public List<Specifications> data;
	
	public static class Specifications{
		public int id;
		public String product_id;
		public String name;
		public String img_url;
		public double price;
		public double discount_price;
		public int inventory;
		public String sales;
	}
}

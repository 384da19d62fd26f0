/*
 * Carries a status flag and a list of goods entries, each a static nested record; sell_price is a
 * String, discount_price a double.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_ClassGoods {
	public boolean status;
	public List<ClassGoods> data;
	
	public static class ClassGoods{
		public String id;
		public String img_url;
		public String name;
		public String sell_price;
		public double discount_price;
		public String sales;
	}
}

/*
 * Holds a status flag and a data object wrapping the goods list, so results sit one level deeper
 * than in Bean_StoreGrid.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_SearchGoodsData {
	
	public boolean status;
	public Data data;
	
	public static class Data{
		public List<GoodsList> list;
	}
	
	public static class GoodsList{
		public String id;
		public String img_url;
		public String name;
		public String sell_price;
		public String sales;
		public double discount_price;
	}

}

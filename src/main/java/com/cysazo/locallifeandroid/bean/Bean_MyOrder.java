/*
 * Holds a status flag, token and list of orders; each order carries its amounts, status codes and
 * a plist of goods lines.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_MyOrder {
	
	public boolean status;
	public String token;
	public List<OrderContent> data;
	
	/**
	 * Non-static inner class, so creating one requires an enclosing Bean_MyOrder instance.
	 */
	public class OrderContent{
		public int shop_id;
		public String shop_name;
		public int status;
		public int rstatus;
		public String ordertext;
		public double order_amount;
		public double express_fee;
		public double payment_fee;
		public double coupon_amount;
		public String order_no;
		public int express_status;
		public int payment_status;
		public int express_id;
		public int id;
		public List<GoodsContent> plist;
	}
	
	/**
	 * Bean_OrderDetail reuses this class for its own goods list.
	 */
	public class GoodsContent{
		public int id;
		public int order_id;
		public int product_id;
		public String name;
		public String img_url;
		public double real_price;
		public String spec_text;
		public int quantity;
		public int status;
		public String goods_no;
		public double return_amount;
		public boolean could_comment;
		public boolean iscomment;
	}

}

/*
 * Holds a status flag, token and one order with its payment, amount, timing, address and shop
 * fields.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_OrderDetail {

	public boolean status;
	public String token;
	public OrderContent data;
	
	public class OrderContent{
		public int id;
		public String order_no;
		public int payment_id;
		public int express_id;
		public String paymenName;
		public String ordertext;
		public double real_amount;
		public double payable_amount;
		public double coupon_amount;
		public double order_amount;
		public double express_fee;
		/**
		 * Time fields are Strings, while payment_status and status are int codes.
		 */
		public String cancle_time;
		public String username;
		public String add_time;
		public int payment_status;
		public int user_id;
		public String phone;
		public String message;
		public int shop_id;
		public String shop_name;
		public int point;
		public String remark;
		public int status;
		public String payment_time;
		public String express_time;
		public String confirm_time;
		public String complete_time;
		public String address;
		public int addressid;
		/**
		 * Goods lines reuse Bean_MyOrder.GoodsContent; as a non-static inner class, each instance
		 * needs an enclosing Bean_MyOrder object.
		 */
		public List<Bean_MyOrder.GoodsContent> plist;
	}

}

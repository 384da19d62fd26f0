/*
 * Carries a status flag and a list of coupons; each coupon is a static nested record of public
 * fields.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_CouponData {
	
	public boolean status;
	public List<Coupons> data;
	public static class Coupons{
		public String add_time;
		/**
		 * endTime and end_time, like startTime and start_time, are independent fields; nothing
		 * here keeps them in step.
		 */
		public String endTime;
		public String end_time;
		public String startTime;
		public String start_time;
		public String coupon_code;
		public String get_count;
		public double amount;
		public String id;
		public double limit_amount;
		public String limit_get;
		public String issue_count;
		public String use_count;
		public String shop_id;
		public String shop_name;
		public String state;
		public boolean IsPick;
		public String status;
	}

}

/*
 * Holds a status flag, token and list of shop tickets; amount and limit_amount are ints here,
 * unlike the double amount in Bean_ElectricTicket.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_ShopElecTicket {

	public boolean status;
	public String token;
	public List<Tickt> data;

	public class Tickt{
		public int id;
		public int coupon_id;
		public int user_id;
		public String user_name;
		public int shop_id;
		public String shop_name;
		public int amount;
		public int limit_amount;
		public String add_time;
		public int start_time;
		public int end_time;
		public String statusText;
		public String startTime;
		public String endTime;
		public int status;
	}
}

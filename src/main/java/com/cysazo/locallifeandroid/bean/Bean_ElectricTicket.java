package com.cysazo.locallifeandroid.bean;

import java.util.List;

/**
 * Holds a status flag, token and list of tickets, each with its own settable selection flag.
 */
public class Bean_ElectricTicket {

	public boolean status;
	public String token;
	public List<TicketContent> data;
	
	public class TicketContent{
		public int id;
		public int order_id;
		public int coupon_id;
		public int user_id;
		public String user_name;
		public int shop_id;
		public String shop_name;
		public double amount;
		public int limit_amount;
		public String add_time;
		public int start_time;
		public int end_time;
		public String use_time;
		public int status;
		public boolean isSelected;
		public String startTime;
		public String endTime;
		
		public void setSelected(int position,boolean isSelected){
			this.isSelected = isSelected;
		}
		
		/**
		 * Reads the flag from the enclosing object's data list at position, so data must be
		 * non-null and position within 0..size-1, or the list access throws.
		 */
		public boolean getSelected(int position){
			return data.get(position).isSelected;
		}
	}
}

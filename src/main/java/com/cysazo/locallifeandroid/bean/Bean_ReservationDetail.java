/*
 * Holds a status flag, token and one reservation with its service, worker, address, status and
 * timing; every field is a String.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_ReservationDetail {

	public boolean status;
	public String token;
	public ResDetailContent data;
	
	public class ResDetailContent{
		public String id;
		public String order_no;
		public String user_name;
		public String service_user_id;
		public String service_class_id;
		public String service_class_name;
		public String service_time;
		public String mobile;
		public String service_user_name;
		public String address_id;
		public String address;
		public String message;
		/**
		 * status_lable and status are separate fields; nothing here derives one from the other.
		 */
		public String status_lable;
		public String status;
		public String add_time;
		public String accept_time;
		public String complete_time;
	}
}

/*
 * Holds a status flag, token and one service order with worker, client, category, address, status
 * and timing; all fields are Strings.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_ServiceDetail {

	public boolean status;
	public String token;
	public SerDetailContent data;
	
	/**
	 * Same fields as Bean_ReservationDetail.ResDetailContent, but declared as a separate type.
	 */
	public class SerDetailContent{
		public String id;
		public String order_no;
		public String service_user_id;
		public String service_user_name;
		public String service_time;
		public String mobile;
		public String user_name;
		public String service_class_name;
		public String service_class_id;
		public String address;
		public String address_id;
		public String message;
		public String status_lable;
		public String status;
		public String add_time;
		public String accept_time;
		public String complete_time;
	}
}

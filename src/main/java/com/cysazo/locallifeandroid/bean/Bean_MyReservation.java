/*
 * Holds a status flag, token and list of reservations; every reservation field, state included, is
 * a String.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_MyReservation {

	public boolean status;
	public String token;
	public List<ReservationContent> data;
	
	public class ReservationContent{
		public String id;
		public String order_no;
		public String service_class_name;
		public String service_time;
		public String add_time;
		public String service_state;
		public String service_state_text;
	}
}

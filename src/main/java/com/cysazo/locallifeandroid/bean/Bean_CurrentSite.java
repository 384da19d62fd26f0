/*
 * Holds a status flag and one site record whose fields, coordinates and status included, are all
 * stored as Strings.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_CurrentSite {
	public boolean status;
	public Data data;
	
	public static class Data{
		public String id;
		public String parent_id;
		public String manager_id;
		public String name;
		public String code;
		public String address;
		public String longitude;
		public String latitude;
		public String tel;
		public String fax;
		public String email;
		public String is_default;
		public String add_time;
		public String status;
		public String sort_id;
	}
}

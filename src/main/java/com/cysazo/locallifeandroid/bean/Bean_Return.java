/*
 * Holds a status flag, token and one return record with int type, reason and status codes, an
 * amount, site contact, express details and String timestamps.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_Return {

	public boolean status;
	public String token;
	public ReturnContent data;
	
	public class ReturnContent{
		public int id;
		public String add_time;
		public String ordertext;
		public int order_id;
		public int return_type;
		public int status;
		public double order_amount;
		public int reason;
		public String remark;
		public String site_name;
		public String site_tel;
		public String express_code;
		public String express_name;
		public String confirm_time;
		public String complate_time;
		public String uexpress_time;
		public String sexpress_time;
	}
}

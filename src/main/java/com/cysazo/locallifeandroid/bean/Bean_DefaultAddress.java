/*
 * Holds a status flag, token and a single address record; both the outer and nested classes are
 * Serializable.
 */
package com.cysazo.locallifeandroid.bean;

import java.io.Serializable;

public class Bean_DefaultAddress implements Serializable{

	public boolean status;
	public String token;
	public DefaultAddressContent data;
	
	public class DefaultAddressContent implements Serializable{
		public int id;
		public int uid;
		public String consignee;
		public int isdefault;
		public int regionid;
		public String latitude;
		/**
		 * Spelled lontitude here, unlike longitude in Bean_Address.
		 */
		public String lontitude;
		public String phone;
		public String mobile;
		public String address;
		public String zipcode;
		public String email;
	}

}

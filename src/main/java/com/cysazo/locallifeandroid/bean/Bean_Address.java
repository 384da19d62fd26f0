/*
 * Holds a status flag, token and list of address entries in public fields, with no logic.
 */
package com.cysazo.locallifeandroid.bean;

import java.io.Serializable;
import java.util.List;

public class Bean_Address implements Serializable{
	
	public boolean status;
	public String token;
	public List<AddressContent> data;
	
	/**
	 * Inner and non-static, so serializing an entry also writes its enclosing Bean_Address.
	 */
	public class AddressContent implements Serializable{
		public String address;
		public String consignee;
		public String mobile;
		public String latitude;
		public String longitude;
		public int uid;
		public int id;
		public int isdefault;
	}

}

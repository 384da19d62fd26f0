/*
 * Holds a status flag, token and a cart split into per-shop Bean_Parent groups.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_ShopCart {
	
	public boolean status;
	public String token;
	public List<Bean_Parent> data;
}

/*
 * Plain holder for an order's contact, address, payment and cart fields, plus its list of
 * Bean_Parent shop orders.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class ClientOrder {
	
	public String accept_name;
	public String mobile;
	public String address;
	public String payment_id;
	public String address_id;
	public String CartIds;
	public List<Bean_Parent> shopOrders;
}

/*
 * One cart line item as Serializable public fields: shop, product and variant ids, unit price,
 * quantity, stock counts, fees and a selection flag, with no logic.
 */
package com.cysazo.locallifeandroid.bean;

import java.io.Serializable;

public class Bean_Goods implements Serializable{

	public int id;
	public int shop_id;
	public String shop_name;
	public int product_id;
	public double price;
	public String product_name;
	public String product_code;
	public String specification_name;
	public String img_url;
	public int quantity;
	public int specification_id;
	public boolean isSelect;
	public double express_fee;
	public int user_id;
	public int total_inventory;
	public boolean is_slide;
	public double pinkage_money;
	public int spec_inventory;
	public boolean is_coupon;
}

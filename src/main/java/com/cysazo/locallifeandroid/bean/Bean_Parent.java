/*
 * Groups one shop's share of a cart: shop identity, the goods in cart_goods, fee, coupon, message
 * and delivery choice, plus selection and edit flags and a running total. The constructor fills
 * the order-related fields, and total_amount is read and written through setParentMoney and
 * getParentMoney.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_Parent {
	
	public int shop_id;
	public String shop_name;
	public boolean is_slide;
	
	public boolean isSelected;
	public double total_amount;
	public double express_fee;
	public int user_conpon_id;
	public String message;
	public int express_id;
	/**
	 * Held as an int here, while Bean_Goods keeps pinkage_money as a double.
	 */
	public int pinkage_money;
	public boolean isEdit;
	public List<Bean_Goods> cart_goods;
	public double useElecGoodsMoney;
			
	/**
	 * Leaves isSelected, isEdit and is_slide false, total_amount and pinkage_money 0, and
	 * cart_goods null.
	 */
	public Bean_Parent(int shop_id,String shop_name,double express_fee,int user_conpon_id,
			String message,int express_id,double useElecGoodsMoney){
		super();
		this.shop_id = shop_id;
		this.shop_name = shop_name;
		this.express_fee = express_fee;
		this.user_conpon_id = user_conpon_id;
		this.message = message;
		this.express_id = express_id;
		this.useElecGoodsMoney = useElecGoodsMoney;
	}
	
	/**
	 * Overwrites the total rather than adding to it.
	 */
	public void setParentMoney(double money){
		this.total_amount = money;
	}
	
	public double getParentMoney(){
		return total_amount;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public double getExpress_fee() {
		return express_fee;
	}

	public void setExpress_fee(double express_fee) {
		this.express_fee = express_fee;
	}

	public int getUser_conpon_id() {
		return user_conpon_id;
	}

	public void setUser_conpon_id(int user_conpon_id) {
		this.user_conpon_id = user_conpon_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getExpress_id() {
		return express_id;
	}

	public void setExpress_id(int express_id) {
		this.express_id = express_id;
	}
}

/*
 * Tracks one delivery option: a name, a cost and a selection flag, read and written through plain
 * accessors.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_Delivery {

	public String deliveryName;
	public boolean isSelected;
	public double deliveryMoney;
	public double lastDeliveryMoney;
	
	/**
	 * isSelected starts false and lastDeliveryMoney starts at 0.0; none of the methods here change
	 * the latter.
	 */
	public Bean_Delivery(String deliveryName,double deliveryMoney){
		super();
		this.deliveryName = deliveryName;
		this.deliveryMoney = deliveryMoney;
	}
	
	public void setDeliveryMoney(double money){
		this.deliveryMoney = money;
	}
	
	public double getDeliveryMoney(){
		return deliveryMoney;
	}
	
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
	
	public boolean getSelected(){
		return isSelected;
	}
}

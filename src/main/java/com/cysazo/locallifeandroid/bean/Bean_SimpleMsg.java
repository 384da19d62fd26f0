/*
 * Plain fields: a status flag, token, message text and data as one String.
 */
package com.cysazo.locallifeandroid.bean;

//单个字符串信息的返回
public class Bean_SimpleMsg {

	public boolean status;
	public String token;
	public String data;
	public String msg;
}

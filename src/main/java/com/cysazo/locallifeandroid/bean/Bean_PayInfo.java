/*
 * Holds a status flag, message and one String payload in data.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_PayInfo {
	public boolean status;
	public String data;
	public String msg;
}

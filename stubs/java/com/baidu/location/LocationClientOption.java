/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options are kept, nothing more.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public LocationMode locationMode;
	public String coorType;
	public boolean openGps;
	public int scanSpan;
	public boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}
}

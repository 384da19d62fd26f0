/*
 * Holds a status flag and list of sites, each an id and name.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_StationInfo {

	public boolean status;
	public List<SiteInfo> data;
	
	public static class SiteInfo{
		public String id;
		public String name;
	}
}

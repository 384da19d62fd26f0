/*
 * Holds a status flag and list of entries, each a name with an integer value and type.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_SearchBefore {
	
	public boolean status;
	public List<SearchData> data;
	
	public static class SearchData{
		public String name;
		public int value;
		public int type;
	}

}

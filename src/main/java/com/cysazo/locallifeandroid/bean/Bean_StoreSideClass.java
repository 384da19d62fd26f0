/*
 * Holds a status flag and a list of entries, each made of an id and a title.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_StoreSideClass {

	public List<ClassData> data;
	public boolean status;

	public static class ClassData {
		public String id;
		public String title;
	}
}

/*
 * Holds a status flag, token and list of entries, each an integer value with a remark and time.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_MyGrade {

	public boolean status;
	public String token;
	public List<MyGradeList> data;
	
	public class MyGradeList{
		public int id;
		public int value;
		public String user_name;
		public String remark;
		public String add_time;
	}
}

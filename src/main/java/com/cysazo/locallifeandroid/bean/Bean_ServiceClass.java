/*
 * Holds a status flag and list of service categories; every field, flags and sort order included,
 * is a String.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_ServiceClass {
	
	public boolean status;
	public List<ServiceClassData> data;
	
	public static class ServiceClassData{
		public String id;
		public String name;
		public String title;
		public String status;
		public String icon_url;
		public String system_service_id;
		public String site_id;
		public String is_using;
		public String sort_id;
	}
}

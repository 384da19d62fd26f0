/*
 * Holds a status flag, message and list of workers; each worker has distance, coordinates held as
 * doubles, state fields and a list of offered services with icon and name.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_ServiceList {
	
	public boolean status;
	public String msg;
	public List<WorkerList> data;
	
	public static class WorkerList{
		public String id;
		public String service_id;
		public String nick_name;
		public String distance;
		public List<ServiceList> service;
		public String avatar;
		public String source;
		public String worker_state;
		public String status;
		public double latitude;
		public double longitude;
		public String user_category;
		public String worker_type;
	}
	
	public static class ServiceList{
		public String icon_url;
		public String name;
	}
}

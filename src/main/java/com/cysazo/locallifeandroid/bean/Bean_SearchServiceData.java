/*
 * Holds a status flag and a data object wrapping a list of workers, each with distance,
 * coordinates, state and a list of offered services.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_SearchServiceData {
	public boolean status;
	public Data data;
	
	public static class Data{
		public List<ServiceList>list;
	}
	
	/**
	 * Same fields as Bean_ServiceList.WorkerList, but a distinct type.
	 */
	public static class ServiceList{
		public String id;
		public String service_id;
		public String nick_name;
		public String distance;
		public List<Services> service;
		public String avatar;
		public String source;
		public String worker_state;
		public String status;
		public double latitude;
		public double longitude;
		public String user_category;
		public String worker_type;
	}
	
	public static class Services{
		public String icon_url;
		public String name;
	}
}

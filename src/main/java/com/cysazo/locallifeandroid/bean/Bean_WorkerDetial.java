/*
 * Plain data holder for one worker's details: a status flag and a WorkerInfo object. Every
 * WorkerInfo field is a string except two lists, serviceList of ServiceClass entries (icon URL,
 * name, id) and setState of name-value pairs. None of the nested classes carries any behaviour.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_WorkerDetial {

	public WorkerInfo data;
	public boolean status;

	public static class WorkerInfo {
		public String address;
		public String avatar;
		public String commentNum;
		public String headUrl;
		public String introduce;
		public String mobile;
		public String nick_name;
		public List<ServiceClass> serviceList;
		public String serviceTime;
		public String service_area;
		public List<SetState> setState;
		public String status;
		public String telphone;
		public String usertype;
		public String worker_state;
	}

	public static class ServiceClass {
		public String icon_url;
		public String name;
		public String service_id;
	}

	public static class SetState {
		public String name;
		public String value;
	}
}

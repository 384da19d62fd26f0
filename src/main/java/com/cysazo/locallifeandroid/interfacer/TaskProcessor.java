package com.cysazo.locallifeandroid.interfacer;

/**
 * Callback for async requests; flag tells which request this reply answers.
 */
public interface TaskProcessor {
	/**
	 * 处理数据
	 * @param dataString 服务器返回的数据
	 * @param flag 标示
	 * */
	public void getData(String dataString, int flag); 
}

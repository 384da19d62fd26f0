/*
 * Carries a map from string keys to Bean_Goods lists in its own field, which is set with setMap
 * and read with getMap. The entries of the HashMap it extends are separate, and these methods
 * never touch them.
 */
package com.cysazo.locallifeandroid.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("serial")
public class SerializableMap extends HashMap implements Serializable {  
	private HashMap<String, List<Bean_Goods>> map;

	public HashMap<String, List<Bean_Goods>> getMap() {
		return map;  
	}  
	public void setMap(HashMap<String, List<Bean_Goods>> map) {  
		this.map = map;  
	}
}

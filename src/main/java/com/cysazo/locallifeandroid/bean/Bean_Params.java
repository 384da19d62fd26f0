/*
 * Key-value pair ordered by its key.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_Params implements Comparable<Bean_Params>{

	public String key;
	public String value;
	@Override
	public int compareTo(Bean_Params another) {
		
		String v1=this.key.substring(0);
		String v2=another.key.substring(0);
		// Compares keys only, in String order, so two pairs with equal keys but different values
		// compare as 0.
		return v1.compareTo(v2);
	}
}

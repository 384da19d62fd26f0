/*
 * Wraps one Bean_Evaluate.CommentContent, which needs a Bean_Evaluate instance to construct.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_EvaluateDetail {

	public boolean status;
	public String token;
	public Bean_Evaluate.CommentContent data;
}

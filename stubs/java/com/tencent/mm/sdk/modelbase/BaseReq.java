/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
	public String openId;
}

/*
 * WeChat payment settings as string constants; APP_ID is read when the API is created and
 * registered.
 */
package com.cysazo.locallifeandroid.wxpay;

/**
 * 微信支付参数
 */
public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";
}

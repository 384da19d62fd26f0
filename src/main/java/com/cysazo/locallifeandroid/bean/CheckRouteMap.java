package com.cysazo.locallifeandroid.bean;

/**
 * 路线查看页用的路线数据（目前没有字段）
 */
public class CheckRouteMap {
}

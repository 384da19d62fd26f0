/*
 * Stand-in for the Baidu map SDK POI search (com.baidu.mapapi.search.poi): details of one place
 * (never asked for by the app).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}

/*
 * Stand-in for the Baidu map SDK POI search (com.baidu.mapapi.search.poi): receives the answers.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}

/*
 * Stand-in for the Baidu map SDK POI search (com.baidu.mapapi.search.poi): one page of places.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private List<PoiInfo> pois;

	PoiResult(List<PoiInfo> pois) {
		this.pois = pois;
	}

	/** null when nothing was found */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}

/*
 * Stand-in for the Baidu map SDK POI search (com.baidu.mapapi.search.poi): searches the short
 * place list below (sample places in Zhengzhou, coordinates approximate) for the city and a
 * keyword in the name or address, and answers the listener on the main thread with the page
 * asked for.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	/** city, name, address, latitude, longitude */
	private static final String[][] PLACES = {
			{ "郑州", "郑州市人民政府", "中原区中原西路", "34.7466", "113.6253" },
			{ "郑州", "绿城广场", "中原区中原中路", "34.7468", "113.6440" },
			{ "郑州", "碧沙岗公园", "中原区建设东路与嵩山北路交叉口", "34.7560", "113.6380" },
			{ "郑州", "郑州市中心医院", "中原区桐柏路", "34.7540", "113.6150" },
			{ "郑州", "桐柏路地铁站", "中原区中原路与桐柏路交叉口", "34.7476", "113.6180" },
			{ "郑州", "秦岭路地铁站", "中原区中原路与秦岭路交叉口", "34.7475", "113.6060" },
			{ "郑州", "中原万达广场", "中原区中原路与秦岭路交叉口", "34.7460", "113.6030" },
			{ "郑州", "建设路小区", "中原区建设西路", "34.7580", "113.6200" },
			{ "郑州", "棉纺路菜市场", "中原区棉纺西路", "34.7530", "113.6100" },
			{ "郑州", "西流湖公园", "中原区西四环与中原路交叉口", "34.7600", "113.5720" },
			{ "郑州", "郑州大学(南校区)", "二七区大学北路", "34.7398", "113.6370" },
			{ "郑州", "嵩山路小学", "二七区嵩山南路", "34.7400", "113.6360" },
			{ "郑州", "二七纪念塔", "二七区二七广场", "34.7538", "113.6640" },
			{ "郑州", "人民公园", "二七区二七路", "34.7595", "113.6580" },
			{ "郑州", "郑州火车站", "二七区二马路", "34.7457", "113.6583" } };

	private OnGetPoiSearchResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (String[] place : PLACES) {
			boolean inCity = option.city == null || place[0].contains(option.city)
					|| option.city.contains(place[0]);
			boolean matches = option.keyword == null || place[1].contains(option.keyword)
					|| place[2].contains(option.keyword);
			if (inCity && matches) {
				PoiInfo info = new PoiInfo();
				info.city = place[0];
				info.name = place[1];
				info.address = place[2];
				info.location = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
				found.add(info);
			}
		}
		int from = option.pageNum * option.pageCapacity;
		final PoiResult result;
		if (from >= found.size()) {
			result = new PoiResult(null);
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result = new PoiResult(new ArrayList<PoiInfo>(
					found.subList(from, Math.min(found.size(), from + option.pageCapacity))));
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** answers still on their way are dropped */
	public void destroy() {
		listener = null;
	}
}

/*
 * Tests the points screen. The total comes from the stored preference, not the server. The history
 * is read from the stub "points" table 15 rows at a time, and the load-more footer fetches the
 * rest.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.google.gson.JsonObject;

import stubserver.Db;

public class MyGradeTest extends PersonalTestBase {

	@Test
	public void showsTotalAndHistoryPaged() throws Exception {
		loginCustomer();
		// The screen shows this stored value, so the total asserted below is 120 whatever the
		// table holds.
		AppPreference.setUserPoint(app, 120);
		// Ids 20 to 29 make ten copies of point row 2. With the seeded rows, the history reaches
		// 17 entries: 15 on page one and 2 more after the footer is tapped.
		for (int i = 20; i < 30; i++) {
			JsonObject r = row("points", 2).deepCopy();
			r.addProperty("id", i);
			Db.table("points").add(r);
		}
		MyGrade g = open(MyGrade.class, new Intent()).get();
		assertEquals("120", text(view(g), R.id.tv_my_total_grade));
		ListView list = (ListView) g.findViewById(R.id.lv_my_grade);
		waitUntil(() -> count(list) == 15);
		// Row 0 is the newest entry, given as name, time and points joined by spaces.
		assertEquals("每日签到 2016-05-02 08:10 5", texts(row(list, 0)));
		click(footer(list).findViewById(R.id.xlistview_footer_content));
		waitUntil(() -> count(list) == 17);
		// Row 10 is one of the seeded entries, a negative redemption, which is now past the
		// copies.
		assertEquals("积分兑换 2016-05-12 12:00 -10", texts(row(list, 10)));
		assertEquals("注册赠送 2016-05-01 08:00 50", texts(row(list, 16)));
	}
}

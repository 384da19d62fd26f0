/*
 * Tests the screen that lists a worker's reviews, opened with worker id "1". The first test copies
 * review 1 into new rows of the stub "worker_comments" table and checks that the list shows them
 * newest first and pages through them with the load-more footer. The second test checks that a
 * recycled row view drops the photo of the review it showed before. Seeding happens before the
 * activity is built, because the activity reads the table as it starts.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.google.gson.JsonObject;

import stubserver.Db;

public class EvaluateListTest extends WorkerTestBase {

	@Test
	public void aWorkersReviewsPageByPage() throws Exception {
		// Review 1 plus these 15 copies make 16 reviews. The first page holds 15 of them, and the
		// footer fetches the 16th.
		for (int i = 0; i < 15; i++) {
			JsonObject c = Db.find("worker_comments", "id", "1").deepCopy();
			// The copy needs a fresh id so the table keeps one row per id. The id also orders the
			// copies after the seeded review.
			c.addProperty("id", Db.nextId("worker_comments") + "");
			c.addProperty("content", "好评" + i);
			Db.table("worker_comments").add(c);
		}
		EvaluateList a = Robolectric.buildActivity(EvaluateList.class,
				new Intent(app, EvaluateList.class).putExtra("id", "1")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_evaluate);
		waitUntil(() -> rows(list).size() == 15);
		// Row text comes from the visible TextViews of the row, joined by spaces, so the
		// reviewer's name comes before the date.
		assertTrue(rows(list).get(0).startsWith("小明 2016-"));
		// The last copy, "好评14", has the highest id and is shown on top. This means the newest
		// review comes first.
		assertTrue(rows(list).get(0).endsWith("好评14"));
		// Tapping the footer asks for the next page, which here holds only the seeded review.
		click(list.findViewById(R.id.xlistview_footer_content));
		waitUntil(() -> rows(list).size() == 16);
		// The original review, the oldest, ends up as row 15 at the end of page two.
		assertTrue(rows(list).get(15).endsWith("王师傅准时上门，洗衣机修好了，很专业。"));
	}

	@Test
	public void aReviewWithoutAvatarShowsNoEarlierPhoto() throws Exception {
		// This copy has a higher id than review 1, so it becomes row 0 and review 1 moves to row
		// 1.
		JsonObject c = Db.find("worker_comments", "id", "1").deepCopy();
		c.addProperty("id", Db.nextId("worker_comments") + "");
		c.addProperty("avatar", "");
		Db.table("worker_comments").add(c);
		EvaluateList a = Robolectric.buildActivity(EvaluateList.class,
				new Intent(app, EvaluateList.class).putExtra("id", "1")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_evaluate);
		waitUntil(() -> rows(list).size() == 2);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// the older review's row with its photo shown (image URLs are not served here: set by hand)
		View v = adapter.getView(1, null, list);
		ImageView photo = (ImageView) v.findViewById(R.id.riv_user_photo);
		// The photo is set before the view is reused, so a photo still shown afterwards could only
		// be left over from this row.
		photo.setImageResource(R.drawable.user_icon);
		// that row reused for the newest review, which has no avatar
		adapter.getView(0, v, list);
		// For an empty avatar the adapter has to clear the recycled ImageView. Otherwise the older
		// review's picture would stay on the newest row.
		assertNull(photo.getDrawable());
	}
}

/*
 * Tests the comment list screen for goods 1 against the stub server's goods_comments table. The
 * first test reads the rendered rows and opens a photo viewer from one of them. The second grows
 * the table to 17 rows and pages through them with the list footer. Between footer clicks it
 * switches the server address through the locallife.server system property, to an unreachable port
 * and to a wrong path. This checks that failed page loads leave the footer usable.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.dialog.CheckBigPhoto;
import com.cysazo.locallifeandroid.view.XListView;
import com.google.gson.JsonObject;

import stubserver.BackendServer;
import stubserver.Db;

public class EvaluateGoodsListTest extends MallTestBase {

	@Test
	public void listsTheCommentsNewestFirstAndOpensAPhoto() throws Exception {
		Intent i = new Intent(app, EvaluateGoodsList.class).putExtra("id", "1").putExtra("isGoods", true);
		EvaluateGoodsList a = Robolectric.buildActivity(EvaluateGoodsList.class, i).setup().get();
		XListView list = (XListView) a.findViewById(R.id.lv_evaluate);
		// The count leaves out XListView's header and footer rows, so 2 means the two seeded
		// comments.
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		// Position 0 is the header row, so position 1 is the first comment, expected to be the
		// newest.
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("小明", text(newest, R.id.tv_user_name));
		assertEquals("第二次买了，个头均匀。", text(newest, R.id.txt_comment_content));
		assertEquals("购买型号: 5kg装", text(newest, R.id.txt_type));
		assertEquals(4, (int) ((RatingBar) newest.findViewById(R.id.ratingBar)).getRating());
		// Laying the activity out creates real child views for getChildAt; child 2 is the second
		// comment after the header.
		layout(a);
		View older = list.getChildAt(2);
		LinearLayout photos = (LinearLayout) older.findViewById(R.id.ll_photo_content);
		assertEquals(1, photos.getChildCount());
		photos.getChildAt(0).performClick();
		// Clicking a thumbnail is expected to show a CheckBigPhoto popup, read back as the latest
		// popup window.
		PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(viewer instanceof CheckBigPhoto && viewer.isShowing());
}

	/**
	 * Number of comment rows, leaving out XListView's header and footer rows.
	 */
	private static int shown(XListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void pullsUpForTheNextPageAlsoAfterFailedOnes() throws Exception {
		// 15 more comments on the apple: 17, two pages
		JsonObject comment = Db.where("goods_comments", "product_id", "1").get(0);
		// Each copy takes a fresh id from Db.nextId, so the 15 copies plus the 2 seeded rows make
		// 17 distinct comments.
		for (int n = 0; n < 15; n++) {
			JsonObject copy = comment.deepCopy();
			copy.addProperty("id", Db.nextId("goods_comments"));
			Db.table("goods_comments").add(copy);
		}
		Intent i = new Intent(app, EvaluateGoodsList.class).putExtra("id", "1").putExtra("isGoods", true);
		EvaluateGoodsList a = Robolectric.buildActivity(EvaluateGoodsList.class, i).setup().get();
		XListView list = (XListView) a.findViewById(R.id.lv_evaluate);
		// The first page holds 15 rows, and the other 2 need a footer click.
		waitUntil(() -> shown(list) == 15);
		// The footer sits at the last adapter position; its content and progress views are found
		// once and reused for every click.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		View more = footer.findViewById(R.id.xlistview_footer_content);
		View progress = footer.findViewById(R.id.xlistview_footer_progressbar);

		// no server reached, then an error page in place of the reply
		System.setProperty("locallife.server", "http://127.0.0.1:1");
		// Port 1 on localhost refuses the connection, so the test only waits for the progress bar
		// to hide again.
		more.performClick();
		waitUntil(() -> progress.getVisibility() == View.GONE);
		// Against the gateway path the app is expected to show the list-failure toast and hide the
		// progress bar.
		System.setProperty("locallife.server", BackendServer.url + "/gateway");
		more.performClick();
		waitForToast("获取评价列表失败，请稍候重试");
		assertEquals(View.GONE, progress.getVisibility());

		// Back on the plain base URL, the third click loads the last 2 rows, and with none left
		// the footer content is hidden.
		System.setProperty("locallife.server", BackendServer.url);
		more.performClick();
		waitUntil(() -> shown(list) == 17);
		assertEquals(View.GONE, more.getVisibility());
	}
}

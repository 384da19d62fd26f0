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

public class EvaluateGoodsListTest extends MallTestBase {

	@Test
	public void listsTheCommentsNewestFirstAndOpensAPhoto() throws Exception {
		Intent i = new Intent(app, EvaluateGoodsList.class).putExtra("id", "1").putExtra("isGoods", true);
		EvaluateGoodsList a = Robolectric.buildActivity(EvaluateGoodsList.class, i).setup().get();
		XListView list = (XListView) a.findViewById(R.id.lv_evaluate);
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("小明", text(newest, R.id.tv_user_name));
		assertEquals("第二次买了，个头均匀。", text(newest, R.id.txt_comment_content));
		assertEquals("购买型号: 5kg装", text(newest, R.id.txt_type));
		assertEquals(4, (int) ((RatingBar) newest.findViewById(R.id.ratingBar)).getRating());
		layout(a);
		View older = list.getChildAt(2);
		LinearLayout photos = (LinearLayout) older.findViewById(R.id.ll_photo_content);
		assertEquals(1, photos.getChildCount());
		photos.getChildAt(0).performClick();
		PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(viewer instanceof CheckBigPhoto && viewer.isShowing());
}
}

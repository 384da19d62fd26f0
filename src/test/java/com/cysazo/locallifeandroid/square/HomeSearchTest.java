package com.cysazo.locallifeandroid.square;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;

import stubserver.Db;

public class HomeSearchTest extends AppTestBase {

	private PopupWindow popup() {
		return shadowOf((Application) app).getLatestPopupWindow();
	}

	/** the category rows that the popup draws (its window's layout pass is done here) */
	private String rows() {
		View content = popup().getContentView();
		// A fixed 480x320 pass lets the ListView create its rows; without a layout it has no
		// children.
		content.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY));
		content.layout(0, 0, 480, 320);
		ListView list = (ListView) content.findViewById(R.id.list_search_class);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			out.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_class_name)).getText())
					.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_class_count)).getText()).append(' ');
		return out.toString().trim();
	}

	/** submits the keyword; the popup opens and is drawn before the backend answers */
	private void search(HomeSearch a, String keyword) {
		EditText edt = (EditText) a.findViewById(R.id.edt_search_content);
		edt.setText(keyword);
		// Holding the lock on Db.class while searching, opening and drawing the popup keeps the
		// backend's answer until after.
		synchronized (Db.class) {
			edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			shadowOf(Looper.getMainLooper()).idle();
			rows();
		}
	}

	@Test
	public void popupAsksForTheCategoryOrClosesForOne() throws Exception {
		loginCustomer();
		ActivityController<HomeSearch> c = Robolectric.buildActivity(HomeSearch.class).setup();
		HomeSearch a = c.get();
		// only workers match: nothing to pick, the popup closes
		search(a, "师傅");
		// The popup closes when there is no category to pick.
		waitUntil(() -> !popup().isShowing());

		search(a, "电");
		waitUntil(() -> rows().equals("服务约2个结果 商家约1个结果 商品约1个结果"));
		((ListView) popup().getContentView().findViewById(R.id.list_search_class)).performItemClick(null, 1, 0);
		assertFalse(popup().isShowing());

		// back in the foreground, the popup shows the counts of the next search
		c.pause().stop().restart().start().resume();
		search(a, "果");
		// The counts come from this search, not from the one before.
		waitUntil(() -> rows().equals("服务约0个结果 商家约1个结果 商品约3个结果"));
	}
}

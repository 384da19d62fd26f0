/*
 * Tests keyword search of workers: a search fills the list a page at a time and a tap opens a
 * worker. Later searches replace the results, and the delete icon clears both the list and the
 * search box.
 */
package com.cysazo.locallifeandroid.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.view.XListView;

public class SearchActivityTest extends AppTestBase {

	/**
	 * Counts data rows only, leaving out the list's header and footer views.
	 */
	private static int rows(XListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Fires the search the way the keyboard's search key does, with the field focused both on the
	 * view and in the shadow activity.
	 */
	private static void search(SearchActivity a, String keyword) {
		EditText edt = (EditText) a.findViewById(R.id.edt_search);
		edt.requestFocus();
		shadowOf(a).setCurrentFocus(edt);
		edt.setText(keyword);
		edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void workerKeywordSearch() throws Exception {
		loginCustomer();
		ServiceDetialTest.addWorkers(14);
		final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final XListView list = (XListView) a.findViewById(R.id.listview);
		search(a, "师傅");
		// The first page stops at 15 rows, and the pull-up adds the one row left.
		waitUntil(() -> rows(list) == 15);
		ServiceDetialTest.pullUp(list);
		waitUntil(() -> rows(list) == 16);

		// Positions include header views; the row at position 1 opens worker 1.
		list.performItemClick(null, 1, 0);
		Intent worker = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkerDetial.class.getName(), worker.getComponent().getClassName());
		assertEquals("1", worker.getStringExtra("id"));

		search(a, "保洁");
		waitUntil(() -> rows(list) == 1);
		search(a, "没有这个人");
		waitUntil(() -> rows(list) == 0);

		search(a, "保洁");
		waitUntil(() -> rows(list) == 1);
		a.findViewById(R.id.img_del).performClick();
		assertEquals(0, rows(list));
		assertEquals("", ((EditText) a.findViewById(R.id.edt_search)).getText().toString());
	}
}

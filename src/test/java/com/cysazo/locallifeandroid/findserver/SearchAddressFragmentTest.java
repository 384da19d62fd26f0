/*
 * Checks the place search opened from the add-address form. Typing fills a list of places, the
 * footer asks for further pages, and only the answer to the latest query is shown. Tapping a place
 * closes the search and writes the place's name into the form that opened it.
 */
package com.cysazo.locallifeandroid.findserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.personal.AddAddress;
import com.cysazo.locallifeandroid.personal.WorkerTestBase;

public class SearchAddressFragmentTest extends WorkerTestBase {

	@Test
	public void searchPlacesAndHandOneToAddAddress() throws Exception {
		loginCustomer();
		AddAddress add = Robolectric.buildActivity(AddAddress.class).setup().get();
		click(add, R.id.txt_location);
		SelectAddress a = next(add, SelectAddress.class);
		((EditText) a.findViewById(R.id.edt_search)).setText("区");
		// tapping 搜索 before the answer came: the list is filled once
		a.findViewById(R.id.btn_search).performClick();
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitUntil(() -> rows(list).size() == 15);
		assertEquals("郑州市人民政府 中原区中原西路", rows(list).get(0));
		// the second page is empty: the footer stops loading
		click(list.findViewById(R.id.xlistview_footer_content));
		waitUntil(() -> texts(a.findViewById(R.id.ll_content)).contains("抱歉,未找到结果"));
		// When a page comes back empty, the footer's progress bar is hidden as well as the
		// not-found message shown.
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());

		// typed quickly: the answer for "绿" is dropped
		((EditText) a.findViewById(R.id.edt_search)).setText("绿");
		((EditText) a.findViewById(R.id.edt_search)).setText("绿城");
		waitUntil(() -> rows(list).size() == 1);
		// The tap finishes the search screen; the name then appears in the add-address form, read
		// from add and not from a.
		list.performItemClick(row(list, 0), 1, 0);
		assertTrue(a.isFinishing());
		assertEquals("绿城广场", text(add, R.id.txt_location));
	}
}

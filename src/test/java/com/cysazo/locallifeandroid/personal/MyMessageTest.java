/*
 * Tests the message list of user 1, as seeded in the note below. It checks paging, the unread red
 * dot, and that a tap opens the message page and marks it read. It also checks the swipe menu's
 * delete and mark-read items against the stub "messages" table. The helpers read the dot's
 * visibility and a message's is_read field, and tap a menu item found by its text.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;

import stubserver.Db;

/** Seed: messages 1-17 of user 1, newest first; 17, 16, 12 and 5 unread. */
public class MyMessageTest extends PersonalTestBase {

	/**
	 * Returns the visibility of the row's red dot: View.VISIBLE is 0 and View.GONE is 8.
	 */
	private static int dot(ListView list, int i) {
		return row(list, i).findViewById(R.id.img_red_circle).getVisibility();
	}

	/**
	 * Reads is_read straight from the stub table, so it shows what the server stored rather than
	 * what the list shows.
	 */
	private static String read(int id) {
		return Db.str(row("messages", id), "is_read");
	}

	/** taps the item of a row's swipe menu */
	private static void menu(ListView list, int i, String item) {
		ArrayList<View> found = new ArrayList<View>();
		// The item is found by its shown text, and the first match is tapped. If no view has that
		// text, get(0) throws.
		row(list, i).findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
		click(found.get(0));
	}

	@Test
	public void listsReadsAndDeletesMessages() throws Exception {
		loginCustomer();
		MyMessage m = open(MyMessage.class, new Intent()).get();
		ListView list = (ListView) m.findViewById(com.garlerix.androideffects.R.id.xListView);
		waitUntil(() -> count(list) == 15);
		assertTrue(texts(row(list, 0)).endsWith("活动推荐（17） 2016-06-17 08:30 鲜果坊新品上架，满99元包邮。"));
		// Rows 0, 1 and 2 are messages 17, 16 and 15. The two unread ones show the dot (0) and the
		// read one hides it (8).
		assertEquals("0 0 8", dot(list, 0) + " " + dot(list, 1) + " " + dot(list, 2));
		click(footer(list).findViewById(R.id.xlistview_footer_content));
		waitUntil(() -> count(list) == 17);
		// a tap opens the message's page and marks it read
		list.performItemClick(null, 1, 0);
		assertEquals("17", nextIntent(m, MsgDetialWeb.class).getStringExtra("id"));
		waitUntil(() -> read(17).equals("1"));
		assertEquals(View.GONE, dot(list, 0));
		// the swipe menu deletes 16; 12, unread, is then row 4
		menu(list, 1, "删除");
		waitUntil(() -> count(list) == 16);
		assertNull(row("messages", 16));
		// After 16 is gone the rows run 17, 15, 14, 13, 12. So row 3 is message 13, which is read,
		// and row 4 is message 12, which is unread.
		assertEquals("8 0", dot(list, 3) + " " + dot(list, 4));
		menu(list, 4, "已读");
		waitUntil(() -> read(12).equals("1"));
		assertEquals(View.GONE, dot(list, 4));
	}
}

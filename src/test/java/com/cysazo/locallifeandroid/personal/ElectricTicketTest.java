/*
 * Tests the coupon list of ElectricTicket: how each coupon state is shown, that ticked coupons are
 * deleted, and that a tick belongs to its coupon rather than to the row view showing it. Rows
 * follow the server's order, so at() finds a coupon's row from its index among user 1's coupons in
 * Db. color() reads the amount's text color, which tells usable coupons from used ones.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ElectricTicketAdapter;

import stubserver.Db;

/** Seed: user 1's coupons 1 and 2 usable (seed-mall), 101 used, 102 expired. */
public class ElectricTicketTest extends PersonalTestBase {

	private static int color(View row) {
		return ((TextView) row.findViewById(R.id.tv_ticket_money)).getCurrentTextColor();
	}

	/** the row of a coupon: the list is in the server's order */
	private static int at(int id) {
		// indexOf compares against the same Db objects, so the result is the coupon's position in
		// the list, or -1 if it is not user 1's.
		return Db.where("user_coupons", "user_id", "1").indexOf(row("user_coupons", id));
	}

	@Test
	public void listsByStateAndDeletesTicked() throws Exception {
		loginCustomer();
		ElectricTicket e = open(ElectricTicket.class, new Intent().putExtra("ELECTRIC", "personal")).get();
		ListView list = (ListView) e.findViewById(R.id.lv_electric_ticket);
		int n = Db.where("user_coupons", "user_id", "1").size();
		waitUntil(() -> count(list) == n);
		// Row 0 is usable coupon 1, and rows for 101 and 102 are found through at().
		View usable = row(list, 0), used = row(list, at(101)), expired = row(list, at(102));
		assertEquals("￥5.0 满50使用 鲜果坊 使用期限2016.01.01-2030.12.31", texts(usable));
		// Usable coupons show their amount in orange and used ones in light gray; only the expired
		// row shows the timeout mark.
		assertEquals(e.getResources().getColor(R.color.orange_selected), color(usable));
		assertEquals(e.getResources().getColor(R.color.gray_light_main_menu), color(used));
		assertEquals(View.GONE, usable.findViewById(R.id.iv_ticket_timeout).getVisibility());
		assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_ticket_timeout).getVisibility());
		// ticks 1 and 101, unticks 101, deletes
		click(usable.findViewById(R.id.cb_ticket));
		click(used.findViewById(R.id.cb_ticket));
		// Tapping 101 twice leaves it unticked, so the delete must remove only coupon 1.
		click(used.findViewById(R.id.cb_ticket));
		click(e.findViewById(R.id.btn_delete));
		waitUntil(() -> count(list) == n - 1);
		assertNull(row("user_coupons", 1));
		assertNotNull(row("user_coupons", 101));
	}

	private static CheckBox box(View row) {
		return (CheckBox) row.findViewById(R.id.cb_ticket);
	}

	@Test
	public void aTickStaysWithItsCoupon() throws Exception {
		loginCustomer();
		ElectricTicket e = open(ElectricTicket.class, new Intent().putExtra("ELECTRIC", "personal")).get();
		ListView list = (ListView) e.findViewById(R.id.lv_electric_ticket);
		int n = Db.where("user_coupons", "user_id", "1").size();
		waitUntil(() -> count(list) == n);
		ElectricTicketAdapter adapter = (ElectricTicketAdapter) list.getAdapter();
		// ticked, unticked, ticked again: the first coupon is held once
		View first = row(list, 0);
		click(box(first));
		click(box(first));
		click(box(first));
		// getPosition() holds the ticked row positions; three taps on row 0 must leave position 0
		// in it once, not twice.
		assertEquals(Arrays.asList(0), adapter.getPosition());
		// its row scrolled off and reused for the second coupon, then back
		assertFalse(box(adapter.getView(1, first, list)).isChecked());
		assertTrue(box(adapter.getView(0, first, list)).isChecked());
		click(e.findViewById(R.id.btn_delete));
		waitUntil(() -> count(list) == n - 1);
		assertNull(row("user_coupons", 1));
	}
}

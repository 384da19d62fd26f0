/*
 * Tests the address screen in both of its uses. Opened with ADDRESS set to "personal", it is
 * checked for setting the default, deleting, adding an address through the place search and
 * editing. Opened with no extra, a tap on a row returns that address to the caller. address()
 * joins consignee, address and the default flag from Db so a single assertion covers one stored
 * address.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.findserver.SelectAddress;
import com.google.gson.JsonObject;

import stubserver.Db;

/** Seed: user 1 has address 1 (default) and 2. */
public class AddressManageTest extends PersonalTestBase {

	private static String address(int id) {
		JsonObject a = row("addresses", id);
		return Db.str(a, "consignee") + " " + Db.str(a, "address") + " " + Db.str(a, "isdefault");
	}

	@Test
	public void managesAndPicksAddresses() throws Exception {
		loginCustomer();
		// The "personal" extra selects the managing mode; the picking mode below is opened with no
		// extra.
		ActivityController<AddressManage> controller = open(AddressManage.class,
				new Intent().putExtra("ADDRESS", "personal"));
		AddressManage m = controller.get();
		ListView list = (ListView) m.findViewById(R.id.lv_address);
		waitUntil(() -> count(list) == 2);
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_default_address)).isChecked());
		click(row(list, 1).findViewById(R.id.cb_default_address));
		waitForToast("设置默认地址成功！");
		// Ticking address 2's default box makes it "1" and turns address 1 to "0", so only one
		// address is default at a time.
		assertEquals("1 0", Db.str(row("addresses", 2), "isdefault") + " " + Db.str(row("addresses", 1), "isdefault"));
		click(row(list, 0).findViewById(R.id.iv_delete_address));
		waitForToast("删除地址成功！");
		// After address 1 is deleted, address 2 is row 0 and the new address becomes row 1.
		assertNull(row("addresses", 1));
		// a new default address, its place found by the place search
		click(m.findViewById(R.id.btn_bottom));
		AddAddress add = next(m, AddAddress.class);
		View v = view(add);
		type(v, R.id.et_name, "小红");
		type(v, R.id.et_phone_number, "13800000021");
		type(v, R.id.et_detail_address, "5号楼");
		click(add.findViewById(R.id.txt_location));
		SelectAddress search = next(add, SelectAddress.class);
		type(view(search), R.id.edt_search, "绿城广场");
		click(search.findViewById(R.id.btn_search));
		ListView places = (ListView) search.findViewById(R.id.listview);
		waitUntil(() -> count(places) > 0);
		// Picking place 1 fills the location, and the saved address is the place name and the
		// detail joined by an underscore.
		places.performItemClick(null, 1, 0);
		click(add.findViewById(R.id.cb_default_address));
		click(add.findViewById(R.id.btn_bottom));
		waitUntil(add::isFinishing);
		assertEquals("小红 绿城广场_5号楼 1", address(4));
		// Saving the new address as default clears the flag on address 2.
		assertEquals("0", Db.str(row("addresses", 2), "isdefault"));
		// edited without touching its default box
		controller.pause().resume();
		waitUntil(() -> count(list) == 2);
		click(row(list, 1).findViewById(R.id.iv_edit_address));
		AddAddress edit = next(m, AddAddress.class);
		// The edit form splits the stored "绿城广场_5号楼" back into its place and detail fields.
		assertEquals("绿城广场 5号楼", text(view(edit), R.id.txt_location) + " " + text(view(edit), R.id.et_detail_address));
		type(view(edit), R.id.et_name, "小红红");
		click(edit.findViewById(R.id.btn_bottom));
		waitUntil(edit::isFinishing);
		// Saving without touching the default box keeps the flag at 1.
		assertEquals("小红红 绿城广场_5号楼 1", address(4));
		// opened from checkout: a tap returns the address
		AddressManage pick = open(AddressManage.class, new Intent()).get();
		ListView rows = (ListView) pick.findViewById(R.id.lv_address);
		waitUntil(() -> count(rows) == 2);
		rows.performItemClick(null, 1, 1);
		// In picking mode the screen sets RESULT_OK and passes the address id, name, phone and
		// full address as string extras.
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent back = shadowOf(pick).getResultIntent();
		assertEquals("4 小红红 13800000021 绿城广场_5号楼", back.getStringExtra("addressId") + " "
				+ back.getStringExtra("userName") + " " + back.getStringExtra("userPhone") + " "
				+ back.getStringExtra("addressContent"));
	}
}

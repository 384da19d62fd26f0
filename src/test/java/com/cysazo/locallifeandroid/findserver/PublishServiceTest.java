/*
 * Walks the form for publishing a service request from a blank form to a stored server row. The
 * steps are choosing a category, the required-content notice, the date and time dialogs, picking
 * another address, and submitting. Each dialog is found by its fragment tag and driven through its
 * own views. The address list runs as a separate activity whose result is handed back with
 * receiveResult. The final checks read the newest pending reservation straight from the server's
 * table.
 */
package com.cysazo.locallifeandroid.findserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.personal.AddressManage;
import com.cysazo.locallifeandroid.personal.WorkerTestBase;
import com.garlerix.androideffects.timepicker.RadialPickerLayout;
import com.google.gson.JsonObject;

import stubserver.Db;

public class PublishServiceTest extends WorkerTestBase {

	@Test
	public void publishARequest() throws Exception {
		loginCustomer();
		PublishService a = Robolectric.buildActivity(PublishService.class).setup().get();
		ViewGroup categories = (ViewGroup) a.findViewById(R.id.ll_content);
		// Waits until the categories, the worker count for the default category and the default
		// contact name have all loaded; choosing the second category then changes the count.
		waitUntil(() -> categories.getChildCount() == 9 && text(a, R.id.txt_worker_count).equals("2")
				&& text(a, R.id.edt_user_name).equals("小明"));
		click(categories.getChildAt(1));
		waitUntil(() -> text(a, R.id.txt_worker_count).equals("1"));

		// Submitting before any content is typed only shows the notice and leaves the activity
		// open.
		click(a, R.id.btn_order);
		assertTrue(texts(a.findViewById(R.id.ll_notify)).contains("请填写服务内容"));
		((EditText) a.findViewById(R.id.edt_service_content)).setText("两室一厅日常保洁");
		// The date is three days from today; the same Calendar formats the expected service_time
		// at the end.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		click(a, R.id.txt_service_date);
		View dialog = a.getSupportFragmentManager().findFragmentByTag("datepicker").getView();
		((DatePicker) dialog.findViewById(R.id.animator)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(dialog.findViewById(R.id.done));
		click(a, R.id.txt_service_time);
		dialog = a.getSupportFragmentManager().findFragmentByTag("timepicker").getView();
		((RadialPickerLayout) dialog.findViewById(R.id.time_picker)).setTime(8, 5);
		((RadialPickerLayout) dialog.findViewById(R.id.time_picker_end)).setTime(17, 30);
		click(dialog.findViewById(R.id.done_button));
		assertEquals("8:05--17:30", text(a, R.id.txt_service_time));

		// another address, picked in the address list
		click(a, R.id.ll_address);
		Intent pick = shadowOf(a).getNextStartedActivity();
		AddressManage addresses = Robolectric.buildActivity(AddressManage.class, pick).setup().get();
		ListView lv = (ListView) addresses.findViewById(R.id.lv_address);
		waitUntil(() -> rows(lv).size() == 2);
		// Row 1 is the second address; its result replaces the default contact name and, as
		// checked later, the address id and phone sent with the order.
		lv.performItemClick(row(lv, 1), 1, 1);
		shadowOf(a).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("小明妈妈", text(a, R.id.edt_user_name));

		click(a, R.id.btn_order);
		waitForToast("发布成功");
		assertTrue(a.isFinishing());
		// The newest row with status 0 is taken as the one just published.
		List<JsonObject> mine = Db.where("reservations", "status", "0");
		JsonObject row = mine.get(mine.size() - 1);
		assertEquals("家庭保洁", Db.str(row, "service_class_name"));
		assertEquals("2", Db.str(row, "address_id"));
		assertEquals("13800000011", Db.str(row, "mobile"));
		// %tF formats the Calendar as year-month-day with dashes, followed here by the padded time
		// range.
		assertEquals(String.format("%tF 08:05-17:30", day), Db.str(row, "service_time"));
	}
}

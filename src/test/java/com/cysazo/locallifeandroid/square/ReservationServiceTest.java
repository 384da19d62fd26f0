/*
 * Drives the reservation form end to end: a logged-in customer opens the form for a worker, and
 * the prefilled address is checked against the stub database. Each missing field is then rejected
 * in turn before a valid order is placed. The test checks the new reservations row and follows the
 * started intent into MyReservation. There it scans the text of every XListView row in its view
 * pager until the new order number appears.
 */
package com.cysazo.locallifeandroid.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.personal.MyReservation;
import com.cysazo.locallifeandroid.view.XListView;
import com.google.gson.JsonObject;

import stubserver.Db;

public class ReservationServiceTest extends AppTestBase {

	/**
	 * Throws ClassCastException if the view with that id is not a TextView, and
	 * NullPointerException if root holds no view with that id.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** the message shown in the notification area, or "" */
	private static String notice(ReservationService a) {
		// Only the first child of the notification box is read, so an empty box gives "" instead
		// of an exception.
		ViewGroup box = (ViewGroup) a.findViewById(R.id.nify_content);
		return box.getChildCount() == 0 ? "" : ((TextView) box.getChildAt(0)).getText().toString();
	}

	/**
	 * Walks depth first, adding each TextView's text and a space; a view that is both a TextView
	 * and a ViewGroup adds its own text and then its children's.
	 */
	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView)
			out.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void bookingAWorker() throws Exception {
		loginCustomer();
		// The type extra starts with a space and names two services; the saved row below carries
		// only 家电维修, the first of them.
		Intent intent = new Intent().putExtra("name", "王师傅").putExtra("type", " 家电维修 电脑维修").putExtra("class", "个人")
				.putExtra("phone", "13800000002").putExtra("serId", "1").putExtra("workerId", "1");
		final ReservationService a = Robolectric.buildActivity(ReservationService.class, intent).setup().get();
		// The address fields fill in asynchronously, so the checks wait for non-empty text first.
		waitUntil(() -> text(a.getWindow().getDecorView(), R.id.edt_user_address).length() > 0);
		JsonObject address = Db.find("addresses", "id", "1");
		assertEquals(Db.str(address, "address"), text(a.getWindow().getDecorView(), R.id.edt_user_address));
		assertEquals(Db.str(address, "consignee"), text(a.getWindow().getDecorView(), R.id.edt_user_name));
		assertEquals("王师傅", text(a.getWindow().getDecorView(), R.id.txt_name));

		// Each click reports only the first field still missing, in the order content, date, time.
		a.findViewById(R.id.btn_order).performClick();
		assertEquals("请填写服务内容", notice(a));
		((EditText) a.findViewById(R.id.edt_service_content)).setText("空调不制冷");
		a.findViewById(R.id.btn_order).performClick();
		assertEquals("请填写服务日期", notice(a));
		// what the date and time pickers hand back
		a.onDateSet(null, 2030, 5, 1);
		assertEquals("2030-06-01", text(a.getWindow().getDecorView(), R.id.txt_service_date));
		a.findViewById(R.id.btn_order).performClick();
		assertEquals("请填写服务时间", notice(a));
		a.onTimeSet(null, 9, 0);
		a.onEndTimeSet(null, 11, 30);
		// The shown time keeps the hour unpadded (9:00), while the stored service_time checked
		// below pads it to 09:00.
		assertEquals("9:00--11:30", text(a.getWindow().getDecorView(), R.id.txt_service_time));

		// Counting before the order proves exactly one row was added, whatever the fixture already
		// holds.
		int before = Db.table("reservations").size();
		a.findViewById(R.id.btn_order).performClick();
		// The rows are checked only after the form starts finishing on success.
		waitUntil(a::isFinishing);
		// Rows are matched by the service text, so get(0) is the first row with that message.
		List<JsonObject> mine = Db.where("reservations", "message", "空调不制冷");
		assertEquals(before + 1, Db.table("reservations").size());
		JsonObject row = mine.get(0);
		assertEquals("1", Db.str(row, "service_user_id"));
		assertEquals("家电维修", Db.str(row, "service_class_name"));
		assertEquals("2030-06-01 09:00-11:30", Db.str(row, "service_time"));
		assertEquals("1", Db.str(row, "status"));

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("reservation", next.getStringExtra("RESERVATION"));
		MyReservation m = Robolectric.buildActivity(MyReservation.class, next).setup().get();
		final StringBuilder shown = new StringBuilder();
		// The pager's lists load asynchronously, so the collected text is cleared and rebuilt on
		// each poll until the new order_no appears.
		waitUntil(() -> {
			shown.setLength(0);
			for (View v : XListViews(m.findViewById(R.id.viewPager)))
				for (int i = 0; i < ((ListView) v).getCount(); i++)
					texts(((ListView) v).getAdapter().getView(i, null, (ListView) v), shown);
			return shown.indexOf(Db.str(row, "order_no")) >= 0;
		});
		assertTrue(shown.toString().contains("家电维修"));
	}

	/**
	 * Collects each XListView under root and does not look inside one once it is found.
	 */
	private static List<View> XListViews(View root) {
		List<View> out = new java.util.ArrayList<View>();
		if (root instanceof XListView)
			out.add(root);
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(XListViews(((ViewGroup) root).getChildAt(i)));
		return out;
	}
}

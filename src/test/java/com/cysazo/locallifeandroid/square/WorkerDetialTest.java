/*
 * Tests the worker detail screen: the profile fields, the highlighted service, and the dial and
 * comment links. The order button sends a logged-out user to Login and asks a user coming from
 * search to pick a service. Otherwise it opens the reservation form with the chosen service. It
 * also checks that an order tap made before the detail loads starts nothing, and that ordering
 * works once the detail has loaded.
 */
package com.cysazo.locallifeandroid.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.personal.EvaluateList;

import stubserver.Db;

public class WorkerDetialTest extends AppTestBase {

	private static String text(WorkerDetial a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private WorkerDetial open(Intent intent) throws Exception {
		final WorkerDetial a = Robolectric.buildActivity(WorkerDetial.class, intent).setup().get();
		// Two service rows in ll_class_content mark the detail as loaded.
		waitUntil(() -> ((LinearLayout) a.findViewById(R.id.ll_class_content)).getChildCount() == 2);
		return a;
	}

	private static TextView row(WorkerDetial a, int i) {
		return (TextView) ((LinearLayout) a.findViewById(R.id.ll_class_content)).getChildAt(i).findViewById(R.id.txt_name);
	}

	@Test
	public void profileCallCommentsAndOrder() throws Exception {
		// from the 家电维修 list
		WorkerDetial a = open(new Intent().putExtra("title", "王师傅").putExtra("id", "1").putExtra("serID", "1"));
		assertEquals("王师傅", text(a, R.id.txt_name));
		assertEquals("13800000002", text(a, R.id.txt_phone));
		assertEquals("可接单", text(a, R.id.txt_statue));
		assertEquals("个人", text(a, R.id.txt_type));
		assertEquals("金水区", text(a, R.id.txt_zoom));
		assertEquals("评论(1条)", text(a, R.id.txt_comment_count));
		// Arriving with serID 1 highlights 家电维修, the first row, in green.
		assertEquals("家电维修", row(a, 0).getText().toString());
		assertEquals(a.getResources().getColor(R.color.green), row(a, 0).getCurrentTextColor());

		a.findViewById(R.id.img_phone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in; it does not place a call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		a.findViewById(R.id.fl_comment).performClick();
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(EvaluateList.class.getName(), comments.getComponent().getClassName());
		assertEquals("1", comments.getStringExtra("id"));
		a.findViewById(R.id.btn_order).performClick();
		// The user is not logged in yet, so ordering opens Login.
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// logged in, from the keyword search: a service must be picked first
		loginCustomer();
		// With no serID, the order button refuses until a service row is tapped.
		WorkerDetial b = open(new Intent().putExtra("title", "王师傅").putExtra("id", "1"));
		b.findViewById(R.id.btn_order).performClick();
		waitForToast("请在服务类别中选择你想要的服务");
		((LinearLayout) b.findViewById(R.id.ll_class_content)).getChildAt(1).performClick();
		// The tapped second row turns green, and its service id 7 is what the order carries.
		assertEquals(b.getResources().getColor(R.color.green), row(b, 1).getCurrentTextColor());
		b.findViewById(R.id.btn_order).performClick();
		Intent order = shadowOf(b).getNextStartedActivity();
		assertEquals(ReservationService.class.getName(), order.getComponent().getClassName());
		assertEquals("7", order.getStringExtra("serId"));
		assertEquals("1", order.getStringExtra("workerId"));
		assertEquals("王师傅", order.getStringExtra("name"));
		assertEquals("13800000002", order.getStringExtra("phone"));
	}

	@Test
	public void orderTappedBeforeTheDetailArrivesWaitsForIt() throws Exception {
		loginCustomer();
		WorkerDetial a;
		// Holding Db's monitor keeps any backend code that synchronizes on Db waiting until the
		// block ends.
		synchronized (Db.class) {
			// the backend answers only after the tap
			a = Robolectric.buildActivity(WorkerDetial.class,
					new Intent().putExtra("title", "王师傅").putExtra("id", "1").putExtra("serID", "1")).setup().get();
			a.findViewById(R.id.btn_order).performClick();
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		// A copy is needed because a is assigned inside the block and so is not effectively final
		// for the lambda.
		final WorkerDetial b = a;
		waitUntil(() -> ((LinearLayout) b.findViewById(R.id.ll_class_content)).getChildCount() == 2);
		b.findViewById(R.id.btn_order).performClick();
		Intent order = shadowOf(b).getNextStartedActivity();
		assertEquals(ReservationService.class.getName(), order.getComponent().getClassName());
		// The serId comes from the serID extra once the detail has loaded.
		assertEquals("1", order.getStringExtra("serId"));
	}
}

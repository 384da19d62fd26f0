/*
 * Tests the booking detail screen. For a customer it covers cancel, reorder, delete and viewing
 * the review. For the worker it covers refusing, accepting and finishing a booking, and there is
 * also a push notification that opens a booking. After each action the test checks the booking's
 * status in the stub "reservations" table. Every helper waits until the order state text is filled
 * in, because the details load asynchronously after the activity is set up.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.square.ServiceDetial;
import com.cysazo.locallifeandroid.view.XListView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import stubserver.Db;

public class MyReservationDetailTest extends WorkerTestBase {

	/**
	 * Opens the detail screen of a customer booking with the "TYPE" and "ID" extras. It returns
	 * once the loaded state is shown.
	 */
	private MyReservationDetail open(String id) throws Exception {
		Intent intent = new Intent(app, MyReservationDetail.class).putExtra("TYPE", "reservation").putExtra("ID", id);
		MyReservationDetail a = Robolectric.buildActivity(MyReservationDetail.class, intent).setup().get();
		waitUntil(() -> !text(a, R.id.tv_order_state).isEmpty());
		return a;
	}

	@Test
	public void cancelDeleteReorderAndSeeTheReview() throws Exception {
		loginCustomer();
		MyReservationDetail a = open("6");
		assertEquals("热水器打不着火", text(a, R.id.service_content));
		assertEquals("王师傅", text(a, R.id.tv_worker_name));
		assertEquals("取消订单", text(a, R.id.btn_bottom));
		// Booking 6 can still be cancelled. Cancelling stores status "-1" and closes the screen.
		click(a, R.id.btn_bottom);
		waitUntil(a::isFinishing);
		assertEquals("-1", Db.str(Db.find("reservations", "id", "6"), "status"));

		a = open("6");
		assertEquals("已取消", text(a, R.id.tv_order_state));
		// On a cancelled booking the bottom button reorders. It starts ServiceDetial with ISCHANGE
		// set and the booking's JSON in ORDERID.
		click(a, R.id.btn_bottom);
		Intent reorder = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceDetial.class.getName(), reorder.getComponent().getClassName());
		assertTrue(reorder.getBooleanExtra("ISCHANGE", false));
		assertTrue(reorder.getStringExtra("ORDERID").contains("\"service_class_id\":\"1\""));

		a = open("4");
		assertEquals("删除订单", text(a, R.id.btn_bottom));
		// Booking 4 offers deletion, which removes its row from the stub table outright.
		click(a, R.id.btn_bottom);
		waitUntil(a::isFinishing);
		assertNull(Db.find("reservations", "id", "4"));

		a = open("1");
		// Booking 1 already has a review, so the button opens EvaluateDetail instead of the rating
		// screen.
		assertEquals("查看评价", text(a, R.id.btn_bottom));
		click(a, R.id.btn_bottom);
		EvaluateDetail d = next(a, EvaluateDetail.class);
		waitUntil(() -> !text(d, R.id.tv_evaluate_content).isEmpty());
		assertEquals("王师傅准时上门，洗衣机修好了，很专业。", text(d, R.id.tv_evaluate_content));
		assertEquals("小明", text(d, R.id.tv_user_name));
	}

	/** the first booking of a tab of the worker's list, opened */
	private MyReservationDetail workerOpens(int tab, String type) throws Exception {
		MyReservation list = Robolectric.buildActivity(MyReservation.class).setup().get();
		click(((ViewGroup) list.findViewById(R.id.pagerIndicator)).getChildAt(tab));
		// The first XListView under the pager is taken as the list of the shown tab.
		ListView lv = find(list.findViewById(R.id.viewPager), XListView.class).get(0);
		waitUntil(() -> rows(lv).size() > 0 && rows(lv).get(0).contains(type));
		// Position 1 is the first booking, just past the list's header.
		lv.performItemClick(row(lv, 0), 1, 0);
		MyReservationDetail a = next(list, MyReservationDetail.class);
		waitUntil(() -> !text(a, R.id.tv_order_state).isEmpty());
		return a;
	}

	@Test
	public void workerRefusesAcceptsAndFinishes() throws Exception {
		// Logs in as the worker account. The lists and buttons below are the worker's, not the
		// customer's.
		loginAs("tok-worker", "13800000002");
		MyReservationDetail a = workerOpens(0, "电脑维修");
		assertEquals("确定接单", text(a, R.id.btn_bottom));
		// The second button refuses the booking, which gives booking 8 status "-2".
		click(a, R.id.btn_bottom2);
		waitUntil(a::isFinishing);
		assertEquals("-2", Db.str(Db.find("reservations", "id", "8"), "status"));

		a = workerOpens(0, "家电维修");
		assertEquals("热水器打不着火", text(a, R.id.service_content));
		// Accepting booking 6 moves it to the worker's second tab, where it is finished next.
		click(a, R.id.btn_bottom);
		waitUntil(a::isFinishing);

		a = workerOpens(1, "家电维修");
		assertEquals("确定完成", text(a, R.id.btn_bottom));
		click(a, R.id.btn_bottom);
		waitUntil(a::isFinishing);
		// Finishing stores status "3".
		assertEquals("3", Db.str(Db.find("reservations", "id", "6"), "status"));

		// the customer's waiting tab keeps only the request no worker has taken
		loginCustomer();
		// The "RESERVATION" extra opens the list on the customer's side.
		MyReservation mine = Robolectric.buildActivity(MyReservation.class,
				new Intent(app, MyReservation.class).putExtra("RESERVATION", "reservation")).setup().get();
		ListView lv = find(mine.findViewById(R.id.viewPager), XListView.class).get(0);
		waitUntil(() -> rows(lv).size() == 1 && rows(lv).get(0).contains("家庭保洁"));
	}

	@Test
	public void aPushClickOpensItsBooking() throws Exception {
		loginCustomer();
		// A pending click result carrying orderid "5" lets an activity started without extras find
		// its booking.
		XGPushManager.setClickedResult(new XGPushClickedResult("{\"orderid\":\"5\",\"type\":\"reservation\"}"));
		MyReservationDetail a = Robolectric.buildActivity(MyReservationDetail.class).setup().get();
		// The wait is on the service text, because the push path fills it in asynchronously.
		waitUntil(() -> text(a, R.id.service_content).equals("空调漏水"));
		assertEquals("我的预约", text(a, R.id.tv_title));
		assertEquals("服务中", text(a, R.id.tv_order_state));
	}
}

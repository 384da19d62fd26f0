/*
 * Tests the worker home screen, ApplyWokerInfo, for a refused applicant and for an approved
 * worker, and checks the edit form it opens. The first test follows the refused customer to a new
 * application, then logs in as a worker to see the profile, change the work state through a popup
 * and save an edit written back to the workers table. The second test makes every answer an error
 * page, then uses an expired token, and expects an empty home and an empty edit form each time.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;

import stubserver.BackendServer;
import stubserver.Db;

public class ApplyWokerInfoTest extends WorkerTestBase {

	@Test
	public void refusedReappliesApprovedSetsStateAndEdits() throws Exception {
		loginCustomer();
		ApplyWokerInfo a = Robolectric.buildActivity(ApplyWokerInfo.class).setup().get();
		// The refused application shows up as this button label, and tapping it must open a fresh
		// ApplyWorker form.
		waitUntil(() -> text(a, R.id.btn_bottom).equals("审核失败(重新申请)"));
		click(a, R.id.btn_bottom);
		next(a, ApplyWorker.class);

		loginAs("tok-worker", "13800000002");
		AppPreference.setIsWorker(app, true);
		ApplyWokerInfo w = Robolectric.buildActivity(ApplyWokerInfo.class).setup().get();
		waitUntil(() -> text(w, R.id.tv_worker_name).equals("王师傅"));
		// Each category name is preceded by a space, so the joined text starts with one.
		assertEquals(" 家电维修 电脑维修", text(w, R.id.tv_service_type));
		assertEquals("可接单", text(w, R.id.tv_worker_state));
		assertEquals(View.VISIBLE, w.findViewById(R.id.ll_my_service).getVisibility());
		click(w, R.id.ll_my_service);
		assertTrue(shadowOf(w).getNextStartedActivity().getComponent().getClassName().endsWith("MyReservation"));

		click(w, R.id.ll_worker_state);
		ListView states = (ListView) shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// Position 1 of the state popup is 休息中.
		states.performItemClick(row(states, 1), 1, 1);
		assertEquals("休息中", text(w, R.id.tv_worker_state));
		// The label changes at once while the Db row is polled, since the server write ends later
		// than the tap.
		waitUntil(() -> Db.str(Db.find("workers", "id", "1"), "worker_state").equals("休息中"));

		click(w, R.id.title_right_layout);
		ApplyWorker edit = next(w, ApplyWorker.class);
		assertEquals("王师傅", text(edit, R.id.et_worker_name));
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_personal)).isChecked());
		// fill clicks boxes by their label, so all 9 categories must have loaded before it runs.
		waitUntil(() -> find(edit.findViewById(R.id.ll_service_content), CheckBox.class).size() == 9);
		ApplyWorkerTest.fill(edit, "王师傅", "金水区、惠济区", "家电维修", "开锁换锁");
		click(edit, R.id.btn_bottom);
		waitForToast("修改信息成功");
		assertEquals("金水区、惠济区", Db.str(Db.find("workers", "id", "1"), "service_area"));
		// The saved services hold the category ids as strings, here "1" and "4".
		assertEquals("[\"1\",\"4\"]", Db.find("workers", "id", "1").get("services").toString());
	}

	@Test
	public void anErrorPageOrAnExpiredSessionOpensAnEmptyEditForm() throws Exception {
		loginAs("tok-worker", "13800000002");
		AppPreference.setIsWorker(app, true);
		// every reply is an error page
		System.setProperty("locallife.server", BackendServer.url + "/gone");
		ApplyWokerInfo w = Robolectric.buildActivity(ApplyWokerInfo.class).setup().get();
		// The wait ends once no shown dialog is still showing, which is when the failed loads have
		// finished.
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals("", text(w, R.id.tv_worker_name));
		click(w, R.id.title_right_layout);
		ApplyWorker edit = next(w, ApplyWorker.class);
		// The edit form logs its answer under "apply:", so a line starting with an html tag shows
		// it got the error page before the categories are counted.
		waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("apply:<html>")));
		assertEquals(0, ((ViewGroup) edit.findViewById(R.id.ll_service_content)).getChildCount());
		// the session has expired: the worker home is refused
		BackendServer.start();
		// With an expired token the home is refused, and the edit form it opens still has no name
		// filled in.
		AppPreference.setToken(app, "tok-expired");
		ApplyWokerInfo expired = Robolectric.buildActivity(ApplyWokerInfo.class).setup().get();
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		click(expired, R.id.title_right_layout);
		assertEquals("", text(next(expired, ApplyWorker.class), R.id.et_worker_name));
	}
}

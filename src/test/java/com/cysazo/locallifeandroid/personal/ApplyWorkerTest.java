/*
 * Tests the worker application form, ApplyWorker, and provides fill(), the helper
 * ApplyWokerInfoTest also uses to complete it. fill() types the text fields, sets the service
 * hours through the time picker dialog and ticks categories by their label. The tests check what a
 * submitted application stores in worker_applications and the app preferences, and that editing a
 * business keeps its worker type when the type boxes are not touched.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.garlerix.androideffects.timepicker.RadialPickerLayout;
import com.google.gson.JsonObject;

import stubserver.Db;

public class ApplyWorkerTest extends WorkerTestBase {

	/** fills the form; the categories and the time slot are picked, the type is left as it is */
	static void fill(ApplyWorker a, String name, String range, String... categories) {
		((EditText) a.findViewById(R.id.et_worker_name)).setText(name);
		((EditText) a.findViewById(R.id.tv_worker_phone)).setText("13800000001");
		((EditText) a.findViewById(R.id.et_worker_address)).setText("郑州市金水区花园路8号");
		((EditText) a.findViewById(R.id.tv_service_range)).setText(range);
		((EditText) a.findViewById(R.id.et_detail_introduction)).setText("做事认真");
		// Tapping the service time shows a dialog fragment tagged "timepicker"; its start and end
		// pickers are set to 8:05 and 17:30, which the form shows as "8:05--17:30".
		click(a, R.id.tv_service_time);
		View dialog = a.getSupportFragmentManager().findFragmentByTag("timepicker").getView();
		((RadialPickerLayout) dialog.findViewById(R.id.time_picker)).setTime(8, 5);
		((RadialPickerLayout) dialog.findViewById(R.id.time_picker_end)).setTime(17, 30);
		click(dialog.findViewById(R.id.done_button));
		// Each box whose label matches a name is clicked once, so a box that was already ticked
		// would be unticked.
		for (CheckBox box : find(a.findViewById(R.id.ll_service_content), CheckBox.class))
			for (String c : categories)
				if (box.getText().toString().equals(c))
					click(box);
	}

	@Test
	public void applyIsReviewedAndPersonalOpensTheWorkerHome() throws Exception {
		loginCustomer();
		ApplyWorker a = Robolectric.buildActivity(ApplyWorker.class).setup().get();
		// submitted before the categories have come
		click(a, R.id.btn_bottom);
		waitForToast("请先填写您的姓名");
		ViewGroup categories = (ViewGroup) a.findViewById(R.id.ll_service_content);
		waitUntil(() -> categories.getChildCount() == 9);
		fill(a, "小明", "金水区", "家庭保洁", "搬家");
		assertEquals("8:05--17:30", text(a, R.id.tv_service_time));
		// Ticking the business box is what stores the worker type as 商家.
		click(a, R.id.cb_bussiness);
		click(a, R.id.btn_bottom);
		waitUntil(a::isFinishing);
		// The app's worker state and the application's status are both "2", which the worker home
		// shows as 审核中.
		assertEquals("2", AppPreference.getWorkerState(app));
		JsonObject row = Db.find("worker_applications", "user_id", "1");
		assertEquals("2", Db.str(row, "status"));
		assertEquals("商家", Db.str(row, "worker_type"));
		assertEquals("8:05--17:30", Db.str(row, "serviceTime"));
		// 家庭保洁 and 搬家 are stored as category ids "2" and "3".
		assertEquals("[\"2\",\"3\"]", row.get("services").toString());

		Personal personal = Robolectric.buildActivity(Personal.class).setup().get();
		click(personal, R.id.ll_worker_home);
		ApplyWokerInfo home = next(personal, ApplyWokerInfo.class);
		waitUntil(() -> text(home, R.id.btn_bottom).equals("审核中"));
		assertEquals(" 家庭保洁 搬家", text(home, R.id.tv_service_type));
	}

	@Test
	public void aBusinessEditedWithoutTouchingItsTypeStaysABusiness() throws Exception {
		loginAs("tok-worker", "13800000002");
		AppPreference.setIsWorker(app, true);
		// The worker's type is set in Db before the home opens, so both the home and the edit form
		// read 商家.
		Db.find("workers", "id", "1").addProperty("worker_type", "商家");
		ApplyWokerInfo home = Robolectric.buildActivity(ApplyWokerInfo.class).setup().get();
		waitUntil(() -> text(home, R.id.tv_worker_type).equals("商家"));
		click(home, R.id.title_right_layout);
		ApplyWorker edit = next(home, ApplyWorker.class);
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_bussiness)).isChecked());
		waitUntil(() -> find(edit.findViewById(R.id.ll_service_content), CheckBox.class).size() == 9);
		fill(edit, "王师傅", "金水区", "家电维修");
		click(edit, R.id.btn_bottom);
		waitForToast("修改信息成功");
		assertEquals("商家", Db.str(Db.find("workers", "id", "1"), "worker_type"));
	}
}

/*
 * Tests the personal tab. Logged out, it prompts for login and sends rows to Login. Logged in, it
 * loads points and the unread-message dot from the stub server when resumed, and each row opens
 * its screen. A second test logs in while a different site is selected and confirms switching back
 * to the user's own site. The ActivityController is kept so the tab can be paused and resumed like
 * a real tab change.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.order.AllOrder;
import com.cysazo.locallifeandroid.utils.AppPreference;

/** The personal tab (Home starts it as the tab's content). */
public class PersonalTest extends PersonalTestBase {

	@Test
	public void showsTheUserAndOpensEachRow() throws Exception {
		ActivityController<Personal> controller = open(Personal.class, new Intent());
		Personal p = controller.get();
		View v = view(p);
		assertEquals("请登录", text(v, R.id.tv_person_name));
		click(p.findViewById(R.id.ll_my_order));
		// Without a login, the order row starts Login instead of its own screen.
		nextIntent(p, Login.class);
		// logged in, back on the tab: the server's points and unread messages
		loginCustomer();
		AppPreference.setUserNickName(app, "小明");
		// Pausing and resuming makes the tab re-read the login and fetch points and unread
		// messages.
		controller.pause().resume();
		waitUntil(() -> "积分：120".equals(text(v, R.id.tv_person_grade)));
		waitUntil(() -> p.findViewById(R.id.img_red_point).getVisibility() == View.VISIBLE);
		assertEquals("小明", text(v, R.id.tv_person_name));
		// The photo URL is built from the server's avatar path and stored in the preferences.
		assertEquals("http://admin.locallife.example/upload/avatar1.jpg", AppPreference.getUserPhoto(app));
		click(p.findViewById(R.id.ll_my_message));
		nextIntent(p, MyMessage.class);
		// Opening the messages hides the red dot straight away, without another fetch.
		assertEquals(View.GONE, p.findViewById(R.id.img_red_point).getVisibility());
		// rows and screens are paired by index, so both arrays have to keep the same length and
		// order. For example, ll_change_my_photo opens MyReservation.
		int[] rows = { R.id.ll_personal_info, R.id.ll_change_my_photo, R.id.ll_my_total_grade, R.id.ll_address_manage,
				R.id.ll_worker_home, R.id.ll_my_order, R.id.ll_electric_ticket, R.id.ll_setting };
		Class<?>[] screens = { PersonalInfo.class, MyReservation.class, MyGrade.class, AddressManage.class,
				ApplyWorker.class, AllOrder.class, ElectricTicket.class, Setting.class };
		for (int i = 0; i < rows.length; i++) {
			click(p.findViewById(rows[i]));
			nextIntent(p, screens[i]);
		}
	}

	@Test
	public void offersToSwitchToTheSiteOfTheLogin() throws Exception {
		// Selecting site "2" before login sets up a mismatch with the user's own site.
		AppPreference.setSiteId(app, "2");
		AppPreference.setLocCity(app, "洛阳");
		Personal p = open(Personal.class, new Intent()).get();
		click(p.findViewById(R.id.ll_personal_info));
		Login login = next(p, Login.class);
		type(view(login), R.id.et_input_phone, "13800000001");
		type(view(login), R.id.et_input_password, "123456");
		click(login.findViewById(R.id.btn_regist));
		// Login finishes on success. Its result then has to be handed back to the tab by hand.
		waitUntil(login::isFinishing);
		// Handing back the login result makes the tab compare the sites and show the reminder
		// popup.
		back(p, login);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("您当前选择的站点为洛阳,是否切换回郑州?", text(pop.getContentView(), R.id.txt_reminder_msg));
		// Confirming closes the popup and stores the user's site, "1" and 郑州.
		click(pop.getContentView().findViewById(R.id.btn_confirm));
		assertFalse(pop.isShowing());
		assertEquals("1 郑州", AppPreference.getSiteId(app) + " " + AppPreference.getLocCity(app));
	}
}

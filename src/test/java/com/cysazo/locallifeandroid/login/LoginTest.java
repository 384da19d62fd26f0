/*
 * Covers login, registration and password reset against the local server, reading sent codes and
 * user rows straight from its tables. login builds a fresh Login screen, types phone and password
 * and taps submit. resetPassword walks both reset screens with either the sent code or a wrong
 * one. Outcomes are read from preferences, toasts, activity results and the server's tables.
 */
package com.cysazo.locallifeandroid.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;

import stubserver.Db;

public class LoginTest extends AppTestBase {

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private Login login(String phone, String password) {
		Login a = Robolectric.buildActivity(Login.class).setup().get();
		type(a, R.id.et_input_phone, phone);
		type(a, R.id.et_input_password, password);
		// On the login screen the submit button has the id btn_regist.
		a.findViewById(R.id.btn_regist).performClick();
		return a;
	}

	@Test
	public void loginSavesSessionAndReturnsTheSite() throws Exception {
		final Login a = login("13800000001", "123456");
		// The screen finishes only once the server accepts the login; the result intent then
		// carries the user's site id and name.
		waitUntil(a::isFinishing);
		assertTrue(AppPreference.getIsLogin(app));
		assertEquals("tok-customer", AppPreference.getToken(app));
		assertEquals("小明", AppPreference.getUserNickName(app));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("1", result.getStringExtra("siteId"));
		assertEquals("郑州", result.getStringExtra("siteName"));
	}

	@Test
	public void unregisteredPhoneAndWrongPasswordAreRefused() throws Exception {
		// Each attempt builds a new screen. An unknown phone and a wrong password each raise their
		// own toast, and neither sets the login flag.
		Login a = login("13900000009", "123456");
		waitForToast("该账号未注册");
		a = login("13800000001", "wrong");
		waitForToast("密码错误");
		assertFalse(a.isFinishing());
		assertFalse(AppPreference.getIsLogin(app));
	}

	@Test
	public void registerLogsInWithTheCode() throws Exception {
		Regist a = Robolectric.buildActivity(Regist.class).setup().get();
		type(a, R.id.et_input_phone, "13900000009");
		a.findViewById(R.id.tv_get_identify_code).performClick();
		final TextView code = (TextView) a.findViewById(R.id.tv_get_identify_code);
		// The label changing to a countdown in seconds shows that the code request went through.
		waitUntil(() -> code.getText().toString().contains("秒"));
		// The code is read from the server's codes table, under the phone plus "/reg", instead of
		// from an SMS.
		type(a, R.id.et_input_identify_code, Db.str(Db.find("codes", "key", "13900000009/reg"), "code"));
		type(a, R.id.et_input_password, "abc123");
		a.findViewById(R.id.btn_regist).performClick();
		waitUntil(a::isFinishing);
		assertTrue(AppPreference.getIsLogin(app));
		assertEquals("13900000009", AppPreference.getUserPhone(app));
		assertNotNull(Db.find("users", "mobile", "13900000009"));
		// a registered phone gets no second code
		a = Robolectric.buildActivity(Regist.class).setup().get();
		type(a, R.id.et_input_phone, "13800000001");
		a.findViewById(R.id.tv_get_identify_code).performClick();
		waitForToast("该手机号已注册");
	}

	/** asks for a code, types the one sent by SMS (or a wrong one) and the new password */
	private ForgetPasswordSecond resetPassword(boolean rightCode) throws Exception {
		ForgetPasswordFirst first = Robolectric.buildActivity(ForgetPasswordFirst.class).setup().get();
		type(first, R.id.et_input_phone, "13800000001");
		first.findViewById(R.id.tv_get_identify_code).performClick();
		final TextView getCode = (TextView) first.findViewById(R.id.tv_get_identify_code);
		waitUntil(() -> getCode.getText().toString().contains("秒"));
		String sms = Db.str(Db.find("codes", "key", "13800000001/findpwd"), "code");
		// The wrong code is the sent one with a 0 appended, so it always differs from it.
		type(first, R.id.et_input_identify_code, rightCode ? sms : sms + "0");
		first.findViewById(R.id.btn_next).performClick();
		// The first screen finishes and opens the second whether or not the code is right; the
		// code is judged only when the second screen submits.
		assertTrue(first.isFinishing());
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ForgetPasswordSecond.class.getName(), next.getComponent().getClassName());

		ForgetPasswordSecond second = Robolectric.buildActivity(ForgetPasswordSecond.class, next).setup().get();
		// The second screen reuses the phone and code field ids for the new password and its
		// repeat, both set to the same value here.
		type(second, R.id.et_input_phone, "newpass");
		type(second, R.id.et_input_identify_code, "newpass");
		second.findViewById(R.id.btn_confirm).performClick();
		return second;
	}

	@Test
	public void forgottenPasswordIsResetOnlyWithTheSentCode() throws Exception {
		// the server checks the code: a wrong one leaves the password as it was
		ForgetPasswordSecond second = resetPassword(false);
		waitForToast("找回密码失败，请稍候重试");
		assertFalse(second.isFinishing());
		assertEquals("123456", Db.str(Db.find("users", "mobile", "13800000001"), "password"));

		second = resetPassword(true);
		waitForToast("找回密码成功，请重新登录");
		assertEquals(Login.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		// A login with the new password that finishes its screen shows that the reset was stored.
		waitUntil(login("13800000001", "newpass")::isFinishing);
		assertTrue(AppPreference.getIsLogin(app));
	}
}

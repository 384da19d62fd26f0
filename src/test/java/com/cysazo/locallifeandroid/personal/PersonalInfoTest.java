/*
 * Tests the personal info screen. It checks the shown user and the nickname change, including the
 * empty-name check. It follows both avatar paths: a camera photo that is cropped, and an album
 * pick cropped by the gallery that is then uploaded to the stub server. It also covers logging
 * out. Each dialog action works through the latest shown dialog and its views.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;

import stubserver.BackendServer;
import stubserver.Db;

public class PersonalInfoTest extends PersonalTestBase {

	@Test
	public void changesNicknameAndAvatarAndLogsOut() throws Exception {
		loginCustomer();
		AppPreference.setUserNickName(app, "小明");
		// A referrer of "0" is shown as "无".
		AppPreference.setReferrer(app, "0");
		PersonalInfo info = open(PersonalInfo.class, new Intent()).get();
		View v = view(info);
		assertEquals("小明 13800000001 无", text(v, R.id.tv_nick) + " " + text(v, R.id.tv_phone_number) + " "
				+ text(v, R.id.tv_referee));
		click(info.findViewById(R.id.ll_change_my_nickname));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with an empty field is refused with a toast, and nothing is saved.
		click(dialog.findViewById(R.id.btn_confirm));
		waitForToast("昵称不能为空");
		// The nickname field lives in the dialog's window, so it is looked up under the dialog's
		// decor view.
		type(dialog.getWindow().getDecorView(), R.id.et_new_nick_name, "大明");
		click(dialog.findViewById(R.id.btn_confirm));
		waitForToast("昵称更改成功");
		assertEquals("大明", text(v, R.id.tv_nick));
		// The new nickname is stored both on screen and in the stub users row.
		assertEquals("大明", Db.str(row("users", 1), "nick_name"));
		// the camera backed out of starts no cropper; a photo taken is cropped
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(info.findViewById(R.id.ll_change_my_photo));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo));
		Intent capture = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A cancelled camera result starts nothing, so no next activity is recorded.
		shadowOf(info).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(info).getNextStartedActivity());
		// An OK result from the camera starts the system crop action.
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", shadowOf(info).getNextStartedActivity().getAction());
		// a photo from the album, cropped by the gallery
		click(info.findViewById(R.id.ll_change_my_photo));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_album));
		Intent pick = shadowOf(info).getNextStartedActivity();
		// The album pick asks the gallery to crop, through a "crop" extra of "true".
		assertEquals(Intent.ACTION_GET_CONTENT + " true", pick.getAction() + " " + pick.getStringExtra("crop"));
		// The cropped image comes back as a bitmap in the "data" extra, and the screen uploads it.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
		waitForToast("头像更改成功");
		// The stub server stores the upload under a path that starts with the user's id.
		String path = Db.str(row("users", 1), "headUrl");
		assertTrue(path.startsWith("/upload/avatar1-"));
		// The stored photo URL is the site host followed by the returned path.
		assertEquals("http://admin.service.example" + path, AppPreference.getUserPhoto(app));
		// Reading a byte proves the stub server serves the uploaded file.
		assertTrue(new URL(BackendServer.url + path).openStream().read() >= 0);
		// Logging out clears the login flag and closes the screen.
		click(info.findViewById(R.id.btn_bottom));
		waitForToast("退出登录成功！");
		assertFalse(AppPreference.getIsLogin(app));
		assertTrue(info.isFinishing());
	}
}

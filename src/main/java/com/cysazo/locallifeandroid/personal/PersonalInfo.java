/*
 * Shows the logged-in user's profile from stored preferences and lets the user change the avatar,
 * change the nickname or log out. Taps reach onClick, which opens a shared dialog, launches the
 * camera or gallery, or posts a request through AsyncPostData. The server's reply comes back in
 * getData, where the flag set at the request site (1 for avatar, 2 for nickname) picks the
 * handler. A camera shot goes through the crop activity first, and both crop and gallery results
 * arrive under one request code with a small bitmap in the extras. The bitmap and new nickname
 * wait in fields until the reply applies them to the view and preferences.
 */
package com.cysazo.locallifeandroid.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.asynctask.AsyncPostData;
import com.cysazo.locallifeandroid.bean.Bean_PersonalInfo;
import com.cysazo.locallifeandroid.bean.Bean_Regist;
import com.cysazo.locallifeandroid.bean.Bean_SimpleMsg;
import com.cysazo.locallifeandroid.interfacer.TaskProcessor;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.Tools;
import com.cysazo.locallifeandroid.view.RadiusImageView;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalInfo extends ActivityBasic implements
		OnClickListener, TaskProcessor {
	@ViewInject(R.id.btn_bottom)
	private Button btn_bottom;
	@ViewInject(R.id.ll_change_my_photo)
	private LinearLayout ll_change_my_photo;
	@ViewInject(R.id.ll_change_my_nickname)
	private LinearLayout ll_change_my_nickname;
	@ViewInject(R.id.tv_nick)
	private TextView tv_nick;
	@ViewInject(R.id.tv_phone_number)
	private TextView tv_phone_number;
	@ViewInject(R.id.tv_site)
	private TextView tv_site;
	@ViewInject(R.id.tv_referee)
	private TextView tv_referee;
	@ViewInject(R.id.radius_image_photo)
	private RadiusImageView radius_image_photo;

	private Bean_PersonalInfo personalInfoBean;

	private Button cancel;
	private TextView tv_take_photo;
	private TextView tv_choose_album;
	/**
	 * Camera folder on external storage; captured photos are written here before being cropped.
	 */
	@SuppressLint("SdCardPath")
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Set in getPicFromCapture and read in onActivityResult when the camera returns, so it must
	 * keep its value across the camera round trip.
	 */
	File mCurrentPhotoFile;// 照相机拍照得到的图片
	/**
	 * One Dialog is reused for both the photo-source and nickname prompts; each show method swaps
	 * in its own content view.
	 */
	private Dialog dialog;
	/**
	 * Request codes for startActivityForResult; PHOTO_PICKED_WITH_DATA is also used for the crop
	 * result, so gallery and crop share one branch.
	 */
	private static final int CAMERA_WITH_DATA = 0;
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private BitmapUtils bitmapUtils;
	private String newNickName;
	private EditText et_new_nick_name;
	private Button btn_confirm;
	private Button btn_cancel;
	/**
	 * Image taken from the result extras; commitPhoto uploads it, and getData puts it on screen
	 * only after the server accepts it.
	 */
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		bitmapUtils = new BitmapUtils(instance);
		// Created before initTitleBar because that method calls requestWindowFeature on it, which
		// Android requires before any content view is set.
		dialog = new Dialog(instance);
		initTitleBar();
		// Runs after initTitleBar, because view injection happens there and the text views are
		// null before it.
		fillData();
	}

	private void fillData() {
		personalInfoBean = new Bean_PersonalInfo();
		Tools.debug("头像路径--->"+AppPreference.getUserPhoto(instance));
		// With no stored photo URL, Picasso is skipped and the layout's default image stays.
		if(!TextUtils.isEmpty(AppPreference.getUserPhoto(instance))){
			Picasso.with(instance).load(AppPreference.getUserPhoto(instance)).into(radius_image_photo);
		}
		tv_nick.setText(AppPreference.getUserNickName(instance));
		tv_phone_number.setText(AppPreference.getUserPhone(instance));
		tv_site.setText(AppPreference.getSelectCity(instance));
		// A referrer value of "0" means none and is shown as "无"; any other value is shown as
		// stored.
		if("0".equals(AppPreference.getReferrer(instance))){
			tv_referee.setText("无");
		}else{
			tv_referee.setText(AppPreference.getReferrer(instance));
		}
	}

	private void initTitleBar() {
		initTitleView("个人信息", null);
		titleBackBtn.setVisibility(View.INVISIBLE);
		// Injection must come before btn_bottom is used just below and before setAllClickEvent
		// attaches listeners.
		ViewUtils.inject(instance);
		btn_bottom.setText("退出登录");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setAllClickEvent();
	}

	/** 从相册选择照片 */
	private void getPicFromContent() {
		try {
			Tools.debug("---------点击完相册执行--------------");
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Gallery intent with crop extras asking for a square 80 by 80 image returned inline under
	 * "data", which onActivityResult reads instead of a file.
	 */
	private Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);// 输出X方向的像素
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/** 拍张照片*/
	private void getPicFromCapture() {
		Tools.debug("=====拍照啊啊啊  ==========");
		String storageState = Environment.getExternalStorageState();
		// The camera is launched only when external storage is mounted; otherwise a toast is shown
		// and nothing else happens.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdir();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(mCurrentPhotoFile);
			String string = uri.toString();
			Log.i("gp", string);
			// EXTRA_OUTPUT makes the camera write the image to this file, which is why the
			// CAMERA_WITH_DATA branch crops mCurrentPhotoFile rather than reading the returned
			// intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Tools.toastMsg(instance, "没有sd卡");
		}
	}

	/**
	 * The quoted 'IMG' stays literal and the rest becomes local date and time digits plus ".jpg",
	 * so two shots in the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/** 修改头像对话框 */
	private void showPhotoDialog() {
		// A fresh view is inflated on each call and the button fields are rebound, so listeners
		// always point at the views now in the dialog.
		View view = View.inflate(instance, R.layout.change_photo_dialog,
				null);
		cancel = (Button) view.findViewById(R.id.btn_cancel);
		tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
		tv_choose_album = (TextView) view.findViewById(R.id.tv_choose_album);
		dialog.setContentView(view);
		Tools.setDialogParams(instance, dialog, (float) 0.45);
		cancel.setOnClickListener(this);
		tv_take_photo.setOnClickListener(this);
		tv_choose_album.setOnClickListener(this);
		dialog.show();
	}

	/** 修改昵称对话框 */
	private void showNickNameDialog() {
		View view = View
				.inflate(instance, R.layout.nick_name_dialog, null);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// Read in onClick when btn_confirm is pressed.
		et_new_nick_name = (EditText) view.findViewById(R.id.et_new_nick_name);
		dialog.setContentView(view);
		Tools.setDialogParams(instance, dialog, (float) 0.35);
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tools.debug("onActivityResult---resultCode=====" + resultCode);
		Tools.debug("onActivityResult---requestCode=====" + requestCode);
		// A successful camera shot is handed to the crop activity, which reports back as
		// PHOTO_PICKED_WITH_DATA, so the second case handles both gallery picks and crops.
		switch (requestCode) {

		case CAMERA_WITH_DATA:
			if (resultCode == RESULT_OK) {
				doCropPhoto(mCurrentPhotoFile);
			}
			break;

		case PHOTO_PICKED_WITH_DATA:
			// A null intent or one without extras lands in the error toast instead of throwing.
			Bundle extras = data != null ? data.getExtras() : null;
			Tools.debug("------activityResult-----相册-----------"+extras);
			if (extras == null) {
				Tools.toastMsg(instance, "选择图片文件出错，请从图库中选择");
			} else {
				// "data" holds the bitmap asked for by the return-data extra in both the pick and
				// crop intents.
				bitmap = (Bitmap) extras.get("data");
				if (bitmap == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
							.show();
				} else {
					commitPhoto();
				}
			}
			break;
		}
	}

	private void doCropPhoto(File f) {
		// If no activity can handle the crop intent, startActivityForResult throws and the user
		// gets a failure toast.
		try {
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the same extras as the gallery intent, so a crop result has the same shape and takes
	 * the same handling path.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);// 输出X方向的像素
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/** 提交图片到服务器 */
	private void commitPhoto() {
		// Posts token, sign and the bitmap as a string from Tools.bitmaptoString; flag 1 routes
		// the reply to getData's avatar case.
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools
				.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("picture", Tools
				.bitmaptoString(bitmap)));
		AsyncPostData changePhoto = new AsyncPostData(
				instance, paramars, 1, true);
		changePhoto.execute("https://api.service.example/api/member?action=", "uploadheadpic");
	}

	/** 修改昵称提交服务器 */
	private void commitNickName() {
		// newNickName is set and checked non-empty in onClick before this runs; flag 2 routes the
		// reply to the nickname case.
		List<NameValuePair> paramars = new ArrayList<NameValuePair>();
		paramars.add(new BasicNameValuePair("token", AppPreference
				.getToken(instance)));
		paramars.add(new BasicNameValuePair("sign", Tools
				.get32MD5Str(instance)));
		paramars.add(new BasicNameValuePair("nickName", newNickName));
		AsyncPostData changeNickName = new AsyncPostData(
				instance, paramars, 2, true);
		changeNickName.execute("https://api.service.example/api/member?action=", "editnickname");
	}

	/** 退出登录 */
	private void logout() {
		// Resets login, account, worker and push-related preferences to false or empty, then
		// closes the screen.
		AppPreference.setIsLogin(instance, false);
		AppPreference.setUserPhone(instance, "");
		AppPreference.setToken(instance, "");
		AppPreference.setUserId(instance, "");
		AppPreference.setUserPwd(instance, "");
		AppPreference.setWorkerState(instance, "");
		AppPreference.setUserPhoto(instance, "");
		AppPreference.setIsSign(instance, false);
		AppPreference.setIsWorker(instance, false);
		Tools.toastMsg(instance, "退出登录成功！");
		XGPushManager.registerPush(instance, "*");
		AppPreference.setHasRead(instance, false);
		AppPreference.setSelectCity(instance, "");
		AppPreference.setIsShopWorker(instance, false);
		finish();
	}

	@Override
	public void getData(String dataString, int flag) {
		// An empty reply, or one whose status is false, changes nothing and shows no message.
		if (!TextUtils.isEmpty(dataString)) {
			switch (flag) {
			case 1:
				Tools.debug("更改头像--->" + dataString);
				Bean_SimpleMsg msg = new Gson().fromJson(
						dataString, Bean_SimpleMsg.class);
				// The stored photo URL is the host string followed by msg.data, so the next
				// fillData loads the new avatar through Picasso.
				if (msg.status) {
					radius_image_photo.setImageBitmap(bitmap);
					AppPreference.setUserPhoto(instance, "http://admin.service.example"
							+ msg.data);
					Tools.toastMsg(instance, "头像更改成功");
				}
				break;
			case 2:
				Tools.debug("更改昵称--->" + dataString);
				Bean_Regist nickNameMsg = new Gson().fromJson(
						dataString, Bean_Regist.class);
				// The nickname is shown and saved only after the server confirms; until then the
				// old one stays on screen.
				if (nickNameMsg.status) {
					tv_nick.setText(newNickName);
					AppPreference.setUserNickName(instance, newNickName);
					Tools.toastMsg(instance, "昵称更改成功");
				}
				break;
			}
		}
	}

	private void setAllClickEvent() {
		ll_change_my_photo.setOnClickListener(this);
		ll_change_my_nickname.setOnClickListener(this);
		btn_bottom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the page rows, the bottom button and whichever dialog is showing;
		// both dialog layouts use btn_cancel, so one case closes either.
		switch (v.getId()) {
		case R.id.btn_bottom:
			logout();
			break;
		case R.id.tv_take_photo:
			dialog.dismiss();
			getPicFromCapture();
			break;
		case R.id.tv_choose_album:
			dialog.dismiss();
			getPicFromContent();
			break;
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_confirm:
			// Input is trimmed, so whitespace-only input counts as empty and the dialog stays open
			// with a toast.
			newNickName = et_new_nick_name.getText().toString().trim();
			if (TextUtils.isEmpty(newNickName)) {
				Tools.toastMsg(instance, "昵称不能为空");
			} else {
				commitNickName();
				dialog.dismiss();
			}
			break;

		case R.id.ll_change_my_photo:
			showPhotoDialog();
			break;

		case R.id.ll_change_my_nickname:
			showNickNameDialog();
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onActivityStoped in onStop so the push library sees this screen's
		// visibility.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}
}

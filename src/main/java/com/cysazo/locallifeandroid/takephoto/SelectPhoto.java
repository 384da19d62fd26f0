/*
 * Lets the user pick gallery photos grouped by folder, or take one with the camera, and returns
 * all chosen paths. One media store query fills the folder map and list, and the first folder is
 * shown; the pop-up list switches folders by rebuilding the grid adapter. The adapter reports
 * selection changes through callBack, which refreshes the confirm button. Confirming, or a camera
 * result, ends the screen with the paths.
 */
package com.cysazo.locallifeandroid.takephoto;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysazo.locallifeandroid.ActivityBasic;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.MyAdapter;
import com.cysazo.locallifeandroid.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机相册选择图片（连同已选的最多5张），返回 imgs：所选图片的完整路径
 */
public class SelectPhoto extends ActivityBasic implements MyAdapter.callBack {

	private static final int REQUEST_CAMERA = 1;

	private GridView mGirdView;
	private TextView mChooseDir;
	private TextView mImageCount;
	private MyAdapter mAdapter;
	private PopupWindow dirPop;
	/**
	 * The number of images still allowed: 5 minus the count the caller already holds, so 2 already
	 * chosen leaves 3.
	 */
	private int maxCount;

	/**
	 * 图片文件夹 → 其中的图片文件名，按最近修改排序
	 */
	private Map<String, List<String>> dirImgs = new LinkedHashMap<String, List<String>>();
	/**
	 * Folder paths in the order first seen; since rows arrive newest first, index 0 is the folder
	 * holding the newest image.
	 */
	private List<String> dirList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_photo);
		maxCount = 5 - getIntent().getIntExtra("count", 0);
		initTitleView("选择图片");
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mChooseDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDirPop();
			}
		});
		getImages();
		// With no images at all, the empty name yields only the camera cell and the all-images
		// label.
		showDir(dirList.size() > 0 ? dirList.get(0) : "");
	}

	/**
	 * 扫描手机中的 jpg/png 图片，按所在文件夹分组
	 */
	private void getImages() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(0));
			String dir = file.getParent();
			// The first image found in a folder creates its entry, so each folder is listed once.
			if (!dirImgs.containsKey(dir)) {
				dirImgs.put(dir, new ArrayList<String>());
				dirList.add(dir);
			}
			dirImgs.get(dir).add(file.getName());
		}
		cursor.close();
	}

	/**
	 * 显示一个文件夹的图片，第一格是拍照
	 */
	private void showDir(String dir) {
		List<String> imgs = new ArrayList<String>();
		// The empty first entry is the camera cell, so the image count below subtracts one.
		imgs.add("");
		if (dirImgs.containsKey(dir))
			imgs.addAll(dirImgs.get(dir));
		mAdapter = new MyAdapter(instance, imgs, R.layout.grid_item, dir);
		mAdapter.setMaxCount(maxCount);
		mAdapter.setOnCallBack(this);
		mGirdView.setAdapter(mAdapter);
		mChooseDir.setText(dir.length() > 0 ? new File(dir).getName() : "所有图片");
		mImageCount.setText((imgs.size() - 1) + "张");
		// Resets the confirm label to zero for the rebuilt adapter.
		getCount(0);
	}

	private void showDirPop() {
		if (dirPop == null) {
			View view = LayoutInflater.from(instance).inflate(R.layout.list_dir, null);
			ListView listView = (ListView) view.findViewById(R.id.id_list_dir);
			listView.setAdapter(new CommonAdapter<String>(instance, dirList, R.layout.list_dir_item) {
				@Override
				public void convert(ViewHolder helper, String item, int pos) {
					// The folder's newest image is its cover; dirImgs keeps only file names, so
					// the path is rebuilt from the folder and the name.
					helper.setImageByUrl(R.id.id_dir_item_image, item + "/" + dirImgs.get(item).get(0));
					((TextView) helper.getView(R.id.id_dir_item_name)).setText(new File(item).getName());
					((TextView) helper.getView(R.id.id_dir_item_count)).setText(dirImgs.get(item).size() + "张");
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showDir(dirList.get(position));
					dirPop.dismiss();
				}
			});
			// Built once and reused; it is 60% of the screen height, so 1152 px on a 1920 px
			// screen, and it is focusable so it takes touches while open.
			dirPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (Tools.getScreenHeight(instance) * 0.6), true);
			// Setting a background drawable lets touches outside the pop-up dismiss it.
			dirPop.setBackgroundDrawable(new ColorDrawable(0));
			dirPop.setOutsideTouchable(true);
		}
		// Anchored at the bottom and raised by the bottom bar's height, so the list sits just
		// above that bar.
		dirPop.showAtLocation(mChooseDir, Gravity.BOTTOM, 0,
				findViewById(R.id.id_bottom_ly).getHeight());
	}

	/**
	 * 已选张数变化时刷新标题右边的“确定”
	 */
	@Override
	public void getCount(int count) {
		// Each call replaces the title button's label and click handler; tapping it returns
		// whatever is selected, even nothing.
		setTitleRightView("确定(" + count + "/" + maxCount + ")", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnImgs();
			}
		});
	}

	@Override
	public void showCamra() {
		// A camera shot counts as one more selection, so it is refused once the selection reaches
		// maxCount.
		if (mAdapter.getImgs().size() >= maxCount) {
			Tools.toastMsg(instance, "已达到最大选择数量");
			return;
		}
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null) {
			// 相机返回的缩略图存成文件，和选中的图片一起返回
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// Saved in the cache directory as a JPEG at quality 90, named by the current time in
			// milliseconds.
			File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				mAdapter.getImgs().add(file.getPath());
			} catch (Exception e) {
				Tools.debug("save photo failed: " + e);
			}
			// Returns right after a camera shot even if saving failed, in which case only the
			// images selected earlier go back.
			returnImgs();
		}
	}

	private void returnImgs() {
		Intent intent = new Intent();
		// Copies the selection into a new ArrayList for the extra.
		intent.putStringArrayListExtra("imgs", new ArrayList<String>(mAdapter.getImgs()));
		setResult(RESULT_OK, intent);
		finish();
	}
}

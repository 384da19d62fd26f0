/*
 * Tests the photo picker against a fake image index, a ContentProvider registered under the
 * MediaStore authority that returns three camera paths. The picker is told three photos are
 * already chosen. Picking a third shows the limit toast, and only the first two are returned as
 * the result.
 */
package com.cysazo.locallifeandroid.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;

public class SelectPhotoTest extends AppTestBase {

	/** the device's image index: three pictures in the camera folder */
	public static class Media extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column exists, so asking the cursor for any other column's index gives
			// -1.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" })
				c.addRow(new Object[] { "/sdcard/DCIM/Camera/" + name });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void picksUpToTheRestOfFivePhotos() {
		// Registering under MediaStore.AUTHORITY routes the picker's image queries to Media.
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Media.class).create(info);
		// three photos are already chosen, so two more may be picked
		SelectPhoto a = Robolectric.buildActivity(SelectPhoto.class,
				new Intent(app, SelectPhoto.class).putExtra("count", 3)).setup().get();
		// The folder label is the name of the parent directory of the paths.
		assertEquals("Camera", ((TextView) a.findViewById(R.id.id_choose_dir)).getText().toString());
		GridView grid = (GridView) a.findViewById(R.id.id_gridView);
		// Clicks positions 1 to 3; the third click goes past the limit of 5 - 3 = 2.
		for (int i = 1; i <= 3; i++)
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
		// Idling the main looper runs posted work before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已达到最大选择数量", ShadowToast.getTextOfLatestToast());
		TextView ok = (TextView) a.findViewById(R.id.title_right_text);
		// 2/2 means two picked of the two allowed.
		assertEquals("确定(2/2)", ok.getText().toString());
		a.findViewById(R.id.title_right_layout).performClick();
		assertTrue(a.isFinishing());
		// Only a.jpg and b.jpg come back, under the imgs extra, in the order picked.
		assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg"),
				shadowOf(a).getResultIntent().getStringArrayListExtra("imgs"));
	}
}

/*
 * Tests the goods comment form opened for one line of order 6, and what it writes to the stub
 * database. Photos are real JPEG files written into the app cache and handed back to the form as
 * the photo picker's result. The first test covers the refusal of empty text and a submit with
 * stars, text and two photos. It then checks the order line flag and the new comment on the list
 * screen. The second test checks that a photo deleted after a failed submit is not sent.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.takephoto.SelectPhoto;
import com.google.gson.JsonObject;

import stubserver.BackendServer;
import stubserver.Db;

public class EvaluateGoodsTest extends MallTestBase {

	/**
	 * Writes a blank 40 by 40 bitmap as a quality-80 JPEG into the cache directory and returns its
	 * path, giving the form a decodable image to attach.
	 */
	private String photo(String name) throws Exception {
		File f = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		return f.getPath();
	}

	@Test
	public void starsTextAndPhotosMakeACommentInTheList() throws Exception {
		loginCustomer();
		// a line of the completed order 6 (seed-personal.json)
		Intent i = new Intent(app, EvaluateGoods.class).putExtra("ORDERID", "6").putExtra("pid", "12").putExtra("no", "G61");
		EvaluateGoods a = Robolectric.buildActivity(EvaluateGoods.class, i).setup().get();
		// Submitting before any text is typed must stop at the enter-content toast.
		a.findViewById(R.id.btn_bottom).performClick();
		waitForToast("请输入评价内容");

		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) a.findViewById(R.id.evaluate_content)).setText("蓝莓新鲜，个大味甜");
		a.findViewById(R.id.img_select_photo).performClick();
		// The photo button starts SelectPhoto for a result, and with no photos attached yet the
		// count extra is 0.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhoto.class.getName(), pick.getComponent().getClassName());
		assertEquals(0, pick.getIntExtra("count", -1));
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(photo("a.jpg"));
		imgs.add(photo("b.jpg"));
		// Returning two paths in the imgs extra is expected to give the photo row three children.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imgs", imgs));
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_photo_content)).getChildCount());

		a.findViewById(R.id.btn_bottom).performClick();
		waitForToast("评价成功！");
		// A successful submit finishes the form with isComment true in its result Intent.
		assertTrue(a.isFinishing());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isComment", false));
		JsonObject comment = Db.where("goods_comments", "product_id", "12").get(0);
		assertEquals("蓝莓新鲜，个大味甜", Db.str(comment, "content"));
		assertEquals(4, comment.get("level").getAsInt());
		assertEquals(2, comment.getAsJsonArray("pic").size());
		JsonObject line = Db.find("orders", "id", "6").getAsJsonArray("plist").get(0).getAsJsonObject();
		assertTrue(line.get("iscomment").getAsBoolean());

		// The comment list for goods 12 must then hold only the new comment, at adapter position 1
		// after the header.
		EvaluateGoodsList list = Robolectric.buildActivity(EvaluateGoodsList.class,
				new Intent(app, EvaluateGoodsList.class).putExtra("id", "12").putExtra("isGoods", true)).setup().get();
		com.cysazo.locallifeandroid.view.XListView lv = (com.cysazo.locallifeandroid.view.XListView) list.findViewById(R.id.lv_evaluate);
		waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		assertEquals("蓝莓新鲜，个大味甜", text(lv.getAdapter().getView(1, null, lv), R.id.txt_comment_content));
	}

	@Test
	public void photosDeletedAfterAFailedSubmitAreNotSent() throws Exception {
		loginCustomer();
		Intent i = new Intent(app, EvaluateGoods.class).putExtra("ORDERID", "6").putExtra("pid", "12").putExtra("no", "G61");
		EvaluateGoods a = Robolectric.buildActivity(EvaluateGoods.class, i).setup().get();
		((EditText) a.findViewById(R.id.evaluate_content)).setText("蓝莓新鲜");
		a.findViewById(R.id.img_select_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(photo("a.jpg"));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imgs", imgs));
		// the first submit reaches no server
		System.setProperty("locallife.server", "http://127.0.0.1:1");
		// The submit fails against port 1; waiting for the latest dialog to close marks the end of
		// that attempt before the address is switched back.
		a.findViewById(R.id.btn_bottom).performClick();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("locallife.server", BackendServer.url);

		((ViewGroup) a.findViewById(R.id.ll_photo_content)).getChildAt(0).performClick();
		// Clicking the first thumbnail opens a popup whose delete button removes that photo,
		// leaving one child view.
		popup().findViewById(R.id.img_delete).performClick();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_photo_content)).getChildCount());
		a.findViewById(R.id.btn_bottom).performClick();
		waitForToast("评价成功！");
		// The stored comment has an empty pic array, so the retried submit did not send the
		// deleted photo.
		assertEquals(0, Db.where("goods_comments", "product_id", "12").get(0).getAsJsonArray("pic").size());
	}
}

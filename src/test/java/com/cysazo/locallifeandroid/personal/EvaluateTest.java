/*
 * Tests how a customer rates a finished booking, order "2". A rating alone is refused. Two photos
 * come back from SelectPhoto's result, and text is added. The second submit succeeds and leads on
 * to EvaluateDetail. The test also checks that the stub database moves the booking's status to
 * "4".
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.takephoto.SelectPhoto;

import stubserver.Db;

public class EvaluateTest extends WorkerTestBase {

	@Test
	public void rateAFinishedBooking() throws Exception {
		// The customer has to be logged in before the activity is built, because submitting posts
		// as that user.
		loginCustomer();
		Evaluate a = Robolectric.buildActivity(Evaluate.class,
				new Intent(app, Evaluate.class).putExtra("ORDERID", "2")).setup().get();
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
		click(a, R.id.btn_bottom);
		// With a rating set but no text or photos, the submit ends in the failure toast.
		waitForToast("评价失败");

		click(a, R.id.img_select_photo);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectPhoto.class.getName(), pick.getComponent().getClassName());
		// The picker is started with a "count" extra of 0 at this point, before any photo is
		// chosen.
		assertEquals(0, pick.getIntExtra("count", -1));
		// The picked paths come back in the "imgs" string list, the same way SelectPhoto would
		// return them.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imgs",
				new ArrayList<String>(Arrays.asList("/sdcard/DCIM/1.jpg", "/sdcard/DCIM/2.jpg"))));
		// two photos, then the add button
		ViewGroup photos = (ViewGroup) a.findViewById(R.id.ll_photo_content);
		// Two thumbnails are added before the add button, so the button stays last at index 2.
		assertEquals(3, photos.getChildCount());
		assertEquals(a.findViewById(R.id.img_select_photo), photos.getChildAt(2));

		((EditText) a.findViewById(R.id.evaluate_content)).setText("修得很快，电脑又能用了");
		click(a, R.id.btn_bottom);
		waitForToast("评价成功！");
		// A successful submit starts EvaluateDetail, which loads the saved review from the stub
		// server.
		EvaluateDetail d = next(a, EvaluateDetail.class);
		waitUntil(() -> !text(d, R.id.tv_evaluate_content).isEmpty());
		assertEquals("修得很快，电脑又能用了", text(d, R.id.tv_evaluate_content));
		// The rating of 4 set before the failed submit is still there and is saved with the
		// review.
		assertEquals(4f, ((RatingBar) d.findViewById(R.id.ratingBar)).getRating(), 0);
		// Once the review is saved, booking 2 has status "4" in the stub database.
		assertEquals("4", Db.str(Db.find("reservations", "id", "2"), "status"));
	}
}

package com.cysazo.locallifeandroid.seller;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cysazo.locallifeandroid.AppTestBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Mall and cart tests: the pay stand-ins back to unpaid after each test, and small readers. */
public abstract class MallTestBase extends AppTestBase {

	@After
	public void unpaid() {
		WXAPIFactory.reset();
		PayTask.reset();
	}

	/**
	 * The view with that id must be a TextView, or the cast throws.
	 */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** the content of the popup shown last */
	protected static View popup() {
		// When the latest popup has been dismissed this returns null, as StoreDetialTest checks.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.isShowing() ? pop.getContentView() : null;
	}

	/** the dialog shown last that holds the view id (progress dialogs come and go between) */
	protected static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searching from the newest skips the progress dialogs shown after it.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).findViewById(id) != null)
				return shown.get(i);
		return null;
	}

	/** waits until no progress dialog shows, that is, until the app has handled each reply it waited for */
	protected void waitForReplies() throws Exception {
		// Only ProgressDialogs count. Other dialogs left open do not block the wait.
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ProgressDialog && d.isShowing())
					return false;
			return true;
		});
	}

	/** lays the screen out on a phone-sized window, as drawing it would */
	protected static void layout(Activity a) {
		// Lists create child views only after measure and layout, so getChildAt needs this first.
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/** the class name of the screen started next */
	protected static String next(Activity a) {
		// Each call takes the next intent off the queue, so two calls read two different starts.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}
}

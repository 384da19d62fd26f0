package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;

/** Helpers of the bookings, worker and find-service tests: what a screen shows, and moving on. */
public abstract class WorkerTestBase extends AppTestBase {

	protected static void click(View v) {
		v.performClick();
		// runs the work the click posted to the main looper before the next check
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** the activity that a starts (waited for), checked to be of class c, started in turn */
	protected <T extends Activity> T next(Activity a, Class<T> c) throws Exception {
		// waits, as the start can come after a background reply; getNextStartedActivity takes it
		// off the queue
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// the intent is not kept, so the child's result cannot be handed back from here
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** the view of item i of a list (its header not counted) */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** each row of the list as the shown texts of its view, joined by spaces */
	protected static List<String> rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// unwrapped, the adapter counts only the items, with no header or footer
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(texts(adapter.getView(i, null, list)));
		return rows;
	}

	/** the texts of the visible TextViews under v, joined by spaces */
	protected static String texts(View v) {
		// a hidden view hides its whole subtree
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s.append(' ').append(texts(((ViewGroup) v).getChildAt(i)));
		// empty texts of hidden children leave runs of spaces, collapsed here to one
		return s.toString().trim().replaceAll(" +", " ");
	}

	/** the views of a class under v */
	protected static <T extends View> List<T> find(View v, Class<T> c) {
		List<T> found = new ArrayList<T>();
		// v itself is included, and the walk is depth first, so get(0) is the first match in tree
		// order
		if (c.isInstance(v))
			found.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(find(((ViewGroup) v).getChildAt(i), c));
		return found;
	}
}

package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.google.gson.JsonObject;

import stubserver.Db;

/** Helpers of the orders and personal-centre tests: clicks, what a screen shows, moving on. */
public abstract class PersonalTestBase extends AppTestBase {

	/** the intent of the last activity that next() started */
	protected Intent started;

	/**
	 * runs the work the click posted to the main looper before the next check
	 */
	protected static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** lets the clock run on (count-down timers) */
	protected static void later(long ms) {
		// advances the main looper's clock by ms, firing the tasks due by then
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static View view(Activity a) {
		return a.getWindow().getDecorView();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	/**
	 * setClass makes the intent target c whatever it held; setup runs create, start and resume
	 */
	protected <T extends Activity> ActivityController<T> open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent.setClass(app, c)).setup();
	}

	/** the intent of the activity that a starts (waited for), checked to be for class c */
	protected Intent nextIntent(Activity a, Class<?> c) throws Exception {
		// waits, as the start can come after a background reply; getNextStartedActivity takes it
		// off the queue
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		// kept for back(), which must answer the request with this same intent
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), started.getComponent().getClassName());
		return started;
	}

	/** the activity that a starts, started in turn */
	protected <T extends Activity> ActivityController<T> nextOpen(Activity a, Class<T> c) throws Exception {
		return Robolectric.buildActivity(c, nextIntent(a, c)).setup();
	}

	protected <T extends Activity> T next(Activity a, Class<T> c) throws Exception {
		return nextOpen(a, c).get();
	}

	/** hands the result of child, started by next(), back to parent */
	protected void back(Activity parent, Activity child) {
		// works only after next() or nextIntent() has set started to the child's intent
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static int count(ListView list) {
		// no adapter counts as 0; e.g. 15 items, one header and one footer give an adapter count
		// of 17 and a count of 15
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the view of item i of a list (its header not counted) */
	protected static View row(ListView list, int i) {
		// a fresh view (no convert view), not the one on screen
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** the view of the list's footer (load more) */
	protected static View footer(ListView list) {
		// the last adapter position is taken as the footer
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/**
	 * ids are matched as text
	 */
	protected static JsonObject row(String table, int id) {
		return Db.find(table, "id", id + "");
	}

	/** the texts of the visible TextViews under v, joined by spaces */
	protected static String texts(View v) {
		// a hidden view hides its whole subtree
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s.append(' ').append(texts(((ViewGroup) v).getChildAt(i)));
		// empty texts of hidden children leave runs of spaces, collapsed here to one
		return s.toString().trim().replaceAll(" +", " ");
	}
}

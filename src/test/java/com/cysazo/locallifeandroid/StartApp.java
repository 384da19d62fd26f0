/*
 * Returns nothing to check: the run is judged by the PNG files and printed lines it leaves. Only
 * the square activity is built before Home resumes, and that one instance is reused when the loop
 * reaches its tab. Every other tab gets a fresh activity built from its tab intent. For each
 * screen the main looper is idled for a while before the window is drawn, so replies from the
 * server can land first.
 */
package com.cysazo.locallifeandroid;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cysazo.locallifeandroid.square.SquareHome;

import stubserver.BackendServer;

/**
 * The start command (not a test: no surefire pattern matches it). Starts the backend stand-in,
 * launches Home as the launcher would, starts each tab's activity as the tab host would, writes a
 * screenshot of each to target/screens/ and prints what each screen shows.
 *
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + BackendServer.start());
		// the tab host starts the shown tab's activity while Home is created
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN)).create();
		Home home = controller.get();
		TabHost tabHost = home.getTabHost();
		// Only create runs here; start, postCreate, resume and visible run when the loop reaches
		// the square tab, so this activity is never rebuilt.
		ActivityController<SquareHome> square = Robolectric.buildActivity(SquareHome.class,
				shadowOf(shadowOf(tabHost).getSpecByTag("square")).getContentAsIntent()).create();
		controller.start().postCreate(null).resume().visible();
		// Whatever Home launched on top is only printed, not asserted.
		Intent overlay = shadowOf(home).getNextStartedActivity();
		System.out.println("Home started " + overlay.getComponent().getShortClassName() + " on top");
		String[][] tabs = { { "square", "ll_square" }, { "ser", "ll_service" }, { "shop", "ll_shop" },
				{ "cart", "ll_shop_cart" }, { "personal", "ll_personal" } };
		new File("target/screens").mkdirs();
		for (String[] tab : tabs) {
			// Bar ids are resolved by name at run time, so tab[1] must match an id in Home's
			// layout; an unknown name resolves to 0.
			home.findViewById(home.getResources().getIdentifier(tab[1], "id", home.getPackageName())).performClick();
			Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tab[0])).getContentAsIntent();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(content.getComponent().getClassName());
			Activity screen = cls == SquareHome.class ? square.start().postCreate(null).resume().visible().get()
					: Robolectric.buildActivity(cls, content).setup().get();
			// Forty rounds of idling, each followed by a 50 ms sleep, give about two seconds for
			// replies from other threads to be posted and handled.
			for (int i = 0; i < 40; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			File png = new File("target/screens", tab[0] + ".png");
			View root = screen.getWindow().getDecorView();
			// The decor view is measured and laid out at exactly 480 by 800 before drawing, so
			// every PNG has the bitmap's size whatever size the window reports.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			StringBuilder texts = new StringBuilder();
			collect(root, texts);
			System.out.println("[" + tab[0] + "] " + cls.getSimpleName() + " -> " + png + "\n   " + texts);
		}
	}

	private static void collect(View v, StringBuilder out) {
		// A hidden view is skipped along with all of its children. Non-empty TextViews, including
		// subclasses such as buttons and edit fields, are appended depth-first with " | " between
		// them.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}

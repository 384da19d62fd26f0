/*
 * Checks that the three-page guide, shown while the first-run flag is set, closes from the button
 * on its last page and clears that flag.
 */
package com.cysazo.locallifeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.cysazo.locallifeandroid.utils.AppPreference;

public class GuidePageTest extends AppTestBase {

	@Test
	public void thirdPageButtonEndsTheGuide() {
		AppPreference.setIsFrist(app, true);
		GuidePage a = Robolectric.buildActivity(GuidePage.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// The pager keeps more than one page as children, so the loop takes the child whose use
		// button is visible; if none is, use stays null and the click below fails the test.
		View use = null;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(R.id.btn_use).getVisibility() == View.VISIBLE)
				use = pager.getChildAt(i).findViewById(R.id.btn_use);
		use.performClick();
		assertTrue(a.isFinishing());
		assertFalse(AppPreference.getIsFirst(app));
	}
}

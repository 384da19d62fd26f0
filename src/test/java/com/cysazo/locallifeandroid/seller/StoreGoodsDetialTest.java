/*
 * Tests the goods detail screen for goods 1 with no user logged in. It checks the banner, prices,
 * postage, sales, the shop block, the free-shipping line and the latest comment with its photo.
 * The test waits for both the goods name and the coupon row before reading, then checks the
 * Intents started by the comment row and the shop link.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.cysazo.locallifeandroid.R;

public class StoreGoodsDetialTest extends MallTestBase {

	@Test
	public void showsTheGoodsItsShopAndLatestComment() throws Exception {
		Intent i = new Intent(app, StoreGoodsDetial.class).putExtra("id", "1").putExtra("title", "红富士苹果");
		StoreGoodsDetial a = Robolectric.buildActivity(StoreGoodsDetial.class, i).setup().get();
		waitUntil(() -> text(a, R.id.txt_goods_name).equals("红富士苹果")
				&& a.findViewById(R.id.ll_detial_coupon).getVisibility() == View.VISIBLE);
		assertEquals(2, ((ViewPager) a.findViewById(R.id.daimajia_slider_viewpager)).getAdapter().getCount());
		assertEquals("¥29.9", text(a, R.id.txt_goods_price));
		// Each assertion pins a label's prefix and number format: the original price keeps two
		// decimals, while postage keeps one.
		assertEquals("原价:39.90", text(a, R.id.txt_goods_price_dis));
		assertEquals("快递:8.0", text(a, R.id.txt_goods_post));
		assertEquals("销量:520", text(a, R.id.txt_goods_sell));
		assertEquals("鲜果坊", text(a, R.id.txt_detial_shop_name));
		assertEquals("新鲜水果当日达", text(a, R.id.txt_detial_shop_intro));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_detial_post).getVisibility());
		assertEquals("全场满99包邮", text(a, R.id.txt_detial_post));
		assertEquals("评价(2)", text(a, R.id.txt_comment_count));
		assertEquals("小明", text(a, R.id.txt_detial_user_name));
		assertEquals("第二次买了，个头均匀。", text(a, R.id.txt_detial_comment));
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.ll_detial_photo_content)).getChildCount());

		// The comment row opens EvaluateGoodsList with the goods id, and the shop link passes shop
		// id 1 in the ID extra that StoreDetial reads.
		a.findViewById(R.id.ll_detial_comment).performClick();
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(EvaluateGoodsList.class.getName(), comments.getComponent().getClassName());
		assertEquals("1", comments.getStringExtra("id"));
		a.findViewById(R.id.ll_detial_shop_in).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("ID"));
	}
}

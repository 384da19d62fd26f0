/*
 * First-run guide: a pager of three full-screen images, where only the last page shows a button
 * that records the guide as seen and closes it. Pages are inflated into viewList, the same list
 * the adapter was built on, so they appear once the adapter is notified. The seen flag is also
 * written on destroy, so leaving by the back key counts too.
 */
package com.cysazo.locallifeandroid;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.cysazo.locallifeandroid.adapter.ViewPagerAdapter;
import com.cysazo.locallifeandroid.utils.AppPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 头次引导页面
 * ***/
public class GuidePage extends ActivityBasic {
	// 轮播图集合
    ViewPager pager;
    private List<View> viewList = new ArrayList<View>();
    // 轮播图适配器
    private ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(viewList);
    // 轮播图片
    private int[] images = new int[] { R.drawable.page_guide_first, R.drawable.page_guide_second, R.drawable.page_guide_third };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_page);
        initView();
        initData();
    }

    private void initData() {
        // Bound 3 matches the three entries of images; i == 2 is the last page.
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(instance).inflate(R.layout.guide_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_guide);
            imageView.setBackgroundResource(images[i]);
            Button button = (Button) view.findViewById(R.id.btn_use);
            if (i == 2) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// False makes Home open StartPage instead of this guide on later launches.
                	AppPreference.setIsFrist(instance, false);
                    GuidePage.this.instance.finish();
                }
            });

            viewList.add(view);
        }

        // The adapter was given the list while it was empty and initView already attached it, so
        // it must be told the list grew.
        pagerAdapter.notifyDataSetChanged();
    }

	private void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Covers leaving without pressing the button, so the guide is shown at most once per
		// completed visit.
		AppPreference.setIsFrist(instance, false);
    }

}

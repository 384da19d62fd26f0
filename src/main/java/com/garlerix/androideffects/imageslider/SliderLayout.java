package com.garlerix.androideffects.imageslider;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlerix.androideffects.R;
import com.garlerix.androideffects.imageslider.Animations.DescriptionAnimation;
import com.garlerix.androideffects.imageslider.SliderTypes.BaseSliderView;
import com.garlerix.androideffects.imageslider.Tricks.ViewPagerEx;

/**
 * 图片轮播: 一页一张图, 每隔duration毫秒自动翻到下一页, 底部圆点指示当前页
 */
public class SliderLayout extends RelativeLayout {
	private ViewPagerEx mViewPager;
	private LinearLayout mIndicator;
	private List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private long mDuration = 4000;

	public enum Transformer {
		ZoomOut
	}

	public enum PresetIndicators {
		Center_Bottom(R.id.default_center_bottom_indicator);

		private final int id;

		PresetIndicators(int id) {
			this.id = id;
		}
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.slider_layout, this, true);
		mViewPager = (ViewPagerEx) findViewById(R.id.daimajia_slider_viewpager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setPresetIndicator(PresetIndicators.Center_Bottom);
	}

	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mSliders.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mSliders.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
			}
			postDelayed(this, mDuration);
		}
	};

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		updateIndicator();
	}

	public void removeAllSliders() {
		mSliders.clear();
		mAdapter.notifyDataSetChanged();
		updateIndicator();
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
		mViewPager.addOnPageChangeListener(listener);
	}

	/**
	 * 自动翻页的间隔(毫秒)
	 */
	public void setDuration(long duration) {
		mDuration = duration;
		removeCallbacks(mCycleTask);
		postDelayed(mCycleTask, mDuration);
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		if (mIndicator != null) {
			mIndicator.setVisibility(GONE);
		}
		mIndicator = (LinearLayout) findViewById(presetIndicator.id);
		mIndicator.setVisibility(VISIBLE);
		updateIndicator();
	}

	/**
	 * 这个ViewPager不支持翻页特效, 翻页总是平移
	 */
	public void setPresetTransformer(Transformer transformer) {
	}

	/**
	 * DefaultSliderView没有描述栏, 动画无处可用
	 */
	public void setCustomAnimation(DescriptionAnimation animation) {
	}

	/**
	 * 每页一个圆点, 当前页为白色
	 */
	private void updateIndicator() {
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		mIndicator.removeAllViews();
		for (int i = 0; i < mSliders.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == mViewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
			View v = new View(getContext());
			v.setBackgroundDrawable(dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			mIndicator.addView(v, params);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(mCycleTask);
		postDelayed(mCycleTask, mDuration);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}
}

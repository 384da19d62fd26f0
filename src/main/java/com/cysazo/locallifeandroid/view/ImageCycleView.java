/*
 * Auto-advancing image banner. setImageResources stores the list and the listener, builds one dot
 * per item and attaches a pager adapter. It then starts a self-reposting task that moves one page
 * forward every 3 seconds and wraps to the first. Every page change, whether from the task or a
 * swipe, redraws the dots. Image loading and clicks go to the listener, which must be non-null
 * before pages are created. The task is cancelled when the view leaves its window.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_PicUrl;

import java.util.List;

/**
 * 广告图片自动轮播控件
 */
public class ImageCycleView extends LinearLayout {
	private final static long CYCLE_DELAY = 3000; // 轮播间隔

	private ViewPager mViewPager;
	private ViewGroup mGroup;
	/**
	 * Read by both the cycle task and the adapter; null until setImageResources is called.
	 */
	private List<Bean_PicUrl.Data> mList;
	private ImageCycleViewListener mListener;

	private Runnable mCycleTask = new Runnable() {

		@Override
		public void run() {
			// With one item or none, the task stops reposting itself. Otherwise the index wraps;
			// with 3 items, page 2 goes to (2+1)%3 = 0.
			if (mList != null && mList.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mList.size());
				postDelayed(mCycleTask, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mViewPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setDots(position);
			}
		});
	}

	/** 设置轮播的图片 */
	public void setImageResources(List<Bean_PicUrl.Data> list, ImageCycleViewListener listener) {
		mList = list;
		mListener = listener;
		mGroup.removeAllViews();
		// A margin of 4 dp, converted with the screen density, on each side of every dot.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			mGroup.addView(dot, lp);
		}
		mViewPager.setAdapter(new CycleAdapter());
		setDots(0);
		// Any pending task is removed first, so repeated calls never run several cycles at once.
		removeCallbacks(mCycleTask);
		postDelayed(mCycleTask, CYCLE_DELAY);
	}

	private void setDots(int position) {
		for (int i = 0; i < mGroup.getChildCount(); i++) {
			((ImageView) mGroup.getChildAt(i)).setImageResource(i == position
					? R.drawable.viewpager_point_selected : R.drawable.viewpager_point_unselect);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting task. Nothing restarts it on reattach; only a new setImageResources
		// call does.
		removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new image view is made for every page and none are reused. position is captured
			// for the click callback.
			FlushImageView imageView = new FlushImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			mListener.displayImage(mList.get(position).img_url, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** 图片点击和加载图片的回调 */
	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, FlushImageView imageView);
	}
}

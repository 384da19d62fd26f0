package com.garlerix.androideffects.dropwaterrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新: 包着一个列表, 列表在顶部时往下拉出一道水波, 拉过一定距离松开就回调onRefresh,
 * 刷新时水波下面显示一个圆环, setRefreshing(false)后收起
 */
public class WaveSwipeRefreshLayout extends FrameLayout {
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private float mDownY;
	private float mPull;// 当前拉下的距离
	private int mTouchSlop;
	private float mRefreshDistance;// 拉过这个距离松开才刷新
	private int[] mColors = { Color.WHITE };
	private Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = new Path();
	private RectF mOval = new RectF();

	public interface OnRefreshListener {
		void onRefresh();
	}

	public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = 80 * getResources().getDisplayMetrics().density;
		mWavePaint.setColor(Color.rgb(0x2D, 0xB8, 0x4C));
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新圆环的颜色, 每种颜色画一段
	 */
	public void setColorSchemeColors(int... colors) {
		mColors = colors;
		invalidate();
	}

	public void setWaveColor(int color) {
		mWavePaint.setColor(color);
		invalidate();
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mPull = refreshing ? mRefreshDistance : 0;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing || getChildCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表已到顶还往下拉
			return ev.getY() - mDownY > mTouchSlop && !getChildAt(0).canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mPull = Math.max(0, Math.min((ev.getY() - mDownY) / 2, mRefreshDistance * 1.5f));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull >= mRefreshDistance) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else {
				setRefreshing(false);
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPull <= 0) {
			return;
		}
		// 水波: 两边低中间鼓出的弧
		int width = getWidth();
		mPath.reset();
		mPath.moveTo(0, 0);
		mPath.lineTo(width, 0);
		mPath.lineTo(width, mPull / 2);
		mPath.quadTo(width / 2f, mPull * 1.5f, 0, mPull / 2);
		mPath.close();
		canvas.drawPath(mPath, mWavePaint);
		if (mRefreshing) {
			float radius = mRefreshDistance / 5;
			mOval.set(width / 2f - radius, mPull / 2 - radius, width / 2f + radius, mPull / 2 + radius);
			float sweep = 360f / mColors.length;
			for (int i = 0; i < mColors.length; i++) {
				mCirclePaint.setColor(mColors[i]);
				canvas.drawArc(mOval, i * sweep, sweep, false, mCirclePaint);
			}
		}
	}
}

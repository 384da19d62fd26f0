/*
 * Loading indicator that redraws itself about every 30 ms. Each frame takes a phase from the
 * uptime over an 800 ms cycle and raises the ball along a triangle wave. A translucent shadow
 * below the ball shrinks as the ball rises. The default size is a 40 dp square.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：上下跳动的小球和它的影子
 */
public class SoGouBrowserLoading extends View {
	private final static long PERIOD = 800; // 一次跳动的时长
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mShadow = new RectF();

	public SoGouBrowserLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xff2db84c);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 8;
		// 0到1再回到0：小球在底部时为0
		float phase = (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD;
		// up is 0 at phase 0 and at phase 1, and 1 at phase 0.5; for example, phase 0.25 gives
		// 0.5.
		float up = 1 - Math.abs(1 - 2 * phase);
		// The alpha is saved and restored so the shadow's alpha of 60 does not carry over to the
		// ball.
		int alpha = mPaint.getAlpha();
		mPaint.setAlpha(60);
		float shadow = r * (1 - up / 2);
		mShadow.set(w / 2 - shadow, h - r / 2, w / 2 + shadow, h);
		canvas.drawOval(mShadow, mPaint);
		mPaint.setAlpha(alpha);
		// The ball's center moves from 1.5r above the bottom at up 0 to 1.5r below the top at up
		// 1.
		canvas.drawCircle(w / 2, h - r * 1.5f - up * (h - r * 3), r, mPaint);
		// Scheduling the next frame from onDraw keeps the animation going for as long as the view
		// is drawn.
		postInvalidateDelayed(30);
	}
}

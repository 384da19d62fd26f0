/*
 * Two-state switch drawn by hand. The track is rounded and filled with the theme color when on or
 * light gray when off, and a white knob fills the right or left half. A click goes through
 * performClick, which flips the state, redraws and then tells the listener. The default size is 50
 * by 28 dp, limited by the parent's spec.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cysazo.locallifeandroid.R;

/**
 * 开关控件，点击切换开/关并通知SlideListener；setState只改变显示，不通知
 */
public class SlideSwitch extends View {
	public static final int SHAPE_RECT = 1;
	public static final int SHAPE_CIRCLE = 2;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final int mThemeColor;
	private final int mShape;
	private boolean isOpen;
	private SlideListener listener;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
		mThemeColor = a.getColor(R.styleable.slideswitch_themeColor, 0xff2db84c);
		isOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
		mShape = a.getInt(R.styleable.slideswitch_shapeAttr, SHAPE_RECT);
		a.recycle();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The circle shape gives fully round ends at half the height. Any other value gives
		// corners of one eighth of the height, for example 7 px at a height of 56.
		float radius = mShape == SHAPE_CIRCLE ? h / 2f : h / 8f;
		mPaint.setColor(isOpen ? mThemeColor : Color.LTGRAY);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// The knob is inset by a tenth of the height on every side. For example, w 100 and h 56
		// while on give a knob from (55, 5) to (95, 51).
		int pad = h / 10;
		float left = isOpen ? w / 2f : 0;
		mPaint.setColor(Color.WHITE);
		mRect.set(left + pad, pad, left + w / 2f - pad, h - pad);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so open() and close() see the new state. The
		// super call then still runs any OnClickListener.
		isOpen = !isOpen;
		invalidate();
		if (listener != null) {
			if (isOpen) {
				listener.open();
			} else {
				listener.close();
			}
		}
		return super.performClick();
	}

	/** 设置开关状态，不触发监听 */
	public void setState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public interface SlideListener {
		void open();

		void close();
	}
}

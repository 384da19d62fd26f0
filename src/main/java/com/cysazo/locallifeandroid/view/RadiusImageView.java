/*
 * Clips normal image drawing to a path rebuilt on every draw. The path is either a centered circle
 * whose radius is half the shorter side, or a rounded rectangle over the whole view using
 * borderRadius, which defaults to 10 dp. Any type other than 0 gives the rounded form.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cysazo.locallifeandroid.R;

/**
 * 圆形或圆角的ImageView，type为0时圆形，为1时圆角（半径borderRadius）
 */
public class RadiusImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int mType;
	private final int mBorderRadius;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RadiusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		mType = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
				(int) (10 * getResources().getDisplayMetrics().density));
		a.recycle();
	}

	public void setType(int type) {
		if (mType != type) {
			mType = type;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		if (mType == TYPE_CIRCLE) {
			// For example, a 200x100 view gets a circle of radius 50 centered at (100, 50).
			mPath.addCircle(getWidth() / 2f, getHeight() / 2f,
					Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		} else {
			mRect.set(0, 0, getWidth(), getHeight());
			mPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
		}
		// save and restore limit the clip to this draw, so anything drawn on the canvas afterwards
		// is not clipped.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}

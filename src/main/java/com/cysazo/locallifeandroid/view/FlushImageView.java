/*
 * An ImageView whose attach and detach overrides only pass through to ImageView. Its
 * setImageDrawable gives the same drawable to the superclass twice, with a getDrawable call in
 * between whose result is not used.
 */
package com.cysazo.locallifeandroid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 刷新图层
 */
public class FlushImageView extends ImageView {
    public FlushImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public FlushImageView(Context context, AttributeSet attrs, int defStyle,
                          int defStyleRes) {
        // The four-argument superclass constructor exists only from API level 21, so this
        // constructor must not run on older devices; the annotation only silences the lint check.
        super(context, attrs, defStyle, defStyleRes);
    }

    public FlushImageView(Context context) {
        super(context);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        getDrawable();
        super.setImageDrawable(drawable);
    }

}

/*
 * A ScrollView that passes each scroll-position change to one optional listener, after the
 * superclass has handled it. The listener is set by setOnScrollChange and can be replaced, or
 * cleared with null, at any time.
 */
package com.cysazo.locallifeandroid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 带监听事件的ScrolView
 */
public class FateScrollView extends ScrollView {
    public FateScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public FateScrollView(Context context, AttributeSet attrs, int defStyle,
                          int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public FateScrollView(Context context) {
        super(context);
    }

    /**
     * Gets the new horizontal and vertical offsets l and t and the previous ones oldl and oldt, in
     * pixels.
     */
    public interface onScrollChangeListener {
        void onChange(int l, int t, int oldl, int oldt);
    }

    private onScrollChangeListener onChangeListener;

    public void setOnScrollChange(onScrollChangeListener onChange) {
        this.onChangeListener = onChange;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves as a plain ScrollView.
        if (onChangeListener != null) {
            onChangeListener.onChange(l, t, oldl, oldt);
        }
    }
}

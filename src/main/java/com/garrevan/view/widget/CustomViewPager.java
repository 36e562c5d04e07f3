/*
 * Passes touch events to ViewPager only while scroll is true. With scroll false both methods
 * return false, so there is no dragging and no intercepting, and pages change only through code.
 */
package com.garrevan.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; its pages then change only in code.
 */
public class CustomViewPager extends ViewPager {
    /**
     * True by default, so the pager swipes like a plain ViewPager until setScroll(false) is
     * called.
     */
    private boolean scroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}

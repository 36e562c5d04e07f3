/*
 * A ScrollView that can hold a ScrollListener, set through setListener, and otherwise scrolls as
 * the platform class does.
 */
package com.obrevel.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private static final String TAG = CustomScrollView.class.getSimpleName();

    private ScrollListener listener;

    /**
     * The listener has a touch callback that returns a boolean, and a scroll callback that
     * receives the view, its new x and y offsets, and the previous oldx and oldy.
     */
    public interface ScrollListener {

        public boolean onTouch(MotionEvent ev);

        public void onScroll(CustomScrollView scrollView, int x, int y,
                             int oldx, int oldy);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }


    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
    }
}

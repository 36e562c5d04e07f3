/*
 * A RecyclerView that logs key and touch action codes and claims each touch gesture it receives
 * from its parents. A TouchListener can be stored through setViewListener.
 */
package com.obrevel.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.garrevan.base.util.Logger;

public class CustomRecyclerView extends RecyclerView {

    private static final String TAG = CustomRecyclerView.class.getSimpleName();
    private TouchListener viewListener;

    public interface TouchListener {
        public boolean onIntercept(MotionEvent ev);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug(TAG, "dispatchKeyEvent :" + event.getAction());
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.debug(TAG, "onInterceptTouchEvent :" + ev.getAction());
        // Asks this view and every ancestor to stop intercepting the current gesture, so an
        // enclosing scrolling parent leaves the touch stream to this list. The framework clears
        // that flag on each ACTION_DOWN, so the request is made again for every gesture.
        this.requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.debug(TAG, "onTouchEvent :" + ev.getAction());
        return super.onTouchEvent(ev);
    }

    public void setViewListener(TouchListener listener) {
        viewListener = listener;
    }
}

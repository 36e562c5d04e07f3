/*
 * onLayout derives maxScrollY from the last child. dispatchTouchEvent moves the content by finger
 * deltas clamped to 0..maxScrollY and sets dragged once it moves, and onInterceptTouchEvent then
 * uses dragged to take over MOVE events. On UP or CANCEL an OverScroller fling starts, and
 * computeScroll advances it frame by frame. A maxScrollY of 0 or less, as when the content fits,
 * turns off both dragging and flinging.
 */
package com.obrevel.smart.view.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.annotation.Nullable;

/**
 * Linear layout that scrolls its own content vertically between offset 0 and maxScrollY, by
 * dragging and flinging. Touches are handled in dispatchTouchEvent, so children still receive
 * the events of a touch that does not move the content.
 */
public class ScrollLinearLayout extends LinearLayout implements GestureDetector.OnGestureListener {

    protected GestureDetector gestureDetector;
    protected OverScroller scroller;
    /**
     * Obtained lazily on the first event of a gesture and recycled on UP or CANCEL.
     */
    protected VelocityTracker velocityTracker;
    private int maxScrollY;
    private float lastY;//上一次Y轴上触摸屏幕点位置
    private float currentY;//获取Y轴上触摸屏幕点的实时位置
    private int maxFlingVelocity;
    /**
     * Set once a drag has moved the content. The children's touch is then cancelled, so the
     * gesture does not end in a click.
     */
    private boolean dragged;

    public ScrollLinearLayout(Context context) {
        this(context, null);
    }

    public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initScrolling(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initScrolling(context);
    }

    /**
     * Long-clickable lets the layout's own onTouchEvent consume a DOWN that no child takes, so the
     * later MOVE and UP events of that gesture still reach dispatchTouchEvent. The maximum fling
     * velocity caps the velocity measured at release.
     */
    private void initScrolling(Context context) {
        this.setLongClickable(true);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, this);
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    /**
     * While a fling runs, moves to the scroller's current position and requests another draw,
     * which calls computeScroll again until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling still running, so the content holds where the finger
                // lands.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                currentY = lastY = ev.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                currentY = ev.getY();
                // deltaY is positive when the finger moves up. With scrollY 10 and a 20 px
                // downward move, deltaY -20 is clamped to -10, so scrollY ends at 0. With
                // maxScrollY 300, scrollY 290 and deltaY 30, deltaY becomes 10.
                int deltaY = (int) (lastY - currentY);
                if (deltaY < 0) {
                    if (this.getScrollY() + deltaY < 0) {
                        deltaY = -this.getScrollY();
                    }
                }
                if (deltaY > 0) {
                    if (this.getScrollY() + deltaY > maxScrollY) {
                        deltaY = maxScrollY - this.getScrollY();
                    }
                }
                if (maxScrollY > 0) {
                    scrollBy(0, deltaY);
                    invalidate();
                    if (deltaY != 0) {
                        dragged = true;
                    }
                }
                lastY = currentY;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null && maxScrollY > 0) {
                    // Velocity is in pixels per second, capped at maxFlingVelocity. The y velocity
                    // is negated because an upward swipe, which has negative velocity, must raise
                    // scrollY, and the fling is bounded to 0..maxScrollY.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    scroller.fling(getScrollX()
                            , getScrollY()
                            , (int) velocityTracker.getXVelocity(0)
                            , -(int) velocityTracker.getYVelocity(0)
                            , 0
                            , 0
                            , 0
                            , maxScrollY);
                    invalidate();
                }
                recycleVelocityTracker();
                break;
        }
        // Always passed on to super, so children receive the events too until a drag moves the
        // content.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean onIntercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // MOVE events are taken from children only after dragged is set; other actions
                // keep the default handling.
                onIntercept = dragged;
                break;
            default: {
                onIntercept = super.onInterceptTouchEvent(ev);
            }
            break;
        }
        return onIntercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputed only when the bounds changed. Example: a last child bottom of 1500 with
        // visible rect top 200 and bottom 1000 gives 1500 - 1000 + 200 = 700.
        if (changed) {
            Rect visibleRect = new Rect();
            this.getGlobalVisibleRect(visibleRect);
            View view = this.getChildAt(this.getChildCount() - 1);
            if (view != null) {
                maxScrollY = view.getBottom() - visibleRect.bottom + visibleRect.top;
            }
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}

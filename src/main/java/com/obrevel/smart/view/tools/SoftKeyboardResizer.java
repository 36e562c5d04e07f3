/*
 * Sizes the activity's content view to the bottom of the window's visible frame, so the layout
 * ends above the soft keyboard. A global layout listener runs the check on every layout pass, and
 * the height changes only when that bottom has moved.
 */
package com.obrevel.smart.view.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {

    private View contentView;
    private int lastVisibleBottom;
    private FrameLayout.LayoutParams contentParams;

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleBottom = getVisibleBottom();
        // lastVisibleBottom starts at 0, so the first layout pass always sets the height.
        if (visibleBottom != lastVisibleBottom) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int delta = rootViewHeight - visibleBottom;
            // Example: root height 2000 and visible bottom 1200 give delta 800, which is over 500,
            // so the keyboard case applies with height 2000 - 800 = 1200.
            if (delta > rootViewHeight / 4) {
                //软键盘出現
                contentParams.height = rootViewHeight - delta;
            } else {
                //软键盘消失
                contentParams.height = visibleBottom;
            }
            contentView.requestLayout();
            // Remembered so the layout pass caused by requestLayout does not resize again.
            lastVisibleBottom = visibleBottom;
        }
    }

    // 实例由注册的布局监听器持有
    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private int getVisibleBottom() {
        Rect visibleFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.bottom;
    }
}

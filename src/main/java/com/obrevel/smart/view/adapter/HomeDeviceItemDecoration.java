/*
 * Item decoration that pads items alternately. Odd adapter positions get 16 dp on the left and 10
 * dp on the right, even positions from 2 on get the reverse, and position 0 gets no offsets.
 */
package com.obrevel.smart.view.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.CommonUtils;

public class HomeDeviceItemDecoration extends RecyclerView.ItemDecoration {
    private int smallSpacing;
    private int largeSpacing;

    public HomeDeviceItemDecoration() {
        // Both gaps are converted to pixels once, at construction, from the application context.
        this.smallSpacing = CommonUtils.dip2px(AppContext.context, 10);
        this.largeSpacing = CommonUtils.dip2px(AppContext.context, 16);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            return;
        }
        // Java's remainder keeps the sign, so NO_POSITION (-1) gives -1 and falls into the even
        // branch. Position 3 gives 1, so it gets 16 dp on the left and 10 dp on the right.
        if (position % 2 == 1) {
            outRect.left = largeSpacing;
            outRect.right = smallSpacing;
        } else {
            outRect.left = smallSpacing;
            outRect.right = largeSpacing;
        }
    }
}

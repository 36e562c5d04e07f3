/*
 * Item decoration that gives every item except the first a left inset equal to the spacing passed
 * in, in pixels.
 */
package com.obrevel.smart.view.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerLinearDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public CustomRecyclerLinearDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Position 0 and NO_POSITION (-1, for a view no longer bound to the adapter) both get no
        // left gap. With spacing 12, items 1, 2 and 3 each sit 12 px from their left neighbour.
        if (position > 0) {
            outRect.left = spacing;
        } else {
            outRect.left = 0;
        }
    }
}

/*
 * Item decoration for a list driven by a BaseSectionQuickAdapter: for each child view it resolves
 * the adapter position and fetches the SectionEntity stored there.
 */
package com.obrevel.smart.view.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.CommonUtils;

public class CategoryRightListDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public CategoryRightListDecoration() {
        // Ten density-independent pixels, converted to pixels once from the application-wide
        // context when the decoration is built.
        this.spacing = CommonUtils.dip2px(AppContext.context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The cast requires the RecyclerView's adapter to be a BaseSectionQuickAdapter; with any
        // other adapter it throws ClassCastException.
        BaseSectionQuickAdapter adapter = (BaseSectionQuickAdapter) parent.getAdapter();
        SectionEntity item = (SectionEntity) adapter.getItem(position);
        // Positions for which the adapter returns no entry are skipped.
        if (item != null) {
            item.isHeader();
        }
    }
}

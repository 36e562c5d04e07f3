/*
 * Lists Category rows for RvAdapter, showing each name without the WJL_pre text and marking one
 * selected row with a white background and a visible marker. setSelectedPosition moves that mark
 * and redraws every row.
 */
package com.obrevel.smart.view.catalogrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obrevel.smart.R;
import com.garrevan.base.util.AppContext;
import com.zcyun.machtalk.bean.export.Category;

import java.util.List;

public class SortAdapter extends RvAdapter<Category> {

    /**
     * Adapter position of the highlighted row; it starts at 0, so the first row is marked until
     * setSelectedPosition runs.
     */
    private int selectedPosition;

    private class CategoryHolder extends RvHolder<Category> {
        private View itemView;
        private TextView nameText;
        private View preImage;


        CategoryHolder(View itemView, int vType, PositionCallback callback) {
            super(itemView, vType, callback);
            this.itemView = itemView;
            preImage = itemView.findViewById(R.id.img_pre);
            nameText = itemView.findViewById(R.id.tv_name);
        }


        @Override
        public void bind(Category category, int position) {
            // String.replace removes every occurrence of the WJL_pre resource text, not just a
            // leading one.
            String name = category.getName().replace(AppContext.context.getString(R.string.WJL_pre), "");
            nameText.setText(name);

            // Highlight the selected row and show its marker
            if (position == selectedPosition) {
                itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                preImage.setVisibility(View.VISIBLE);
            } else {
                itemView.setBackgroundColor(Color.parseColor("#F1F1F1"));
                // INVISIBLE keeps the marker's space, so names stay aligned whether or not a row
                // is selected.
                preImage.setVisibility(View.INVISIBLE);
            }

        }
    }

    public SortAdapter(Context context, List<Category> data, PositionCallback callback) {
        super(context, data, callback);

    }


    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_sort_list;
    }

    @Override
    protected RvHolder<Category> createViewHolder(View view, int vType) {
        return new CategoryHolder(view, vType, callback);
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // The whole set is rebound so both the previously selected row and the new one repaint.
        notifyDataSetChanged();
    }

    public Category getItem(int index) {
        // Out-of-range indexes, negative ones included, give null instead of an exception.
        if (index >= 0 && index < data.size()) {
            return data.get(index);
        }
        return null;
    }
}

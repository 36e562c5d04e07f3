/*
 * Base row holder: the constructor puts one click listener on the whole row. The listener reports
 * the view type fixed at creation and the row's position at tap time, and does nothing when the
 * callback is null.
 */
package com.obrevel.smart.view.catalogrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of an RvAdapter. A tap reports the row's view type and position to the callback.
 */
public abstract class RvHolder<T> extends RecyclerView.ViewHolder {

    public RvHolder(View itemView, final int viewType, final PositionCallback callback) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Read when the tap happens, so the position stays right after rows move.
                    callback.onItemClicked(viewType, getAdapterPosition());
                }
            }
        });
    }

    public abstract void bind(T item, int position);
}

/*
 * Binds a list to RecyclerView rows and leaves the row layout and holder to subclasses.
 * onCreateViewHolder inflates the subclass's layout for the view type and has the subclass wrap it
 * in an RvHolder. onBindViewHolder then gives that holder the list item and its position.
 */
package com.obrevel.smart.view.catalogrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list: subclasses give the row layout and the row holder.
 */
public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder<T>> {
    protected Context context;
    /**
     * Kept as given and read by getItemCount and onBindViewHolder on every call, so a null list
     * fails there.
     */
    protected List<T> data;
    /**
     * Stored for subclasses, which can hand it to their RvHolder so that row taps reach it.
     */
    protected PositionCallback callback;

    public RvAdapter(Context context, List<T> data, PositionCallback callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    protected abstract int getItemLayoutId(int viewType);

    protected abstract RvHolder<T> createViewHolder(View view, int viewType);

    @Override
    public RvHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent lets the layout's params resolve against it, while false leaves
        // attaching the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RvHolder<T> holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

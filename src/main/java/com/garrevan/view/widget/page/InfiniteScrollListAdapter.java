/*
 * Adds paged loading to BaseAdapter by watching getView. Drawing the last row while more pages
 * exist and no load is running schedules onScrollNext. Subclasses draw rows in
 * getInfiniteScrollListView, call lock when a load starts, and call notifyHasMore or
 * notifyEndOfList when it ends.
 */
package com.garrevan.view.widget.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter that asks for the next page (onScrollNext) when its last row is shown, until
 * notifyEndOfList. lock() marks a page as loading; notifyHasMore or notifyEndOfList end it.
 */
public abstract class InfiniteScrollListAdapter extends BaseAdapter {
    protected String TAG = getClass().getSimpleName();
    private boolean loading;
    private boolean hasMore = true;

    public abstract View getInfiniteScrollListView(int position, View convertView, ViewGroup parent);

    public abstract void onScrollNext();

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == getCount() - 1 && hasMore && !loading) {
            // The call is posted to the list rather than made inside getView. The flags are
            // checked again when the post runs. For example, if the last row is drawn twice, two
            // posts are queued, but when onScrollNext calls lock, the second post finds loading
            // set and does nothing.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    if (hasMore && !loading) {
                        onScrollNext();
                    }
                }
            });
        }
        return getInfiniteScrollListView(position, convertView, parent);
    }

    public void lock() {
        loading = true;
    }

    public void notifyHasMore() {
        loading = false;
        hasMore = true;
    }

    public void notifyEndOfList() {
        loading = false;
        hasMore = false;
    }
}

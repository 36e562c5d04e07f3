/*
 * ListView adapter for a single-selection category list. Each row shows the category name with the
 * WJL_pre text removed. The row at selectedIndex gets a white background and a visible marker
 * icon, while the others get a light grey background with the marker hidden. Rows are recycled
 * through a SortViewHolder kept in the view's tag, and setSelectedIndex moves the highlight and
 * redraws the list.
 */
package com.obrevel.smart.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevel.smart.R;
import com.garrevan.base.util.AppContext;
import com.zcyun.machtalk.bean.export.Category;

import java.util.List;

public class CategorySortAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called; an index
     * outside the list highlights nothing.
     */
    private int selectedIndex;
    private List<Category> categories;

    public CategorySortAdapter(Context context, List<Category> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        if (categories == null || categories.isEmpty()) {
            return 0;
        } else {
            return categories.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null or empty list yield null instead of throwing.
        if (categories != null && !categories.isEmpty() && position >= 0 && position < categories.size()) {
            return categories.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the inflater does not apply the layout parameters of the
            // row's root. The holder is then cached in the tag so later binds skip findViewById.
            convertView = inflater.inflate(R.layout.item_sort_list, null);
            holder = new SortViewHolder();
            holder.icon = convertView.findViewById(R.id.img_pre);
            holder.name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        // Unlike getItem, this reads the list directly and needs a non-null name; replace drops
        // every literal occurrence of the prefix.
        String name = categories.get(position).getName().replace(AppContext.context.getString(R.string.WJL_pre), "");
        holder.name.setText(name);
        if (position == selectedIndex) {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            // INVISIBLE rather than GONE keeps the marker's space, so names line up whether or not
            // a row is selected.
            holder.icon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public final class SortViewHolder {
        public ImageView icon;
        public TextView name;
    }
}

/*
 * Binds a two-level category list in which header rows and item rows both wrap a Category inside a
 * CategorySection. The base section adapter picks the item_title layout for headers or
 * item_category_right_list for rows and calls convertHeader or convert, which cast the entry and
 * pass it to bindHeader or bindItem. Headers show only the category name. Rows show the name
 * shortened by the section's root prefix, plus an icon looked up by model id.
 */
package com.obrevel.smart.view.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obrevel.smart.R;
import com.garrevan.base.CategoryRegistry;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.bean.CategorySection;
import com.zcyun.machtalk.bean.export.Category;

import java.util.List;

public class CategoryRightListAdapter extends BaseSectionQuickAdapter {

    public CategoryRightListAdapter(List<CategorySection> categories) {
        super(R.layout.item_title, R.layout.item_category_right_list, categories);
    }

    /**
     * Narrows the raw base result to CategorySection so callers need no cast; this holds only
     * while every entry in the list is a CategorySection.
     */
    @Override
    public CategorySection getItem(int position) {
        return (CategorySection) super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CategorySection) item);
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (CategorySection) item);
    }

    protected void bindHeader(BaseViewHolder helper, CategorySection section) {
        helper.setText(R.id.tv_title, ((Category) section.getObject()).getName());
    }

    protected void bindItem(BaseViewHolder helper, CategorySection item) {
        Category category = (Category) item.getObject();
        String categoryName = category.getName();
        String rootPreName = item.getRootPreName();
        // Every literal occurrence of the root prefix is removed, not only a leading one: with
        // name "Hall Lamp" and prefix "Hall " the row reads "Lamp". A null or empty prefix leaves
        // the name whole.
        helper.setText(R.id.tv_category, TextUtils.isEmpty(rootPreName) ? categoryName : categoryName.replace(rootPreName, ""));
        // The icon comes from the shared CategoryRegistry, keyed by model id with false as the
        // second argument; when it returns null the image view is not touched.
        Drawable drawable = CategoryRegistry.getInstance().getDrawable(category.getModelId(), false);
        if (drawable != null) {
            CommonUtils.setImage(helper.getView(R.id.img_category), drawable);
        }
    }
}

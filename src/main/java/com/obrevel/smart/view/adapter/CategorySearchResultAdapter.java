/*
 * Shows each Category from a search as a row with its icon, loaded from the category's icon value
 * through ImageUtils, and its name.
 */
package com.obrevel.smart.view.adapter;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obrevel.smart.R;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.ImageUtils;
import com.zcyun.machtalk.bean.export.Category;

import java.util.List;

public class CategorySearchResultAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

    public CategorySearchResultAdapter(List<Category> models) {
        super(R.layout.item_category_search_result, models);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        // When the icon cannot be turned into a drawable, the image view is left unchanged.
        Drawable drawable = ImageUtils.loadDrawable(item.getIcon());
        if (drawable != null) {
            CommonUtils.setImage(helper.getView(R.id.img_category), drawable);
        }
        helper.setText(R.id.tv_category_name , item.getName());
    }
}

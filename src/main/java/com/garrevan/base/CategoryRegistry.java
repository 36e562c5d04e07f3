/*
 * Looks up device models in the category tree that MachtalkSDK's message manager supplies, and
 * fetches the root again on every call instead of caching it. getCategory and getDrawable search
 * the whole tree with find. getCategoryCode searches each top-level subtree in turn, so it can
 * tell which top category held the match.
 */
package com.garrevan.base;

import android.graphics.drawable.Drawable;

import com.garrevan.base.util.ImageUtils;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.Category;

/**
 * The platform's product categories, with lookups by device model.
 */
public class CategoryRegistry {
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static final CategoryRegistry instance = new CategoryRegistry();

    public static CategoryRegistry getInstance() {
        return instance;
    }

    /**
     * The root of the tree: its children are the top categories, their leaves the models.
     */
    public Category getRoot() {
        return MachtalkSDK.getMessageManager().getCategoryTree();
    }

    public Category getCategory(String model) {
        return find(getRoot(), model);
    }

    /**
     * The code of the top category the model belongs to, e.g. "100", or null.
     */
    public String getCategoryCode(String model) {
        // Searching top by top, rather than the tree once, is what ties a match to its top
        // category; e.g. a model under the second top category returns that category's code.
        for (Category top : getRoot().getChildren()) {
            if (find(top, model) != null) {
                return top.getCode();
            }
        }
        return null;
    }

    /**
     * The model's icon from the product package, or null.
     */
    public Drawable getDrawable(String modelId, boolean gray) {
        Category category = getCategory(modelId);
        // Null when the model is not in the tree; otherwise the category's icon path is handed to
        // ImageUtils.
        return category == null ? null : ImageUtils.loadDrawable(category.getIcon());
    }

    /**
     * Depth-first with the parent before its children: returns the first node whose model id
     * equals the argument, so with duplicate ids the earliest in child order wins. A null model
     * never matches and gives null.
     */
    private Category find(Category node, String model) {
        if (node.getModelId() != null && node.getModelId().equals(model)) {
            return node;
        }
        if (node.getChildren() != null) {
            for (Category child : node.getChildren()) {
                Category found = find(child, model);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

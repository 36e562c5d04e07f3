/*
 * Receives a selection change, the category scrolled to the top, and a tapped leaf category.
 */
package com.obrevel.smart.view.catalogrecyclerview;

import com.zcyun.machtalk.bean.export.Category;

public interface SortListener {
   void onSelectionChanged(int pos,boolean animated);

   void onCategorySelected(Category category);
   void onCategoryClicked(Category category);
}

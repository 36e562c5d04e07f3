package com.obrevel.smart.view.catalogrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decoration of the section headers of the category grid; it draws nothing of its own.
 */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {
}

package com.obrevel.smart.view.catalogrecyclerview;

/**
 * Given to every SortAdapter row holder through RvHolder; receives the tapped row's view type
 * and position.
 */
public interface PositionCallback {
    void onItemClicked(int viewType, int position);
}

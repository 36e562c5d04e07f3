package com.obrevel.smart.view.catalogrecyclerview;

/**
 * Given to every SortAdapter row holder through RvHolder; receives a range and a position.
 */
public interface PositionCallback {
    void onRangeChanged(int range, int pos);
}

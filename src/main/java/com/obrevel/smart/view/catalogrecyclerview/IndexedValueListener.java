/*
 * Callback handing over a value together with its integer position.
 */
package com.obrevel.smart.view.catalogrecyclerview;

public interface IndexedValueListener<V> {
    void onItemValue(int pos, V value);
}

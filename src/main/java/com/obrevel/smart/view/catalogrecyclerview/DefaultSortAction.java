/*
 * SortAction whose onUpdate hook does nothing, so an update has no effect.
 */
package com.obrevel.smart.view.catalogrecyclerview;

public class DefaultSortAction extends SortAction {
    public DefaultSortAction() {
    }


    @Override
    protected void onUpdate() {

    }
}

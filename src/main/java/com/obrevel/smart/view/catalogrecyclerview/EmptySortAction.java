/*
 * Another SortAction whose onUpdate is empty, so updating it changes nothing.
 */
package com.obrevel.smart.view.catalogrecyclerview;

public class EmptySortAction extends SortAction {
    public EmptySortAction() {
    }

    @Override
    protected void onUpdate() {

    }
}

/*
 * Base for sort actions: holds one listener that code in this package sets or clears, plus an
 * abstract onUpdate hook.
 */
package com.obrevel.smart.view.catalogrecyclerview;

public abstract class SortAction {

    protected IndexedValueListener listener;

    void setListener(IndexedValueListener listener){
        this.listener = listener;
    }
    void clearListener(){
        this.listener = null;
    }
    protected abstract void onUpdate();
}

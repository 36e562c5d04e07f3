/*
 * A row of a sectioned list for the adapter library: isHeader tells the adapter whether to draw a
 * header, object carries the row's data of any type, and rootPreName is an extra label that
 * callers may set.
 */
package com.garrevan.bean;

/**
 * List row holding a header flag and a payload object; rootPreName is set only on non-header rows
 * by callers.
 */
public class CategorySection extends com.chad.library.adapter.base.entity.JSectionEntity {

    private  String rootPreName;

    private  boolean header;
    private Object object;

    public CategorySection(boolean isHeader, Object object) {
        this.header = isHeader;
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public String getRootPreName() {
        return rootPreName;
    }

    @Override
    public boolean isHeader() {
        return header;
    }

    public void setRootPreName(String rootPreName) {
        this.rootPreName = rootPreName;
    }
}

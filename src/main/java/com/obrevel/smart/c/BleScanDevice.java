/*
 * Plain data holder for a device found by Bluetooth scanning: category, title and summary are
 * fixed at construction, while subcategory, name, MAC and serial number can be filled in
 * afterwards through setters.
 */
package com.obrevel.smart.c;

import com.zcyun.machtalk.bean.export.Category;

public class BleScanDevice {
    private Category category;
    private String title;
    private Category subCategory;
    private String name;
    private String summary;
    private String mac;
    private String serialNumber;

    /**
     * Subcategory, name, MAC and serial number stay null until their setters are called.
     */
    public BleScanDevice(Category category, String title, String summary) {
        super();
        this.category = category;
        this.title = title;
        this.summary = summary;
    }
    
    public Category getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public Category getSubCategory() {
        return subCategory;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSubCategory(Category subCategory) {
        this.subCategory = subCategory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

}

/*
 * Builds a device record from one JSON object of the platform's device list; upgrading is the only
 * field that changes afterwards. getPath joins the product package name with the model to find the
 * model's folder. isShared compares the host with the uid of the user in AccountManager.
 */
package com.garrevan.base.domain;

import com.garrevan.base.define.DefineConstants;
import com.garrevan.garrevan.manager.AccountManager;

import org.json.JSONObject;

/**
 * A device of the user's list, as the platform describes it.
 */
public class Device {
    private final String deviceId;
    private final String name;
    private final String model;
    private final String mac;
    private final String serial;
    private final String firmware;
    private final String latestFirmware;
    private final String icon;
    private final String host;
    private final boolean online;
    private final boolean lanOnline;
    private final int order;
    /**
     * Not part of the JSON; it starts as false and changes only through setUpgrading.
     */
    private boolean upgrading;

    public Device(JSONObject json) {
        // optString gives an empty string for a missing key, so these fields are never null; mac
        // and icon pass null as their fallback and may be null.
        deviceId = json.optString("id");
        name = json.optString("name");
        model = json.optString("model");
        mac = json.optString("mac", null);
        serial = json.optString("serial");
        firmware = json.optString("firmware");
        latestFirmware = json.optString("latestFirmware");
        icon = json.optString("icon", null);
        host = json.optString("host");
        // Missing booleans read as false, and a missing order reads as 0.
        online = json.optBoolean("online");
        lanOnline = json.optBoolean("lanOnline");
        order = json.optInt("order");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getMac() {
        return mac;
    }

    public String getSerial() {
        return serial;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getLatestFirmware() {
        return latestFirmware;
    }

    /**
     * The icon's path inside the product package.
     */
    public String getIcon() {
        return icon;
    }

    public String getHost() {
        return host;
    }

    public int getOrder() {
        return order;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isLanOnline() {
        return lanOnline;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    /**
     * The folder of the device's model inside the unpacked product package, under the app dir.
     */
    public String getPath() {
        // e.g. model X1 gives product/X1.
        return DefineConstants.PRODUCT_NAME + "/" + model;
    }

    /**
     * True when the current user is not the device's host.
     */
    public boolean isShared() {
        // Needs AccountManager.currentUser to be set; compares with equals, so a device hosted by
        // that uid is not shared.
        return !host.equals(AccountManager.currentUser.getUid());
    }
}

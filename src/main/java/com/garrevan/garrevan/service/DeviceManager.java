/*
 * Keeps one process-wide list of Device objects behind a singleton. setDevices and update fill it
 * from the platform's JSON, and the screens read it. Every public method locks the instance, so
 * readers get copies made under the lock rather than the live list. fromJson carries the upgrading
 * flag over from the entry with the same device id.
 */
package com.garrevan.garrevan.service;

import com.garrevan.base.domain.Device;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's devices as the platform last listed them.
 */
public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();
    private final List<Device> devices = new ArrayList<>();

    public static DeviceManager getInstance() {
        return instance;
    }

    /**
     * Linear search by id; returns null when no device matches, and callers such as
     * DeviceAboutActivity then draw nothing.
     */
    public synchronized Device getDevice(String deviceId) {
        for (Device device : devices) {
            if (device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    public synchronized List<Device> getDeviceList() {
        return new ArrayList<>(devices);
    }

    /**
     * The devices in the platform's order.
     */
    public synchronized ArrayList<Device> getSortedDevices() {
        ArrayList<Device> sorted = new ArrayList<>(devices);
        Collections.sort(sorted, new Comparator<Device>() {
            @Override
            public int compare(Device a, Device b) {
                // Ascending by getOrder: orders 3, 1, 2 come out as 1, 2, 3, and the sort is
                // stable, so equal orders keep list order.
                return Integer.compare(a.getOrder(), b.getOrder());
            }
        });
        return sorted;
    }

    /**
     * Replaces the list; a device that is upgrading stays marked so.
     */
    public synchronized void setDevices(JSONArray list) {
        // Everything is parsed before the clear below, so fromJson still finds the old entries and
        // can copy their upgrading flag.
        List<Device> fresh = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            fresh.add(fromJson(list.optJSONObject(i)));
        }
        devices.clear();
        devices.addAll(fresh);
    }

    public synchronized void update(JSONObject json) {
        Device device = fromJson(json);
        Device old = getDevice(device.getDeviceId());
        if (old != null) {
            devices.set(devices.indexOf(old), device);
        } else {
            devices.add(device);
        }
    }

    private Device fromJson(JSONObject json) {
        Device device = new Device(json);
        Device old = getDevice(device.getDeviceId());
        device.setUpgrading(old != null && old.isUpgrading());
        return device;
    }

    public synchronized void remove(String deviceId) {
        devices.remove(getDevice(deviceId));
    }

    public synchronized void clear() {
        devices.clear();
    }
}

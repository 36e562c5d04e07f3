/*
 * Answers the questions device list screens ask of DeviceManager's list and of a device's user
 * list: duplicate names, the reorder payload, whether the current user is host, and icon
 * drawables.
 */
package com.garrevan.garrevan.manager;

import android.graphics.drawable.Drawable;

import com.garrevan.base.domain.Device;
import com.garrevan.base.util.ImageUtils;
import com.garrevan.garrevan.service.DeviceManager;
import com.zcyun.machtalk.bean.export.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the device list: names, order, host check and icons.
 */
public class DeviceIconLoader {

    /**
     * Whether one of the user's devices already has this name.
     */
    public static boolean isNameUsed(String name) {
        for (Device device : DeviceManager.getInstance().getDeviceList()) {
            // An exact, case-sensitive match, so "Lamp" and "lamp" are different names.
            if (device.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order to upload when the device at from moves to the top: {"deviceIds": [...]}, or null
     * when from is not a position of the list.
     */
    public static JSONObject createOrder(int from, int to, ArrayList<Device> devices) {
        if (from < 0 || from >= devices.size()) {
            return null;
        }
        // Works on a copy so the caller's list keeps its order; from [A, B, C, D] with from 2, the
        // payload is {"deviceIds": [C, A, B, D]}.
        List<Device> ordered = new ArrayList<>(devices);
        ordered.add(0, ordered.remove(from));
        JSONArray ids = new JSONArray();
        for (Device device : ordered) {
            ids.put(device.getDeviceId());
        }
        try {
            return new JSONObject().put("deviceIds", ids);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Whether the current user is the host among a device's users.
     */
    public static boolean isHost(List<User> users) {
        for (User user : users) {
            // Any non-zero host value counts, and uids are compared with equals, so equal ids held
            // in distinct objects still match.
            if (user.getHost() != 0 && user.getUid().equals(AccountManager.currentUser.getUid())) {
                return true;
            }
        }
        return false;
    }

    public static Drawable getIconDrawable(String icon, boolean gray) {
        // Null for a null icon or a missing file.
        return ImageUtils.loadDrawable(icon);
    }
}

/*
 * Gives screens one static entry point for requests to the platform SDK. Almost every method
 * forwards its arguments unchanged to the SDK's MessageManager and returns at once; the outcome
 * comes back later as a message code on the SDK's listener side, not as a return value. Two
 * methods do work here: downloadAvatar fetches and writes a file before announcing it, and
 * processLogFile runs the SDK's log step and turns its IOException into a log line.
 */
package com.garrevan.garrevan.adapter;

import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.define.Constant;
import com.garrevan.base.domain.Device;
import com.garrevan.base.util.Logger;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.manager.MessageManager;
import com.zcyun.machtalk.util.EnumData;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The commands the screens send to the platform. Each answer arrives as a message code (see
 * README, "Message codes").
 */
public class DeviceCommands {
    private static final String TAG = "DeviceCommands";

    /**
     * Fetched on each call rather than cached, so every command goes to whatever manager the SDK
     * holds at that moment.
     */
    private static MessageManager sdk() {
        return MachtalkSDK.getMessageManager();
    }

    public static void checkUser(String phone, EnumData.UserType type) {
        sdk().checkUser(phone, type);
    }

    public static void getValCode(String phone, EnumData.UserType userType, EnumData.ValCodeType type) {
        sdk().getValCode(phone, userType, type);
    }

    public static void checkValCode(String phone, String code, EnumData.UserType userType, EnumData.ValCodeType type) {
        sdk().checkValCode(phone, code, userType, type);
    }

    /**
     * passwordHash and codeToken are passed through as given; nothing here hashes or checks them.
     */
    public static void register(String phone, String passwordHash, String codeToken) {
        sdk().register(phone, passwordHash, codeToken);
    }

    public static void resetPassword(String phone, String passwordHash, String codeToken) {
        sdk().resetPassword(phone, passwordHash, codeToken);
    }

    public static void modifyPassword(String oldHash, String newHash) {
        sdk().modifyPassword(oldHash, newHash);
    }

    public static void changePhone(String phone, String valCode) {
        sdk().changePhone(phone, valCode);
    }

    public static void fetchUserInfo() {
        sdk().fetchUserInfo();
    }

    public static void saveUser(User user) {
        sdk().saveUser(user);
    }

    public static void uploadAvatar(String fileName, String base64) {
        sdk().uploadAvatar(fileName, base64);
    }

    /**
     * Saves the avatar at url in the Avatar folder under its own name, then sends 1031 with the
     * name.
     */
    public static void downloadAvatar(String url) {
        // The bytes are returned directly, so this method blocks until the download ends or yields
        // null.
        byte[] data = MachtalkSDK.download(url);
        if (data == null) {
            Logger.error(TAG, "no avatar at " + url);
            return;
        }
        // The name is everything after the last '/': ".../avatars/u12.png" gives "u12.png"; with
        // no '/', lastIndexOf is -1 and the whole url is used.
        String name = url.substring(url.lastIndexOf('/') + 1);
        try {
            // Files.write creates or truncates the file, so a new avatar with the same name
            // replaces the old one.
            Files.write(new File(Constant.STORAGE_PATH, name).toPath(), data);
            // 1031 is sent only after the write succeeds; a failed download or write sends nothing
            // and only logs an error line.
            SafeHandler.sendMsg(1031, name);
        } catch (IOException e) {
            Logger.error(TAG, "avatar not saved: " + e.getMessage());
        }
    }

    public static void logoff() {
        sdk().logoff();
    }

    public static void submitFeedback(String contact, String text, String model) {
        sdk().submitFeedback(contact, text, model);
    }

    /**
     * Adds the SDK's own log to the log file before it is sent.
     */
    public static void processLogFile(File file, String appKey) {
        try {
            // A failure is logged and swallowed, so the caller cannot tell whether the step ran.
            MachtalkSDK.processLogFile(file, appKey);
        } catch (IOException e) {
            Logger.error(TAG, "log not processed: " + e.getMessage());
        }
    }

    public static void queryAppVersion(String appType) {
        sdk().queryAppVersion(appType);
    }

    public static void queryDeviceList() {
        sdk().queryDeviceList();
    }

    public static void queryDeviceUsers(String deviceId) {
        sdk().queryDeviceUsers(deviceId);
    }

    public static void refreshDevice(String deviceId) {
        sdk().refreshDevice(deviceId);
    }

    public static void renameDevice(String deviceId, String name) {
        sdk().renameDevice(deviceId, name);
    }

    public static void unbindDevice(Device device) {
        // Only the device's id reaches the SDK; a null device throws before any request is made.
        sdk().unbindDevice(device.getDeviceId());
    }

    public static void unbindAndTransferHost(String deviceId, EnumData.UnbindType type, String newHostUid) {
        sdk().unbindAndTransferHost(deviceId, type, newHostUid);
    }

    public static void uploadDeviceOrder(JSONObject order) {
        sdk().uploadDeviceOrder(order);
    }

    public static void requestShareKey(String deviceId) {
        sdk().requestShareKey(deviceId);
    }

    public static void upgradeFirmware(String deviceId) {
        sdk().upgradeFirmware(deviceId);
    }

    public static void configureWifi(String ssid, String password, String model) {
        sdk().configureWifi(ssid, password, model);
    }

    public static void scanBle(String model) {
        sdk().scanBle(model);
    }

    public static void bindBle(String mac) {
        sdk().bindBle(mac);
    }
}

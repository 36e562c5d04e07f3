/*
 * Wraps the private SharedPreferences file "garrevan", opened through AppContext.context on every
 * call, with typed getters and setters and a save and load pair for the account. saveUser writes
 * the same five keys that load reads back into a User.
 */
package com.garrevan.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrevan.base.util.AppContext;
import com.zcyun.machtalk.bean.export.User;
import com.zcyun.machtalk.util.export.Constant;

/**
 * The app's preferences, among them the account saved on this phone.
 */
public class AppPreferences {

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("garrevan", Context.MODE_PRIVATE);
    }

    /**
     * Reads the saved account into AppContext.currentUser.
     */
    public static void load() {
        SharedPreferences prefs = prefs();
        User user = new User(prefs.getString("loginName", null), prefs.getString("password", null));
        user.setUid(prefs.getString("uid", null));
        user.setUsername(prefs.getString("username", null));
        user.setTelephone(prefs.getString("telephone", null));
        // A saved uid marks a normal login; without one the type stays null.
        user.setType(user.getUid() == null ? null : Constant.USER_LOGIN_TYPE.NORMAL);
        AppContext.currentUser = user;
    }

    public static void saveUser(User user) {
        // apply() updates memory at once and writes the file in the background. A null value
        // removes its key, so saving a user without a uid makes the next load leave the type null.
        prefs().edit()
                .putString("loginName", user.getLoginName())
                .putString("password", user.getPassword())
                .putString("uid", user.getUid())
                .putString("username", user.getUsername())
                .putString("telephone", user.getTelephone())
                .apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}

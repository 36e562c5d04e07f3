/*
 * Holds the signed-in user in memory and the session token in AppPreferences; login state is read
 * only from the token.
 */
package com.garrevan.garrevan.manager;

import android.text.TextUtils;

import com.garrevan.base.storage.AppPreferences;
import com.zcyun.machtalk.bean.export.User;

/**
 * The signed-in account: its data, and the platform token that marks the session.
 */
public class AccountManager {
    /**
     * Starts as an empty User so callers never see null; the sign-in answer replaces it.
     */
    public static User currentUser = new User();

    public static boolean isLoggedIn() {
        // Both null and "" count as signed out.
        return !TextUtils.isEmpty(AppPreferences.getString("token"));
    }

    /**
     * Saves the session token; "" clears it.
     */
    public static void saveToken(String token) {
        AppPreferences.putString("token", token);
    }
}

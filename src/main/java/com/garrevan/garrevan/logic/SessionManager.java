/*
 * Signs the account out and brings the user to the login screen.
 */
package com.garrevan.garrevan.logic;

import android.content.Intent;

import com.garrevan.base.core.AppManager;
import com.garrevan.base.storage.AppPreferences;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.manager.AccountManager;
import com.garrevan.garrevan.service.DeviceManager;
import com.garrevan.garrevan.view.MainActivity;
import com.zcyun.machtalk.MachtalkSDK;

public class SessionManager {

    /**
     * Signs out: clears the token and the saved password, disconnects, empties the device list,
     * closes the screens above the main one and opens the login screen. A tip, when given, is
     * shown.
     */
    public static void logout(String tip) {
        // Cleared first, so isLoggedIn is false from here on.
        AccountManager.saveToken("");
        // The user is saved without a password, keeping its other fields in preferences.
        AccountManager.currentUser.setPassword(null);
        AppPreferences.saveUser(AccountManager.currentUser);
        MachtalkSDK.getMessageManager().disconnectAllConnections();
        DeviceManager.getInstance().clear();
        AppManager.getInstance().finishAllExcept(MainActivity.class);
        Intent login = PageRouter.getIntent("app_login");
        // The flag lets the start work from a context that is not an activity.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(login);
        if (tip != null) {
            CommonUtils.showToast(tip);
        }
    }
}

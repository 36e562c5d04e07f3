/*
 * Static fields for the context, application, directory, user, front screen, connection flag and
 * version info, which other classes read and write directly.
 */
package com.garrevan.base.util;

import android.app.Application;
import android.content.Context;

import com.garrevan.base.domain.VersionInfo;
import com.zcyun.machtalk.bean.export.User;

/**
 * App-wide state that screens and helpers share.
 */
public class AppContext {
    /**
     * AppPreferences, DBUtil and CommonUtils read this, so it must be set before they are used.
     */
    public static Context context;
    public static Application application;
    public static String appDir;
    /**
     * The user saved on this phone, as read at start.
     */
    public static User currentUser;
    /**
     * The screen in front.
     */
    public static Context currentContext;
    public static boolean serverConnected;
    public static boolean showTelephone = true;
    public static VersionInfo versionInfo;
}

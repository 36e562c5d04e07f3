/*
 * Maps route names to screen class names once, in a static table, and turns a name into an
 * explicit intent for that class in the app's package. Unknown names throw rather than return
 * null, and two web routes share one screen.
 */
package com.garrevan.garrevan.adapter;

import android.content.Intent;

import com.garrevan.base.util.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens screens by route name.
 */
public class PageRouter {
    private static final Map<String, String> routes = new HashMap<>();

    static {
        String view = "com.obrevel.smart.view.";
        routes.put("app_login", view + "LoginActivity");
        routes.put("app_register", view + "RegisterActivity");
        routes.put("app_find_pwd", view + "FindPwdActivity");
        routes.put("app_reg_finish", view + "RegFinishActivity");
        routes.put("app_web", view + "WebViewActivity");
        routes.put("app_web_device", view + "WebViewActivity");
        routes.put("app_xml_device", view + "DeviceAboutActivity");
        routes.put("app_feedback", view + "Feedback");
        routes.put("app_my_account", view + "MyAccountActivity");
        routes.put("app_nick", view + "NickActivity");
        routes.put("app_modify_pwd", view + "ModifyPwdActivity");
        routes.put("app_category_list2", view + "CategoryListActivity");
        routes.put("app_msg_list", view + "MsgListActivity");
        routes.put("app_share_device", view + "ShareDeviceActivity");
        routes.put("app_add_guide", view + "AddGuideActivityNew");
    }

    /**
     * An intent for the route's screen.
     */
    public static Intent getIntent(String route) {
        String screen = routes.get(route);
        if (screen == null) {
            // Fails fast, so a mistyped route shows up at the call instead of later as a null
            // intent.
            throw new IllegalArgumentException("no route " + route);
        }
        Intent intent = new Intent();
        // Only the class is set; callers add extras and flags, and a start from outside an
        // activity needs FLAG_ACTIVITY_NEW_TASK, as SessionManager adds.
        intent.setClassName(AppContext.context, screen);
        return intent;
    }
}

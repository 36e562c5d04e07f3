/*
 * Builds and shows the update prompt from the shared AppContext.versionInfo, and reads the
 * installed version code. showUpdateDialog needs versionInfo to be set first. When it is given a
 * context that is not an Activity, it uses AppContext.currentContext, which BaseActivity.onResume
 * keeps pointing at the resumed screen.
 */
package com.garrevan.garrevan.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garrevan.base.core.CommonDialog;
import com.garrevan.base.domain.VersionInfo;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.DialogFactory;
import com.obrevel.smart.R;

/**
 * Tells the user about a newer app version (AppContext.versionInfo) and where to get it.
 */
public class AppUpdater {

    /**
     * Any failure of the package lookup yields 0, which is lower than any positive version code.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A dialog needs a screen: without one given, the screen in front shows it.
     */
    public static void showUpdateDialog(Context context) {
        final VersionInfo version = AppContext.versionInfo;
        final Context screen = context instanceof Activity ? context : AppContext.currentContext;
        CommonDialog dialog = DialogFactory.createDialog(screen, DialogFactory.TYPE_CONFIRM);
        dialog.setTitle(screen.getString(R.string.new_version, version.getVersionName()));
        dialog.setContent(version.getDescription());
        // Only force == 1 turns cancelling off; any other value, such as 0 or 2, leaves the dialog
        // cancelable.
        dialog.setCancelable(version.getForce() != 1);
        dialog.setConfirmButtonRes(R.string.update_now, new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The URL is opened by whatever app handles ACTION_VIEW for it, started from the
                // screen chosen above.
                screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
            }
        });
        dialog.show();
    }
}

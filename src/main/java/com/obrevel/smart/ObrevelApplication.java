/*
 * Sets up the app's on-disk folder layout when the base application asks for its data directories.
 * A nested path is built under the storage dir, stored in shared static fields, and the avatar
 * folder is created.
 */
package com.obrevel.smart;

import com.garrevan.base.CloudWindowApp;
import com.garrevan.base.define.Constant;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.ImageUtils;

import java.io.File;

public class ObrevelApplication extends CloudWindowApp {

    @Override
    protected void initDataDirs() {
        appDataDir =  ImageUtils.getStorageDir(this, "").getAbsolutePath();

        Constant.rootDir = appDataDir + File.separator + "garrevan";
        Constant.appDir = Constant.rootDir + File.separator + "cloudWindow";
        Constant.logDir = Constant.appDir + File.separator + "log";

        // appDir is the same cloudWindow directory, not rootDir.
        AppContext.appDir = Constant.appDir;
        Constant.STORAGE_PATH = Constant.appDir + File.separator + "Avatar";
        // mkdirs also creates any missing parent folders up to the root, so every path set above
        // exists after this call.
        new File(Constant.STORAGE_PATH).mkdirs();
    }
}

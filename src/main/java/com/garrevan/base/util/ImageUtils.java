/*
 * Resolves files the app reads and writes: a named subdirectory under the app's own files storage,
 * and images under Constant.appDir that are loaded as drawables, with loadDrawable taking them
 * from the product's folder.
 */
package com.garrevan.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.garrevan.base.define.Constant;
import com.garrevan.base.define.DefineConstants;

import java.io.File;

/**
 * Files of the app: the storage dir and the files under the app dir.
 */
public class ImageUtils {

    /**
     * The app's external files dir (its internal one when there is no external storage).
     */
    public static File getStorageDir(Context context, String sub) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), sub);
        // The mkdirs result is not checked, so the File is returned even if the directory could
        // not be made.
        dir.mkdirs();
        return dir;
    }

    /**
     * Whether dir/name exists under the app dir; dir "" is the app dir itself.
     */
    public static boolean fileExists(String dir, String name) {
        return new File(new File(Constant.appDir, dir), name).exists();
    }

    public static Drawable getDrawable(String dir, String name) {
        File file = new File(new File(Constant.appDir, dir), name);
        // Null when the file is absent; Drawable.createFromPath also yields null for a file it
        // cannot decode.
        return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
    }

    /**
     * An icon of the product package, or null when it is missing.
     */
    public static Drawable loadDrawable(String icon) {
        return icon == null ? null : getDrawable(DefineConstants.PRODUCT_NAME, icon);
    }
}

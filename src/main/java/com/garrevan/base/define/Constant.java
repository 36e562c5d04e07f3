/*
 * Static fields that start as null and hold the app's directory paths and a category id once
 * start-up code fills them in.
 */
package com.garrevan.base.define;

/**
 * Directories of the app's files, set at start (see ObrevelApplication.initDataDirs).
 */
public class Constant {
    public static String rootDir;
    public static String appDir;
    public static String logDir;
    public static String categoryId;
    /**
     * Where avatars are kept: the Avatar folder of appDir.
     */
    public static String STORAGE_PATH;
}

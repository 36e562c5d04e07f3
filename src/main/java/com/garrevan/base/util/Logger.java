/*
 * Mirrors every log call to logcat and to one append-only file, app.log under Constant.logDir;
 * when logDir is null, only logcat gets the line. getLogFile snapshots that file under a new name,
 * and sendLogFile hands the snapshot to the SDK upload, so the live file keeps growing while a
 * copy is sent.
 */
package com.garrevan.base.util;

import android.util.Log;

import com.garrevan.base.define.Constant;
import com.zcyun.machtalk.MachtalkSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and appends each line to app.log in the log dir.
 */
public class Logger {
    private static final String LOG_FILE = "app.log";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null msg into "null", which logcat accepts.
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    /**
     * Synchronized so that lines from different threads are appended whole and one after another.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (Constant.logDir == null) {
            return;
        }
        File dir = new File(Constant.logDir);
        dir.mkdirs();
        // A new formatter is created on each call, since SimpleDateFormat is not thread-safe.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileOutputStream out = new FileOutputStream(new File(dir, LOG_FILE), true)) {
            // Each line reads like "<time> E/DeviceCommands: no avatar at <url>", encoded in
            // UTF-8.
            out.write((time + " " + level + "/" + tag + ": " + msg + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write goes only to logcat, so logging never throws to the caller.
            Log.e("Logger", "log file not written: " + e.getMessage());
        }
    }

    /**
     * A copy of the log to send, named after the account, or null when nothing was logged.
     */
    public static File getLogFile(String loginName) {
        File log = new File(Constant.logDir, LOG_FILE);
        if (!log.exists()) {
            return null;
        }
        File copy = new File(Constant.logDir, (loginName == null ? "guest" : loginName) + "_"
                + System.currentTimeMillis() + ".log");
        try {
            Files.copy(log.toPath(), copy.toPath());
            return copy;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Uploads the file through the SDK; the result arrives as 9046 (sent) or 9047 (failed).
     */
    public static boolean sendLogFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        MachtalkSDK.getMessageManager().uploadLog(file);
        // True only means the upload was handed to the SDK.
        return true;
    }
}

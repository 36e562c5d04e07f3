/*
 * Downloads the error-code table through MachtalkSDK and writes it as error_code.json in the app
 * dir, where CommonUtils.getErrorMessage reads it.
 */
package com.garrevan.base.resource;

import com.garrevan.base.define.Constant;
import com.garrevan.base.util.Logger;
import com.zcyun.machtalk.MachtalkSDK;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Keeps the platform's error-message table in the app dir (see CommonUtils.getErrorMessage).
 */
public class ErrorFileManager {
    public static final String ERROR_FILE_NAME = "error_code.json";
    private static final ErrorFileManager instance = new ErrorFileManager();

    public static ErrorFileManager getInstance() {
        return instance;
    }

    public void download(String appKey) {
        byte[] table = MachtalkSDK.download(ERROR_FILE_NAME);
        if (table == null) {
            // appKey is used only in this log line; a failed download keeps any table already
            // saved.
            Logger.error("ErrorFileManager", "no error table for " + appKey);
            return;
        }
        try {
            // Files.write does not create folders, so the app dir is made first; an existing table
            // is overwritten.
            new File(Constant.appDir).mkdirs();
            Files.write(new File(Constant.appDir, ERROR_FILE_NAME).toPath(), table);
        } catch (IOException e) {
            Logger.error("ErrorFileManager", "error table not saved: " + e.getMessage());
        }
    }
}

package com.zcyun.machtalk;

import android.content.Context;

import com.zcyun.machtalk.manager.MessageManager;
import com.zcyun.machtalk.server.CloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the device-cloud SDK's entry point. It talks to an in-process stand-in of the
 * platform server (CloudServer) instead of the network; no address is contacted.
 */
public class MachtalkSDK {
    private static MessageManager messageManager;
    private static String serverAddress;
    private static boolean fileLog;
    private static File logFile;

    /**
     * Only records the configured addresses (see getServerAddress).
     */
    public static void resetServer(String apiAddress, String loginHost, int loginPort) {
        serverAddress = apiAddress + " " + loginHost + ":" + loginPort;
    }

    public static String getServerAddress() {
        return serverAddress;
    }

    public static void enableLog(boolean console, boolean file, int level) {
        fileLog = file;
    }

    public static void setLogPath(Context context, String dir) {
        logFile = new File(dir, "machtalk.log");
    }

    /**
     * Starts the stand-in server from its seed data in stubs/cloud.
     */
    public static void init(Context context, String platformId, String appId, String dataDir, Object config) {
        messageManager = new MessageManager(new CloudServer());
        log("init platform " + platformId + " app " + appId);
    }

    public static void destroy() {
        messageManager.disconnectAllConnections();
    }

    public static MessageManager getMessageManager() {
        return messageManager;
    }

    /**
     * Fetches a file the platform serves: the product package, the error table, an uploaded file.
     */
    public static byte[] download(String name) {
        return messageManager.getServer().getFile(name);
    }

    /**
     * Appends the SDK's own log to the app's log file before it is sent.
     */
    public static void processLogFile(File file, String appKey) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(("\n--- machtalk log, app key " + appKey + " ---\n").getBytes());
            if (logFile != null && logFile.exists()) {
                out.write(Files.readAllBytes(logFile.toPath()));
            }
        }
    }

    public static void log(String line) {
        if (fileLog && logFile != null) {
            logFile.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(logFile, true)) {
                out.write((System.currentTimeMillis() + " " + line + "\n").getBytes());
            } catch (IOException ignored) {
                // the SDK log is best effort
            }
        }
    }
}

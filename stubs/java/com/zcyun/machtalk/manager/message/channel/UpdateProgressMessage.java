package com.zcyun.machtalk.manager.message.channel;

/**
 * Stand-in for the device-cloud SDK's firmware upgrade progress report.
 */
public class UpdateProgressMessage {
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_DONE = 7;

    private final String from;
    private final int status;
    private final int progress;

    public UpdateProgressMessage(String from, int status, int progress) {
        this.from = from;
        this.status = status;
        this.progress = progress;
    }

    public String getFrom() {
        return from;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}

/*
 * Snapshot of one row of the msg table, taken from a Cursor positioned on that row. Every field is
 * read once in the constructor and then stays fixed, and every value stays text as stored.
 */
package com.garrevan.base.domain;

import android.database.Cursor;

/**
 * A message of the message centre, as DataManager stores it.
 */
public class Msg {
    private final String id;
    private final String type;
    private final String level;
    private final String title;
    private final String description;
    private final String content;
    private final String recvTime;
    private final String isRead;
    private final String deviceId;
    private final String officialId;

    public Msg(Cursor c) {
        // Columns are found by name, so their order in the query does not matter. All ten must be
        // present, or getColumnIndexOrThrow throws IllegalArgumentException; the table's uid
        // column is not read.
        id = c.getString(c.getColumnIndexOrThrow("id"));
        type = c.getString(c.getColumnIndexOrThrow("type"));
        level = c.getString(c.getColumnIndexOrThrow("level"));
        title = c.getString(c.getColumnIndexOrThrow("title"));
        description = c.getString(c.getColumnIndexOrThrow("description"));
        content = c.getString(c.getColumnIndexOrThrow("content"));
        recvTime = c.getString(c.getColumnIndexOrThrow("recv_time"));
        isRead = c.getString(c.getColumnIndexOrThrow("is_read"));
        deviceId = c.getString(c.getColumnIndexOrThrow("device_id"));
        officialId = c.getString(c.getColumnIndexOrThrow("official_id"));
    }

    public String getId() {
        return id;
    }

    /**
     * "typeOfficial" or "typeDevice".
     */
    public String getType() {
        return type;
    }

    public String getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    /**
     * Epoch milliseconds, as text.
     */
    public String getRecvTime() {
        return recvTime;
    }

    /**
     * "0" once the message was read, "1" while it is unread.
     */
    public String getIsRead() {
        // Compare against the strings "0" and "1", not booleans; a NULL column reads as null.
        return isRead;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * What a device notice is about, e.g. "unbind" or "reset".
     */
    public String getOfficialId() {
        return officialId;
    }
}

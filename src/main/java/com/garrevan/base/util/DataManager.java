/*
 * Persists platform messages in the SQLite table msg, each row tagged with the current account's
 * uid so that every read, count and update sees only that account's rows. save inserts a JSON
 * message as unread. getMsg and getMessages read rows back through the shared query helper, sorted
 * newest first. getUnreadCount counts the unread rows of one type, and markRead flips the flag and
 * sends 9018 so screens refresh their counts. In this table is_read '1' means unread and '0' means
 * read.
 */
package com.garrevan.base.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrevan.base.core.SafeHandler;
import com.garrevan.base.data.DBUtil;
import com.garrevan.base.domain.Msg;
import com.garrevan.garrevan.manager.AccountManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre of the signed-in account, kept in the app's database.
 */
public class DataManager {

    /**
     * Read on every call, so after a sign-in replaces AccountManager.currentUser the next query
     * already uses the new uid.
     */
    private static String uid() {
        return String.valueOf(AccountManager.currentUser.getUid());
    }

    /**
     * Stores a message the platform sent, unread. Returns its id.
     */
    public static String save(JSONObject json) {
        ContentValues values = new ContentValues();
        values.put("id", json.optString("id"));
        values.put("uid", uid());
        values.put("type", json.optString("type"));
        values.put("level", json.optString("level"));
        values.put("title", json.optString("title"));
        values.put("description", json.optString("description"));
        values.put("content", json.optString("content"));
        values.put("recv_time", json.optString("recvTime"));
        // '1' is the unread value here: getUnreadCount counts is_read = '1' and markRead writes
        // '0'.
        values.put("is_read", "1");
        // When the key is absent, optString with a null fallback stores SQL NULL rather than an
        // empty string, so getMessages' device_id filter never matches such a row.
        values.put("device_id", json.optString("deviceId", null));
        values.put("official_id", json.optString("officialId", null));
        // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped without an
        // exception, and the id is still returned.
        DBUtil.getInstance().getWritableDatabase().insertWithOnConflict("msg", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return json.optString("id");
    }

    public static Msg getMsg(String id) {
        List<Msg> list = query("id = ? AND uid = ?", new String[]{id, uid()}, null);
        // Null when no row of this account has the id.
        return list.isEmpty() ? null : list.get(0);
    }

    public static int getUnreadCount(String msgType) {
        try (Cursor c = DBUtil.getInstance().getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM msg WHERE type = ? AND uid = ? AND is_read = '1'", new String[]{msgType, uid()})) {
            // COUNT(*) always yields one row; the 0 fallback only covers an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * One page of messages, newest first. A null type takes every type; a filter keeps the
     * messages of that device id.
     */
    public static List<Msg> getMessages(String type, int page, int pageSize, String filter) {
        StringBuilder where = new StringBuilder("uid = ?");
        List<String> args = new ArrayList<>();
        args.add(uid());
        if (type != null) {
            where.append(" AND type = ?");
            args.add(type);
        }
        if (filter != null) {
            where.append(" AND device_id = ?");
            args.add(filter);
        }
        // page is zero-based: page 2 with pageSize 20 gives the limit clause "20 OFFSET 40", which
        // returns rows 41 to 60.
        return query(where.toString(), args.toArray(new String[0]), pageSize + " OFFSET " + page * pageSize);
    }

    /**
     * Marks a message read; 9018 tells the screens that the counts changed.
     */
    public static void markRead(String id) {
        ContentValues values = new ContentValues();
        values.put("is_read", "0");
        DBUtil.getInstance().getWritableDatabase().update("msg", values, "id = ? AND uid = ?", new String[]{id, uid()});
        // Sent even when no row matched the id.
        SafeHandler.sendMsg(9018);
    }

    private static List<Msg> query(String where, String[] args, String limit) {
        List<Msg> list = new ArrayList<>();
        try (Cursor c = DBUtil.getInstance().getReadableDatabase().query("msg", null, where, args, null, null,
                "CAST(recv_time AS INTEGER) DESC", limit)) {
            while (c.moveToNext()) {
                list.add(new Msg(c));
            }
        }
        return list;
    }
}

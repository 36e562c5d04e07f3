/*
 * SQLiteOpenHelper for the app's database file at schema version 1, kept as a singleton tied to
 * AppContext.context. onCreate builds both tables when the file is first created, and
 * getServerConfig reads the name/value rows into a map.
 */
package com.garrevan.base.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrevan.base.util.AppContext;

import java.util.HashMap;

/**
 * The app's database: the server settings (server_config) and the message centre (msg).
 */
public class DBUtil extends SQLiteOpenHelper {
    private static DBUtil instance;
    private final Context context;

    private DBUtil(Context context) {
        super(context, "garrevan.db", null, 1);
        this.context = context;
    }

    /**
     * The database of the running application.
     */
    public static synchronized DBUtil getInstance() {
        // Rebuilt whenever AppContext.context is no longer the object the helper was made with,
        // compared by reference.
        if (instance == null || instance.context != AppContext.context) {
            instance = new DBUtil(AppContext.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so each setting has one row.
        db.execSQL("CREATE TABLE server_config (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE msg (id TEXT PRIMARY KEY, uid TEXT, type TEXT, level TEXT, title TEXT,"
                + " description TEXT, content TEXT, recv_time TEXT, is_read TEXT, device_id TEXT, official_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The server settings, e.g. API_ADDR "http://127.0.0.1:8080" and LOGIN_ADDR "127.0.0.1:9000",
     * or null when none is set.
     */
    public HashMap<String, String> getServerConfig() {
        HashMap<String, String> config = new HashMap<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, value FROM server_config", null)) {
            while (c.moveToNext()) {
                config.put(c.getString(0), c.getString(1));
            }
        }
        // Gives null rather than an empty map when the table has no rows; e.g. the two rows
        // API_ADDR and LOGIN_ADDR give a map of two entries.
        return config.isEmpty() ? null : config;
    }
}

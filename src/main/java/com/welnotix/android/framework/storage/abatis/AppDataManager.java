/*
 * Owner of the app's own SQLite database ("meme_app.db", a key/value table): opened on first
 * use, closed when the app exits.
 */
package com.welnotix.android.framework.storage.abatis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A single instance per process serves every caller, since the constructor is private and only
 * getInstance builds it.
 */
public final class AppDataManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "meme_app.db";
    private static final int DB_VERSION = 1;
    private static AppDataManager instance;

    private AppDataManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AppDataManager getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any Activity, so the static instance does not keep
            // a closed screen alive; the caller's context is used only if getApplicationContext
            // returns null.
            instance = new AppDataManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // k is the primary key, so each key maps to at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS kv (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS makes this a no-op when the table is already there, so an upgrade keeps
        // all stored rows.
        onCreate(db);
    }

    public void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // CONFLICT_REPLACE lets a repeated key overwrite its row: put("a","1") then put("a","2")
        // leaves one row whose v is "2".
        getWritableDatabase().insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String get(String key) {
        try (Cursor c = getReadableDatabase().query("kv", new String[]{"v"}, "k = ?", new String[]{key}, null, null, null)) {
            // Gives null when no row has the key; the try block closes the cursor on every path.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public synchronized void close() {
        super.close();
    }
}

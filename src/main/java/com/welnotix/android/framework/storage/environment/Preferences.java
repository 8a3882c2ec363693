/*
 * Wraps a Tencent MMKV store behind the SharedPreferences interface. One default store is opened
 * in multi-process mode when the class loads, and every static getter reads from that store alone.
 * Named stores are opened on demand by ID.
 */
package com.welnotix.android.framework.storage.environment;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

/**
 * Preference存取封装
 */
public class Preferences {

    /**
     * Built during class initialization, so MMKV must already be initialized before any member of
     * this class is first used. The static getters, contains, edit and sync all share this one
     * instance.
     */
    public static final MMKV defaultStore = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, "");

    /** An editor of the default store (apply or commit it). */
    public static SharedPreferences.Editor getEditor() {
        return getDefaultPreferences().edit();
    }

    public static SharedPreferences getDefaultPreferences() {
        return defaultStore;
    }

    /**
     * Opens the store named by fileName in multi-process mode; returning it as SharedPreferences
     * works because MMKV implements that interface. getMMKV below makes the same call but keeps
     * the MMKV type for its wider API.
     */
    public static SharedPreferences getSharedPreferences(String fileName) {
        return MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getMMKV(String fileName) {
        return MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * @see SharedPreferences#getAll()
     */
    public static Map<String, ?> getAll() {
        return defaultStore.getAll();
    }

    /**
     * @see SharedPreferences#getString(String, String)
     */
    public static String getString(String key, String defValue) {
        return defaultStore.getString(key, defValue);
    }

    /**
     * @see SharedPreferences#getStringSet(String, Set)
     */
    public static Set<String> getStringSet(String key, Set<String> defValues) {
        return defaultStore.getStringSet(key, defValues);
    }

    /**
     * @see SharedPreferences#getInt(String, int)
     */
    public static int getInt(String key, int defValue) {
        return defaultStore.getInt(key, defValue);
    }

    /**
     * @see SharedPreferences#getLong(String, long)
     */
    public static long getLong(String key, long defValue) {
        return defaultStore.getLong(key, defValue);
    }

    /**
     * @see SharedPreferences#getFloat(String, float)
     */
    public static float getFloat(String key, float defValue) {
        return defaultStore.getFloat(key, defValue);
    }

    /**
     * @see SharedPreferences#getBoolean(String, boolean)
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return defaultStore.getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return defaultStore.contains(key);
    }

    public static SharedPreferences.Editor edit() {
        return defaultStore.edit();
    }

    /**
     * Forces the default store's data to be written out to its file.
     */
    public static void sync() {
        defaultStore.sync();
    }
}

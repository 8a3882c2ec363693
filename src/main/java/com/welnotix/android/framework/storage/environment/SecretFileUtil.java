/*
 * Stores strings, ints and longs in one MMKV-backed file, passing both key and value through
 * SecurityUtils.RC4.encrypt before writing, so every lookup must encrypt the key the same way to
 * find its entry. Numbers are saved as encrypted decimal text and parsed back after decryption.
 * All access goes through one lazily created instance.
 */
package com.welnotix.android.framework.storage.environment;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welnotix.android.sdk.lib.util.SecurityUtils;

public class SecretFileUtil {

    public static final String FILE_NAME = "aaa.dat";
    private static volatile SecretFileUtil instance;
    private int opCount;
    private final SharedPreferences prefs;

    private SecretFileUtil() {
        this.prefs = Preferences.getSharedPreferences(FILE_NAME);
    }

    /**
     * Double-checked locking: because the field is volatile, a thread that sees a non-null
     * instance also sees a fully constructed object, and the lock is taken only until that first
     * instance exists.
     */
    public static SecretFileUtil getInstance() {
        if (instance == null) {
            synchronized (SecretFileUtil.class) {
                if (instance == null) {
                    instance = new SecretFileUtil();
                }
            }
        }
        return instance;
    }

    public void putString2(String key, String value) {
        this.opCount += 16;
        key = SecurityUtils.RC4.encrypt(key);
        value = SecurityUtils.RC4.encrypt(value);
        this.prefs.edit().putString(key, value).apply();
    }

    /**
     * When the key is missing, prefs returns defaultValue itself, so the equals check returns it
     * without decrypting it. If defaultValue is null and the key is missing, the result is null.
     */
    public String getString(String key, String defaultValue) {
        this.opCount += 60;
        key = SecurityUtils.RC4.encrypt(key);
        String value = this.prefs.getString(key, defaultValue);
        if (value == null || value.equals(defaultValue)) {
            return defaultValue;
        }
        return SecurityUtils.RC4.decrypt(value);
    }

    public void putInt(String key, int value) {
        this.opCount += 85;
        key = SecurityUtils.RC4.encrypt(key);
        String s = SecurityUtils.RC4.encrypt(new StringBuilder().append(value).toString());
        this.prefs.edit().putString(key, s).apply();
    }

    /**
     * The default becomes decimal text, e.g. 0 becomes "0", and serves as the absence marker: a
     * missing key returns "0", which matches, so 0 comes back without decryption. Decrypted text
     * that is not a number makes parseInt throw NumberFormatException.
     */
    public int getInt(String key, int defaultValue) {
        String str = "" + defaultValue;
        this.opCount += 82;
        key = SecurityUtils.RC4.encrypt(key);
        String value = this.prefs.getString(key, str);
        if (value == null || value.equals(str)) {
            return defaultValue;
        }
        value = SecurityUtils.RC4.decrypt(value);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }

    public void putLong(String key, long value) {
        this.opCount += 7;
        key = SecurityUtils.RC4.encrypt(key);
        String s = SecurityUtils.RC4.encrypt("" + value);
        this.prefs.edit().putString(key, s).apply();
    }

    public long getLong(String key, long defaultValue) {
        String str = "" + defaultValue;
        this.opCount += 39;
        key = SecurityUtils.RC4.encrypt(key);
        String value = this.prefs.getString(key, str);
        if (value == null || value.equals(str)) {
            return defaultValue;
        }
        value = SecurityUtils.RC4.decrypt(value);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Long.parseLong(value);
    }

}

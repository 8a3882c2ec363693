/*
 * Stands in for Tencent MMKV (com.tencent:mmkv-static), the key-value store the app keeps its
 * preferences in. The real library stores through a native library built for Android ABIs only,
 * which can't load on the host JVM, so under Robolectric MMKV.initialize/defaultMMKV fail. This
 * stand-in has only the members the app calls: a store per id, shared by every caller of that id,
 * held in memory and written through to one file per id under the root directory that
 * initialize(Context) sets (<files dir>/mmkv). Each write rewrites the id's file, so the values
 * survive a new instance of the same id (after close(), or in the next run). Like the real store
 * it is both the SharedPreferences and its own Editor: puts take effect at once, commit/apply
 * have nothing left to do.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";
    private static final byte STRING = 1, INT = 2, LONG = 3, FLOAT = 4, BOOLEAN = 5, STRING_SET = 6;

    private static String rootDir;
    /** Open stores by file path: every caller of one id in one root shares the instance. */
    private static final Map<String, MMKV> OPEN = new HashMap<>();

    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /** Sets the root directory (<files dir>/mmkv) the stores live in and returns it. */
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        synchronized (OPEN) {
            rootDir = root.getAbsolutePath();
        }
        return rootDir;
    }

    /** The default store; the crypt key is not used. */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID(DEFAULT_ID, mode);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (OPEN) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            File file = new File(rootDir, mmapID);
            MMKV kv = OPEN.get(file.getPath());
            if (kv == null) {
                kv = new MMKV(file);
                OPEN.put(file.getPath(), kv);
            }
            return kv;
        }
    }

    /** Copies every entry of the given preferences into this store; returns how many. */
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        if (all == null || all.isEmpty()) {
            return 0;
        }
        synchronized (this) {
            for (Map.Entry<String, ?> e : all.entrySet()) {
                Object v = e.getValue();
                if (e.getKey() != null && v != null) {
                    values.put(e.getKey(), v instanceof Set ? copy(v) : v);
                }
            }
            save();
        }
        return all.size();
    }

    /** Writes the store out to its file. */
    public synchronized void sync() {
        save();
    }

    /** Ends this instance (as when the process ends): the next open of its id reads the file anew. */
    public void close() {
        synchronized (OPEN) {
            OPEN.remove(file.getPath());
        }
    }

    // ------------------------------------------------------------------ SharedPreferences

    @Override
    public synchronized Map<String, ?> getAll() {
        Map<String, Object> all = new LinkedHashMap<>(values);
        for (Map.Entry<String, Object> e : all.entrySet()) {
            if (e.getValue() instanceof Set) {
                e.setValue(copy(e.getValue()));
            }
        }
        return all;
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        Object v = values.get(key);
        return v != null ? (String) v : defValue;
    }

    @Override
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Object v = values.get(key);
        return v != null ? copy(v) : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Object v = values.get(key);
        return v != null ? (Integer) v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Object v = values.get(key);
        return v != null ? (Long) v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Object v = values.get(key);
        return v != null ? (Float) v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = values.get(key);
        return v != null ? (Boolean) v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("change listeners are not supported by MMKV");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("change listeners are not supported by MMKV");
    }

    // ------------------------------------------------------------------ Editor (writes at once)

    @Override
    public Editor putString(String key, String value) {
        return put(key, value);
    }

    @Override
    public Editor putStringSet(String key, Set<String> values) {
        return put(key, values == null ? null : copy(values));
    }

    @Override
    public Editor putInt(String key, int value) {
        return put(key, value);
    }

    @Override
    public Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Override
    public Editor putFloat(String key, float value) {
        return put(key, value);
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public Editor remove(String key) {
        return put(key, null);
    }

    @Override
    public synchronized Editor clear() {
        values.clear();
        save();
        return this;
    }

    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }

    /** A null value removes the key, as in SharedPreferences. */
    private synchronized Editor put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
        return this;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> copy(Object set) {
        return new LinkedHashSet<>((Set<String>) set);
    }

    // ------------------------------------------------------------------ file: entries of key, type, value

    private void load() {
        if (!file.isFile()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = readText(in);
                byte type = in.readByte();
                switch (type) {
                    case STRING: values.put(key, readText(in)); break;
                    case INT: values.put(key, in.readInt()); break;
                    case LONG: values.put(key, in.readLong()); break;
                    case FLOAT: values.put(key, in.readFloat()); break;
                    case BOOLEAN: values.put(key, in.readBoolean()); break;
                    case STRING_SET:
                        Set<String> set = new LinkedHashSet<>();
                        for (int n = in.readInt(); n > 0; n--) {
                            set.add(readText(in));
                        }
                        values.put(key, set);
                        break;
                    default: throw new IOException("unknown entry type " + type + " in " + file);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("MMKV file unreadable: " + file, e);
        }
    }

    /** Writes all entries to a temporary file, then moves it over the id's file. */
    private void save() {
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                writeText(out, e.getKey());
                Object v = e.getValue();
                if (v instanceof String) {
                    out.writeByte(STRING);
                    writeText(out, (String) v);
                } else if (v instanceof Integer) {
                    out.writeByte(INT);
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeByte(LONG);
                    out.writeLong((Long) v);
                } else if (v instanceof Float) {
                    out.writeByte(FLOAT);
                    out.writeFloat((Float) v);
                } else if (v instanceof Boolean) {
                    out.writeByte(BOOLEAN);
                    out.writeBoolean((Boolean) v);
                } else {
                    Set<String> set = copy(v);
                    out.writeByte(STRING_SET);
                    out.writeInt(set.size());
                    for (String s : set) {
                        writeText(out, s);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("MMKV file not writable: " + file, e);
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IllegalStateException("MMKV file not replaced: " + file);
            }
        }
    }

    private static void writeText(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readText(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

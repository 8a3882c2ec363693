/*
 * Two-level object cache: recently used values in memory (an LRU bounded by a share of the
 * heap's worth of entries) and every Serializable value also in a file of the cache folder, so
 * values survive restarts. Each value keeps its store time and an expiry; expired values read
 * as the default.
 */
package com.welnotix.android.sdk.core.cache;

import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ObjectCache {

    private static final String TAG = "ObjectCache";
    private static final long NEVER = Long.MAX_VALUE;

    private static final class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        final Object value;
        final long storedAt;
        final long expiresAt;

        Entry(Object value, long storedAt, long expiresAt) {
            this.value = value;
            this.storedAt = storedAt;
            this.expiresAt = expiresAt;
        }

        boolean expired() {
            return System.currentTimeMillis() > expiresAt;
        }
    }

    private final File dir;
    private final Map<String, Entry> memory;

    private ObjectCache(final int maxEntries, File dir) {
        this.dir = dir;
        this.memory = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
                return size() > maxEntries;
            }
        };
    }

    /**
     * A cache over dir; memoryShare (0-1) of the heap in MB sets how many entries stay in memory
     * (at least 64).
     */
    public static ObjectCache create(float memoryShare, String dirPath) {
        long heapMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        int maxEntries = Math.max(64, (int) (heapMb * memoryShare * 16));
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ObjectCache(maxEntries, dir);
    }

    private File fileOf(String key) {
        return new File(dir, SecurityUtils.MD5.encode(key) + ".obj");
    }

    public synchronized void put(String key, Object value) {
        put(key, value, NEVER);
    }

    /** Stores value for validMillis from now. A null value removes the key. */
    public synchronized void put(String key, Object value, long validMillis) {
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        long now = System.currentTimeMillis();
        long expires = validMillis <= 0 || NEVER - now < validMillis ? NEVER : now + validMillis;
        Entry entry = new Entry(value, now, expires);
        memory.put(key, entry);
        if (value instanceof Serializable) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
                out.writeObject(entry);
            } catch (Exception e) {
                fileOf(key).delete();
                LogUtils.logWarn(TAG, "cannot write %s: %s", key, e.toString());
            }
        }
    }

    private Entry load(String key) {
        Entry entry = memory.get(key);
        if (entry == null) {
            File file = fileOf(key);
            if (file.isFile()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    entry = (Entry) in.readObject();
                    memory.put(key, entry);
                } catch (Exception e) {
                    file.delete();
                    LogUtils.logWarn(TAG, "cannot read %s: %s", key, e.toString());
                }
            }
        }
        if (entry != null && entry.expired()) {
            remove(key);
            return null;
        }
        return entry;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, T defValue) {
        if (key == null) {
            return defValue;
        }
        Entry entry = load(key);
        return entry == null ? defValue : (T) entry.value;
    }

    public synchronized boolean contains(String key) {
        return key != null && load(key) != null;
    }

    /** Milliseconds since the value was stored; 0 when there is none. */
    public synchronized long getAge(String key) {
        Entry entry = key == null ? null : load(key);
        return entry == null ? 0 : System.currentTimeMillis() - entry.storedAt;
    }

    public synchronized void remove(String key) {
        if (key == null) {
            return;
        }
        memory.remove(key);
        fileOf(key).delete();
    }

    /** Drops the in-memory copies; files stay. */
    public synchronized void evictAll() {
        memory.clear();
    }

    /** Drops everything, in memory and on disk. */
    public synchronized void clearAll() {
        memory.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".obj")) {
                    f.delete();
                }
            }
        }
    }

    public synchronized void release() {
        memory.clear();
    }
}

/*
 * App key of the Zego engine for an app id. The keys come from the Zego console and are not part of
 * this source; an app id without a configured key gets an all-zero 32-byte key, which the local
 * engine stand-in accepts.
 */
package com.welnotix.android.utils;

import java.util.HashMap;
import java.util.Map;

public class ZegoAppHelper {

    private static final Map<Long, byte[]> KEYS = new HashMap<Long, byte[]>();

    /** Registers the key of an app id (from the build's configuration). */
    public static synchronized void putAppKey(long appId, byte[] key) {
        if (key != null) KEYS.put(appId, key.clone());
    }

    public static synchronized byte[] getAppKey(long appId) {
        byte[] key = KEYS.get(appId);
        return key != null ? key.clone() : new byte[32];
    }
}

/* Stand-in for the UC webview SDK's IWaStat: usage statistics (counted in memory, not sent). */
package com.uc.webview.export.internal.interfaces;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IWaStat {
    /** Statistics counters. */
    class WaStat {
        private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<>();

        public static void stat(String key) {
            Integer old = COUNTS.get(key);
            COUNTS.put(key, old == null ? 1 : old + 1);
        }

        public static void stat(String category, String value, int flags) {
            stat(category + ":" + value);
        }
    }
}

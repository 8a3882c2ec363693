/* Stand-in for the UC webview SDK's UCCore: global options and server parameters (none are set here). */
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCCore {
    private static final Map<String, Object> OPTIONS = new ConcurrentHashMap<>();

    public static Object getGlobalOption(String key) {
        return OPTIONS.get(key);
    }

    public static void setGlobalOption(String key, Object value) {
        if (value == null) {
            OPTIONS.remove(key);
        } else {
            OPTIONS.put(key, value);
        }
    }

    public static String getParam(String key) {
        return null;
    }
}

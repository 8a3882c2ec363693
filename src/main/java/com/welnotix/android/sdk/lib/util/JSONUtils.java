/*
 * JSON helpers on one shared Gson: objects to JSON text and back (by class or by generic Type),
 * returning null instead of throwing on text that does not parse, plus JSONArray building and
 * pretty-printing for the debug views.
 */
package com.welnotix.android.sdk.lib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Collection;

public final class JSONUtils {

    private static final String TAG = "JSONUtils";

    public static final Gson gson = new Gson();

    /** The same shared Gson, under the name some callers use. */
    public static final Gson instance = gson;

    private JSONUtils() {
    }

    public static String toJson(Object o) {
        if (o == null) {
            return "";
        }
        return gson.toJson(o);
    }

    public static String toJsonString(Object o) {
        return toJson(o);
    }

    /** Short name for toJson. */
    public static String a(Object o) {
        return toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty() || cls == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            LogUtils.logError(TAG, "fromJson %s failed: %s", cls.getSimpleName(), e.toString());
            return null;
        }
    }

    public static <T> T fromJson(JSONObject json, Class<T> cls) {
        return json == null ? null : fromJson(json.toString(), cls);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty() || type == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.logError(TAG, "fromJson %s failed: %s", type, e.toString());
            return null;
        }
    }

    public static <T> T fromJsonString(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T fromJsonByType(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T parse(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static JSONArray toJsonArray(Collection<?> items) {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (Object item : items) {
                array.put(item);
            }
        }
        return array;
    }

    public static String toJsonArrayString(Object o) {
        if (o instanceof Collection) {
            return toJsonArray((Collection<?>) o).toString();
        }
        return toJson(o);
    }

    /** Indented form of a JSON text; text that is not JSON comes back unchanged. */
    public static String formatJson(String json) {
        if (json == null || json.isEmpty()) {
            return "";
        }
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
    }
}

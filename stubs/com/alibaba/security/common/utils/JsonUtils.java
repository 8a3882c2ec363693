/* Stand-in for the Alibaba real-identity SDK's JsonUtils: an object as JSON text (Gson). */
package com.alibaba.security.common.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object value) {
        return GSON.toJson(value);
    }
}

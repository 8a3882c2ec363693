/*
 * Base64 text of a string's UTF-8 bytes (no line breaks), for upload signatures and error data.
 */
package com.welnotix.android.framework.support.upyun;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Base64Coder {

    private Base64Coder() {
    }

    public static String encodeString(String s) {
        if (s == null) {
            return "";
        }
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeString(String s) {
        if (s == null) {
            return "";
        }
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

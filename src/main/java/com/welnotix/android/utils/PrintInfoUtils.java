/*
 * Puts text on the system clipboard.
 */
package com.welnotix.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class PrintInfoUtils {

    private PrintInfoUtils() {
    }

    /**
     * Sets a plain-text clip labelled "text", and a null text becomes an empty string. When no
     * clipboard service is returned, nothing happens.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}

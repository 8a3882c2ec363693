/* Stand-in for the UC webview SDK's TextUtil: empty-string check. */
package com.uc.webview.export.internal.utility;

public class TextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

/* Stand-in for the UC webview SDK's StatHelper: statistics set-up and upload steps (nothing is sent here). */
package com.uc.webview.export.internal.uc.wa;

public class StatHelper {
    public static void init(StatHelper helper) {
    }

    public static void update(StatHelper helper) {
    }
}

/*
 * Marketing attribution reports: app launch through a link, login, and payments. No attribution
 * service is reachable from this build, so each report is written to the log.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.Map;

public final class WYReportHelper {

    private static final String TAG = "WYReport";

    public static final WYReportHelper INSTANCE = new WYReportHelper();
    /** The same instance under the name Java callers of the companion use. */
    public static final WYReportHelper Companion = INSTANCE;

    private static volatile boolean initialized;

    private WYReportHelper() {
    }

    public static void init() {
        initialized = true;
        LogUtils.logInfo(TAG, "init");
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void reportLinkLaunch() {
        LogUtils.logInfo(TAG, "link launch");
    }

    public static void reportLogin(Object userId) {
        LogUtils.logInfo(TAG, "login %s", userId);
    }

    public void reportPay2(Map<String, ?> params) {
        LogUtils.logInfo(TAG, "pay %s", params);
    }
}

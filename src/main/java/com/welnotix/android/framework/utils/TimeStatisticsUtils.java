/*
 * Start-up timing: start() stamps a point, mark() stamps a point and logs the time since an
 * earlier one, finish() logs a span (or warns when a span from start exceeds a limit).
 */
package com.welnotix.android.framework.utils;

import android.os.SystemClock;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class TimeStatisticsUtils {

    private static final String TAG = "TimeStatistics";
    private static final ConcurrentHashMap<String, Long> POINTS = new ConcurrentHashMap<>();

    private TimeStatisticsUtils() {
    }

    public static void start(String point) {
        POINTS.put(point, SystemClock.elapsedRealtime());
    }

    /** Stamps point and logs the milliseconds since the earlier point "since". */
    public static long mark(String point, String since) {
        long now = SystemClock.elapsedRealtime();
        POINTS.put(point, now);
        Long from = POINTS.get(since);
        long span = from == null ? -1 : now - from;
        LogUtils.logDebug(TAG, "%s - %s: %d ms", point, since, span);
        return span;
    }

    public static long finish(String point, String since) {
        return mark(point, since);
    }

    /** Logs the milliseconds since start(point); over limitMs it is a warning (an error when strict). */
    public static long finish(String point, long limitMs, boolean strict) {
        Long from = POINTS.remove(point);
        if (from == null) {
            return -1;
        }
        long span = SystemClock.elapsedRealtime() - from;
        if (span > limitMs) {
            if (strict) {
                LogUtils.logError(TAG, "%s took %d ms (limit %d)", point, span, limitMs);
            } else {
                LogUtils.logWarn(TAG, "%s took %d ms (limit %d)", point, span, limitMs);
            }
        } else {
            LogUtils.logDebug(TAG, "%s took %d ms", point, span);
        }
        return span;
    }
}

/* Stand-in for the UC webview SDK's StartupTracer: start-up trace points (kept in memory). */
package com.uc.webview.export.internal.uc.startup;

import java.util.ArrayList;
import java.util.List;

public class StartupTracer {
    private static final List<Integer> POINTS = new ArrayList<>();

    public static synchronized void trace(int point) {
        POINTS.add(point);
    }
}

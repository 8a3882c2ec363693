/* Stand-in for the risk-control SDK's EventCache: the events waiting for a dispatch. */
package com.sdk.engine.util;

import java.util.ArrayList;
import java.util.List;

public class EventCache {
    private static List<Object> events = new ArrayList<>();

    public static synchronized void reset(List<?> fresh) {
        events = new ArrayList<Object>(fresh);
    }

    public static synchronized List<Object> get() {
        return new ArrayList<>(events);
    }
}

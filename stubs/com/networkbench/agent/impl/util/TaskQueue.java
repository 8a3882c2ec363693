/* Stand-in for the Tingyun (networkbench) report queue: records are dropped; the per-URL error map is kept. */
package com.networkbench.agent.impl.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskQueue {
    public static final Map<String, Integer> webviewHttpError = new ConcurrentHashMap<>();

    public static void offer(Object record) {
    }
}

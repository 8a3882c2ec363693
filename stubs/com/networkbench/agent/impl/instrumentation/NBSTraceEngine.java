/* Stand-in for the Tingyun (networkbench) APM agent class of this name: instrumentation hook, a no-op here. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}

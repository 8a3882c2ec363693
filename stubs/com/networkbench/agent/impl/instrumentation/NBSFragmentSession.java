/* Stand-in for the Tingyun (networkbench) APM agent class of this name: instrumentation hook, a no-op here. */
package com.networkbench.agent.impl.instrumentation;

public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String name) {
    }

    public static void fragmentOnCreateViewBegin(String name, String fragmentName, Object container) {
    }

    public static void fragmentOnCreateViewEnd(String name, String fragmentName) {
    }

    public static void fragmentSessionResumeBegin(String name, String fragmentName) {
    }

    public static void fragmentSessionResumeEnd(String name, String fragmentName) {
    }

    public static void fragmentStartEnd(String name, String fragmentName) {
    }

    public static void setUserVisibleHint(boolean isVisibleToUser, String name) {
    }

    public void fragmentSessionStarted(String name, String fragmentName, Object fragment) {
    }

    public void fragmentSessionPause(String name, Object fragment) {
    }
}

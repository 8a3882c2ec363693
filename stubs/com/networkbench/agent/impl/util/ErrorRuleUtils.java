/* Stand-in for the Tingyun (networkbench) error-rule matcher: no rule ignores an error. */
package com.networkbench.agent.impl.util;

public class ErrorRuleUtils {
    public static boolean isIgnoredError(String url, int code, String rules) {
        return false;
    }
}

/* Stand-in for the risk-control SDK's StateProvider: the current app state (none until the SDK has one). */
package com.sdk.engine.collect;

import com.sdk.engine.model.AppState;

public class StateProvider {
    private static volatile AppState current;

    public static AppState current() {
        return current;
    }

    public static void set(AppState state) {
        current = state;
    }
}

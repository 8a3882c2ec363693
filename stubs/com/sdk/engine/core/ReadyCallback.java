/* Stand-in for the risk-control SDK's ReadyCallback: told when a module is ready. */
package com.sdk.engine.core;

public interface ReadyCallback {
    void onReady();
}

/*
 * Runs StatHelper.update on the given helper between the NBSRunnableInspect hooks.
 */
package com.uc.webview.export.internal.uc.wa;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.uc.webview.export.internal.utility.Log;

@NBSInstrumented
public final class StatUpdateRunnable implements Runnable {

    public final StatHelper target;

    public NBSRunnableInspect nbsHandler;

    public StatUpdateRunnable(StatHelper target) {
        this.target = target;
        nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        try {
            // Any throwable from the update is logged at info level under the "SDKWaStat" tag with
            // the message "update" and is not rethrown, so the thread running this never sees the
            // failure.
            StatHelper.update(target);
        } catch (Throwable e) {
            Log.i("SDKWaStat", "update", e);
        }
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}

/*
 * Runs StatHelper.init on the given helper when executed, wrapped in the NBSRunnableInspect
 * pre-run and post-run hooks, so the call can be posted to another thread or handler.
 */
package com.uc.webview.export.internal.uc.wa;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

@NBSInstrumented
public final class StatInitRunnable implements Runnable {

    public final StatHelper target;

    public NBSRunnableInspect nbsHandler;

    public StatInitRunnable(StatHelper target) {
        this.target = target;
        nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        StatHelper.init(target);
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}

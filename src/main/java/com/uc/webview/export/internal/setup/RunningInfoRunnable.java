/*
 * Delivers a UCMRunningInfo for the SetupCore's setup task by calling SetupUtils.notifyRunningInfo
 * when run, bracketed by the NBSRunnableInspect hooks. The listener is stored but not passed on.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

@NBSInstrumented
public final class RunningInfoRunnable implements Runnable {

    public final SetupCore outerRef;

    public final SetupListener listener;

    public final UCMRunningInfo info;

    public NBSRunnableInspect nbsHandler;

    public RunningInfoRunnable(SetupCore outerRef, SetupListener listener, UCMRunningInfo info) {
        this.outerRef = outerRef;
        this.listener = listener;
        this.info = info;
        nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final void run() {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // setupTask is read from outerRef when the runnable runs, not when it is built.
        SetupUtils.notifyRunningInfo(outerRef.setupTask, info);
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}

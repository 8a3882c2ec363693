/*
 * Wraps an UpdateTask so it can be handed to a thread or executor: run starts the task between the
 * NBSRunnableInspect pre-run and post-run hooks. outerRef is stored but not read here.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.uc.webview.export.utility.download.UpdateTask;

@NBSInstrumented
public final class UpdateTaskRunnable implements Runnable {

    public final DownloadSetup outerRef;

    public final UpdateTask task;

    public NBSRunnableInspect nbsHandler;

    public UpdateTaskRunnable(DownloadSetup outerRef, UpdateTask task) {
        this.outerRef = outerRef;

        this.task = task;

        nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final void run() {
        // Each hook field is copied into a local before its null check, so a null field skips only
        // that hook.
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        task.start();
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
    }
}

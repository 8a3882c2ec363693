/*
 * Runnable that passes the Context captured at construction to ContextPreparer.prepare, between
 * the nbsHandler pre-run and post-run hooks.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

@NBSInstrumented
public final class ContextTask implements Runnable {
    public final Context context;
    public NBSRunnableInspect nbsHandler;

    public ContextTask(Context context) {
        this.context = context;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final void run() {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // prepare runs on whichever thread executes this Runnable, with the exact Context given to
        // the constructor and no substitution.
        ContextPreparer.prepare(this.context);
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
    }
}

/*
 * Runnable whose run() does no work of its own. Running it only calls the nbsHandler pre-run and
 * post-run hooks back to back.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

@NBSInstrumented
public final class NoOpTask implements Runnable {
    public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public NoOpTask() {
    }

    @Override
    public final void run() {
        // Each hook re-reads nbsHandler and is skipped when the field is null, so setting the
        // field to null turns off both hooks.
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
    }
}

/*
 * Runnable that reports one stat event keyed by the statId given at construction. The report sits
 * between the nbsHandler pre-run and post-run hooks.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.uc.webview.export.internal.interfaces.IWaStat;

@NBSInstrumented
public final class StatTask implements Runnable {

    public final int statId;
    public NBSRunnableInspect nbsHandler;

    public StatTask(int sid) {
        this.statId = sid;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final void run() {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // The key is built from statId, so a statId of 5 produces "st_5:1" under "core_sust". The
        // trailing 0 is passed unchanged.
        IWaStat.WaStat.stat("core_sust", "st_" + this.statId + ":1", 0);
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
    }
}

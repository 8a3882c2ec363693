/*
 * Callable that calls CoreFactory.init() between the NBSRunnableInspect hooks, so a caller holding
 * its future learns only whether initialization finished or threw.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.uc.webview.export.internal.uc.CoreFactory;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class CoreInitCallable implements Callable<Object> {
    public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public CoreInitCallable() {
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect nbsHandler = this.nbsHandler;
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // ret is never assigned again, so call always returns null.
        Object ret = null;
        CoreFactory.init();
        NBSRunnableInspect nbsHandler1 = this.nbsHandler;
        if (nbsHandler1 != null) {
            nbsHandler1.sufRunMethod();
        }
        return ret;
    }
}

/*
 * Callable that warms up the core through CoreLifecycle.warmUp with the shared
 * SetupGlobals.context. It always returns null after the nbsHandler post-run hook.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class CoreWarmupTask implements Callable<Object> {

    /**
     * The owner is stored at construction, but call() never reads it.
     */
    public final CoreTaskHost owner;
    public NBSRunnableInspect nbsHandler;

    public CoreWarmupTask(CoreTaskHost owner) {
        this.owner = owner;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // The context comes from SetupGlobals, not from the owner, so warm-up uses whatever that
        // field holds when call() runs.
        CoreLifecycle.warmUp(SetupGlobals.context);
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
        return null;
    }
}

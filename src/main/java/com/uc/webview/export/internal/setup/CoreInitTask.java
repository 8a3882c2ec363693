/*
 * Callable that initializes the core. It records trace marker 318 first and 319 last. Between them
 * it may initialize CoreFactory, then calls CoreLifecycle.initCore and afterInitCore in that
 * order.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.uc.webview.export.internal.uc.CoreFactory;
import com.uc.webview.export.internal.uc.startup.StartupTracer;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class CoreInitTask implements Callable<Object> {

    /**
     * The owner is kept but not read by call().
     */
    public final CoreTaskHost owner;
    public NBSRunnableInspect nbsHandler;

    public CoreInitTask(CoreTaskHost owner2) {
        this.owner = owner2;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        StartupTracer.trace(318);
        // CoreFactory.init runs only when coreFactoryEnabled is set, and it always runs before
        // initCore.
        if (SetupGlobals.coreFactoryEnabled) {
            CoreFactory.init(SetupGlobals.context);
        }
        CoreLifecycle.initCore();
        // If initCore or afterInitCore throws, the exception leaves call(), so the second trace
        // and the post-run hook are skipped.
        CoreLifecycle.afterInitCore();
        StartupTracer.trace(319);
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
        return null;
    }
}

/*
 * Callable that passes SetupGlobals.context, the TaskArgs flags boxed as an Integer and the first
 * element of setupContext.coreImplModule to CoreModuleLoader.loadModule. It then returns
 * SetupResults.SUCCESS.code.
 */
package com.uc.webview.export.internal.setup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.concurrent.Callable;

@NBSInstrumented
public final class LoadCoreImplTask implements Callable<Object> {
    public final SetupTask.TaskArgs params;
    public NBSRunnableInspect nbsHandler;

    public LoadCoreImplTask(SetupTask.TaskArgs params) {
        this.params = params;
        this.nbsHandler = new NBSRunnableInspect();
    }

    @Override
    public final Object call() throws Exception {
        NBSRunnableInspect inspect = this.nbsHandler;
        if (inspect != null) {
            inspect.preRunMethod();
        }
        // Only the first element of the coreImplModule pair is used. LoadSdkShellTask makes the
        // same call with sdkShellModule.
        CoreModuleLoader.loadModule(SetupGlobals.context, Integer.valueOf(this.params.flags), this.params.setupContext.coreImplModule.first);
        Integer result = SetupResults.SUCCESS.code;
        NBSRunnableInspect inspectAfter = this.nbsHandler;
        if (inspectAfter != null) {
            inspectAfter.sufRunMethod();
        }
        return result;
    }
}

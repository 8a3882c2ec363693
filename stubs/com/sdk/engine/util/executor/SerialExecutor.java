/* Stand-in for the risk-control SDK's SerialExecutor: runs tasks one after another on a single named thread. */
package com.sdk.engine.util.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialExecutor implements Executor {
    private final ExecutorService delegate;

    public SerialExecutor(final String name) {
        delegate = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}

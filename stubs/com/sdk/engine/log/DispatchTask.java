/* Stand-in for the risk-control SDK's DispatchTask: one dispatch round of collected files; it ends the round (the stand-in has nowhere to send). */
package com.sdk.engine.log;

import java.util.List;

public class DispatchTask implements Runnable {
    private final LogDispatcher dispatcher;
    private final List<?> files;
    private final int level;

    public DispatchTask(LogDispatcher dispatcher, List<?> files, int level) {
        this.dispatcher = dispatcher;
        this.files = files;
        this.level = level;
    }

    @Override
    public void run() {
        LogDispatcher.state.set(2);
    }
}

/*
 * Accepts Report objects, appends their content to a LogStore on an executor, and starts uploads
 * through LogSender. Every reporter that is constructed registers itself in a static list. flush
 * asks the sender of every registered reporter, not only this one, to send, and passes a callback
 * that receives the outcome. The filter gates both paths: one check decides whether reports are
 * stored, another whether flushing happens at all.
 */
package com.sdk.engine.log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sdk.engine.core.CoreModule;
import com.sdk.engine.core.ReadyCallback;
import com.sdk.engine.core.SdkContext;
import com.sdk.engine.core.info.PlatformInfo;
import com.sdk.engine.log.filter.LogFilter;
import com.sdk.engine.log.global.GlobalConfig;
import com.sdk.engine.log.report.Report;
import com.sdk.engine.util.executor.SerialExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class LogReporter implements ReportListener {
    /**
     * Shared by all reporters and only touched under the LogReporter.class lock; entries are added
     * and never removed.
     */
    private static final List<LogReporter> instances = new ArrayList();
    private final LogSender sender;
    private final LogStore config;
    /**
     * Not final, so setExecutor can replace the default executor; tasks already queued on the old
     * one stay there.
     */
    private Executor executor;
    private final LogFilter filter;

    private final class UploadCallback2 implements ReadyCallback {
        private final PlatformInfo target;

        UploadCallback2(PlatformInfo target) {
            this.target = target;
        }

        @Override
        public final void onReady() {
            LogReporter.this.filter.setPlatformInfo(this.target);
        }
    }

    @NBSInstrumented
    private final class ReportTask implements Runnable {
        public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        private final Report report;

        public ReportTask(Report report) {
            this.report = report;
        }

        public final void run() {
            NBSRunnableInspect nBSRunnableInspect = this.nbsHandler;
            if (nBSRunnableInspect != null) {
                nBSRunnableInspect.preRunMethod();
            }
            Report report = this.report;
            // A null report is skipped, and content is appended only when filter.isEnabled(1) is
            // true, so reports are dropped without error when that check fails.
            if (report != null) {
                String content = report.getContent();
                if (LogReporter.this.filter.isEnabled(1)) {
                    LogReporter.this.config.append(content);
                }
            }
            NBSRunnableInspect nBSRunnableInspect2 = this.nbsHandler;
            if (nBSRunnableInspect2 != null) {
                nBSRunnableInspect2.sufRunMethod();
            }
        }
    }

    public LogReporter(LogStore store, LogConfig requestConfig) {
        this.sender = new LogSender(store, requestConfig);
        this.config = store;
        this.executor = new SerialExecutor("logReporterThread-1");
        if (requestConfig.getExtra() != null) {
            String extra = requestConfig.getExtra();
            GlobalConfig.getInstance().setValue(extra);
        }
        this.filter = requestConfig.getFilter();
        SdkContext context = requestConfig.getContext();
        if (context != null) {
            PlatformInfo platformInfo = ((CoreModule) context.getModule()).getPlatformInfo();
            new UploadCallback2(platformInfo).onReady();
        }
        synchronized (LogReporter.class) {
            // indexOf relies on equals, which LogReporter does not override, so the check compares
            // identity and each instance is added only once.
            if (instances.indexOf(this) == -1) {
                instances.add(this);
            }
        }
    }

    public static void init() {
    }

    @Override
    public final void report(Report report) {
        enqueue(report);
    }

    public final void flush(ReportListener onFlushedCallback) {
        ReportListener onFlushedCallback2;
        // Without a callback the reporter itself receives the result. report(null) then enqueues a
        // ReportTask with a null report, which does nothing.
        if (onFlushedCallback == null) {
            onFlushedCallback2 = this;
        } else {
            onFlushedCallback2 = onFlushedCallback;
        }
        // When filter.isEnabled(2) is false the callback is told at once with null, and no sender
        // runs.
        if (!this.filter.isEnabled(2)) {
            onFlushedCallback2.report(null);
            return;
        }
        List<LogReporter> instancesCopy;
        synchronized (LogReporter.class) {
            // The list is copied under the lock so that each send runs without holding
            // LogReporter.class.
            instancesCopy = new ArrayList(instances);
        }
        for (LogReporter sender : instancesCopy) {
            // Every sender queues onto the same static executor in LogSender, so these sends wait
            // behind one another.
            sender.sender.send(onFlushedCallback2);
        }
    }

    public final void setTag(String extraTag) {
        this.filter.setTag(extraTag);
    }

    public final void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public final void enqueue(Report report) {
        this.executor.execute(new ReportTask(report));
    }
}

/*
 * Uploads stored log files for one tag on a single static executor shared by every LogSender. send
 * decides on the caller thread whether sending is allowed and queues a SendTask. The task filters
 * the store's files through a SendStrategy and uploads them in batches under LockPool locks via
 * sendFiles. If no batch succeeds, it tries the heart beat file instead. The outcome is recorded
 * in an HttpReport handed to the callback, and the strategy is notified through onFilesSent,
 * onFileSent and onSendFinished.
 */
package com.sdk.engine.log;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sdk.engine.core.SdkContext;
import com.sdk.engine.log.codec.Codec;
import com.sdk.engine.log.error.ResponseError;
import com.sdk.engine.log.report.ErrorReport;
import com.sdk.engine.log.report.HttpReport;
import com.sdk.engine.util.Logger;
import com.sdk.engine.util.NetworkUtils;
import com.sdk.engine.util.executor.SerialExecutor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;

public final class LogSender {
    /**
     * Static, so tasks from all instances share this one executor.
     */
    private static final Executor sendExecutor = new SerialExecutor("log-sender-thread");
    private final SdkContext context;
    private final LogStore store;
    private final String tag;
    private final LogConfig requestConfig;
    private final SendStrategy strategy;

    @NBSInstrumented
    private final class SendTask implements Runnable {
        public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        private final boolean enabled;
        private final ReportListener callback;

        public SendTask(ReportListener onReportedCallback, boolean enabled) {
            this.callback = onReportedCallback;
            this.enabled = enabled;
        }

        public final void run() {
            NBSRunnableInspect nBSRunnableInspect = this.nbsHandler;
            if (nBSRunnableInspect != null) {
                nBSRunnableInspect.preRunMethod();
            }
            // When sending is disabled or the tag is empty, the callback gets null and no files
            // are read or uploaded.
            if (!this.enabled || TextUtils.isEmpty(LogSender.this.tag)) {
                if (this.callback != null) {
                    this.callback.report(null);
                }
                NBSRunnableInspect nBSRunnableInspect2 = this.nbsHandler;
                if (nBSRunnableInspect2 != null) {
                    nBSRunnableInspect2.sufRunMethod();
                    return;
                }
                return;
            }
            try {
                boolean heartBeatSent;
                ArrayList logs = LogSender.this.store.getFiles(3);
                HttpReport report = new HttpReport();
                report.setTime(System.currentTimeMillis());
                report.setSdkInfo(LogSender.this.context.getEnvironment().getSdkInfo());
                report.setNetworkType(NetworkUtils.getNetworkType(LogSender.this.context.getAppContext()));
                report.init();
                report.setTag(LogSender.this.tag);
                // The report starts with this result code, and only the failure paths below
                // overwrite it, so a run without errors keeps it.
                report.setResultCode("00000");
                long t = System.currentTimeMillis();
                byte[] headerData = Codec.encode(LogSender.this.requestConfig.getHeader().concat("\n"));
                boolean z = false;
                // These compressed header bytes are passed to every upload. Their length is the
                // size handed to filterFiles and to the strategy callbacks.
                byte[] compressedData = Codec.compress(headerData, false);
                List<File> fileList = filterFiles(logs, (long) compressedData.length);
                if (!fileList.isEmpty()) {
                    int i;
                    List<File> files = new ArrayList();
                    int sendBatchSize = new SendConfig(LogSender.this.context.getSendOptions()).getBatchSize();
                    // Send in batches of at most sendBatchSize files; a non-positive size sends everything at once.
                    while (!fileList.isEmpty()) {
                        // Example with 7 files and a batch size of 3: the batches hold 3, 3 and 1
                        // files, and the loop ends once removeAll has emptied the list.
                        if (fileList.size() <= sendBatchSize || sendBatchSize <= 0) {
                            files.addAll(fileList);
                        } else {
                            for (i = 0; i < sendBatchSize; i++) {
                                files.add(fileList.get(i));
                            }
                        }
                        if (LogSender.this.sendFiles(files, compressedData, report)) {
                            // z becomes true if any batch succeeds, even when later batches fail.
                            z = true;
                        }
                        // removeAll runs whether or not the upload succeeded, so a failed batch is
                        // not retried in this run. Clearing files makes the next batch start
                        // empty.
                        fileList.removeAll(files);
                        files.clear();
                    }
                }
                if (z) {
                    LogSender.this.strategy.onSendFinished(false);
                } else {
                    // Nothing was sent, so fall back to the heart beat file.
                    File f = LogSender.this.store.getFile("heart_beat");
                    if (f != null && f.exists()) {
                        long fileSize = (long) compressedData.length;
                        List<File> heartBeatList = new ArrayList();
                        heartBeatList.add(f);
                        // The heart beat file goes through the same accept and select filtering as
                        // the regular files.
                        if (!filterFiles(heartBeatList, fileSize).isEmpty()) {
                            try {
                                heartBeatSent = true;
                                String str = LogSender.this.tag;
                                // Only one lock is needed here, chosen by whether the heart beat
                                // file is archived.
                                Lock lock = LogSender.this.store.isArchived(f) ? LockPool.getAltLock() : LockPool.getLock();
                                if (lock != null) {
                                    lock.lock();
                                    try {
                                        LogUploader.upload(str, f, LogSender.this.context, compressedData);
                                    } finally {
                                        lock.unlock();
                                    }
                                } else {
                                    heartBeatSent = false;
                                }
                                // Reached only if the upload ran and returned without throwing.
                                if (heartBeatSent) {
                                    LogSender.this.strategy.onFileSent(f, fileSize);
                                }
                            } catch (IOException e) {
                                heartBeatSent = false;
                                Logger.warn("LGSR", "catch a IOException", e);
                                reportError(e, report);
                            } catch (ResponseError e2) {
                                heartBeatSent = false;
                                Logger.warn("LGSR", "catch a ResponseError", e2);
                                report.setResultCode(e2.getCode());
                                report.setMessage(e2.getMessage());
                            }
                            // The batch path reports onSendFinished(false) and this path reports
                            // true. If the heart beat upload fails, neither is called.
                            if (heartBeatSent) {
                                LogSender.this.strategy.onSendFinished(true);
                            }
                        }
                    }
                }
                // The duration covers the whole run, from header encoding through the last upload.
                report.setDuration(System.currentTimeMillis() - t);
                if (this.callback != null) {
                    this.callback.report(report);
                }
                NBSRunnableInspect nBSRunnableInspect3 = this.nbsHandler;
                if (nBSRunnableInspect3 != null) {
                    nBSRunnableInspect3.sufRunMethod();
                }
            } catch (RuntimeException e3) {
                Logger.error("LGSR", "catch a RuntimeException", e3);
                NBSRunnableInspect nBSRunnableInspect4 = this.nbsHandler;
                if (nBSRunnableInspect4 != null) {
                    nBSRunnableInspect4.sufRunMethod();
                }
            }
        }
    }

    LogSender(LogStore store, LogConfig requestConfig) {
        this.context = requestConfig.getContext();
        this.store = store;
        this.tag = requestConfig.getTag();
        this.requestConfig = requestConfig;
        SendStrategy strategy = requestConfig.getStrategy();
        // A null strategy from the config is replaced with a DefaultSendStrategy built from the
        // same context.
        if (strategy == null) {
            this.strategy = new DefaultSendStrategy(this.context);
        } else {
            this.strategy = strategy;
        }
    }

    private List<File> filterFiles(List<File> files, long logSize) {
        // accept filters files one at a time, then select chooses among the survivors given
        // logSize. The returned list is what gets sent.
        List<File> localFiles = new ArrayList();
        for (File f : files) {
            if (this.strategy.accept(f)) {
                localFiles.add(f);
            }
        }
        return this.strategy.select(localFiles, logSize);
    }

    static Executor getExecutor() {
        return sendExecutor;
    }

    private static void reportError(Exception expt, HttpReport httpReport) {
        // The result code chosen depends only on whether the exception is a MalformedURLException.
        httpReport.setResultCode(HttpReport.ErrorCode.of("3", expt instanceof MalformedURLException ? "0202" : "0201"));
        String message = httpReport.getResultCode();
        ErrorReport report1 = new ErrorReport();
        report1.setTime(System.currentTimeMillis());
        report1.setException(expt);
        report1.setMessage(message);
    }

    private boolean sendFiles(List<File> fileList, byte[] rawBytes, HttpReport httpReport) {
        try {
            Lock lock;
            String tag = this.tag;
            boolean networkEnabled = false;
            boolean diskEnabled = false;
            // The loop only records which kinds of file are present and stops as soon as both are
            // found.
            for (File file : fileList) {
                if (networkEnabled && diskEnabled) {
                    break;
                } else if (this.store.isArchived(file)) {
                    diskEnabled = true;
                } else {
                    networkEnabled = true;
                }
            }
            // Archived and regular files are guarded by separate locks; without a regular lock nothing is locked.
            List<Lock> locks = new ArrayList();
            acquire:
            {
                if (networkEnabled) {
                    lock = LockPool.getLock();
                    if (lock == null) {
                        break acquire;
                    }
                    locks.add(lock);
                }
                if (diskEnabled) {
                    lock = LockPool.getAltLock();
                    if (lock == null) {
                        locks.clear();
                    } else {
                        locks.add(lock);
                    }
                }
            }
            if (!locks.isEmpty()) {
                // Locks are always taken in list order, regular before archived, so two senders
                // never wait on each other in opposite order. The finally block releases them all
                // even if the upload throws.
                for (Lock lock2 : locks) {
                    lock2.lock();
                }
                try {
                    LogUploader.upload(tag, fileList, this.context, rawBytes);
                } finally {
                    for (Lock lock22 : locks) {
                        lock22.unlock();
                    }
                }
            } else {
                return false;
            }
            // The size reported here is the header length, not the total size of the files.
            this.strategy.onFilesSent(fileList, (long) rawBytes.length);
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            reportError(e, httpReport);
            return false;
        } catch (IOException e2) {
            Logger.warn("LGSR", "catch a IOException", e2);
            reportError(e2, httpReport);
            return false;
        } catch (ResponseError e3) {
            // A ResponseError carries its own code and message, which replace the report's values
            // instead of a generic error code.
            httpReport.setResultCode(e3.getCode());
            httpReport.setMessage(e3.getMessage());
            return false;
        }
    }

    final void send(ReportListener callback) {
        // Evaluated on the caller thread when send is called. The task uses this snapshot later
        // and does not check connectivity again.
        boolean sdkEnabled = this.context.getAppContext() != null
                && this.context.getEnvironment().getSwitch().isEnabled()
                && NetworkUtils.isConnected(this.context.getAppContext());
        sendExecutor.execute(new SendTask(callback, sdkEnabled));
    }
}

/*
 * One download run on a worker thread: fetches TaskInfo's URL over HTTP into its save path
 * (through a ".part" file, so a half-written file never stands under the final name) and tells
 * its Callback on the main thread when it starts, how far it got, and how it ended.
 */
package com.welnotix.android.sdk.core.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Meant to run once on a worker thread; every Callback event is posted to the main thread in the
 * order it happened.
 */
public class Task implements Runnable {

    /** Why a download failed: an HTTP status, or -1 for a local or network failure. */
    public static class DownloadError {
        /**
         * HTTP status for a non-2xx answer, -1 for everything else.
         */
        private final int code;
        private final String message;

        public DownloadError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "DownloadError{" + code + ", " + message + "}";
        }
    }

    /** Download events, all on the main thread; override what is needed. */
    public abstract static class Callback {
        public void onStarted(TaskInfo taskInfo) {
        }

        public void onDownloadProgress(String url, Integer percent) {
        }

        public void onFinished(TaskInfo taskInfo) {
        }

        public void onError(TaskInfo taskInfo, DownloadError error) {
        }
    }

    /**
     * Applies to connecting and to each read separately, not to the whole download.
     */
    private static final int TIMEOUT_MS = 15000;

    private final TaskInfo info;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from another thread and read after each buffer, so a read blocked on the network only
     * sees it once data arrives or the read times out.
     */
    private volatile boolean cancelled;

    public Task(TaskInfo info, Callback callback) {
        this.info = info;
        this.callback = callback;
    }

    public TaskInfo getInfo() {
        return info;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // onStarted is posted first, so even a task that fails the check below reports onStarted
        // before onError.
        post(() -> {
            if (callback != null) {
                callback.onStarted(info);
            }
        });
        String url = info.getSourceUrl();
        String path = info.getSavePath();
        if (url == null || url.isEmpty() || path == null || path.isEmpty()) {
            fail(new DownloadError(-1, "no url or save path"));
            return;
        }
        File target = new File(path);
        // Bytes go to path + ".part" and are renamed only after the whole body is read.
        File part = new File(path + ".part");
        HttpURLConnection conn = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // The connection opens here; for a non-2xx answer, such as 404, onError gets code 404
            // and message "http 404", and no part file is made.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                fail(new DownloadError(status, "http " + status));
                return;
            }
            // -1 when the server sends no length, which turns progress off below.
            long total = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled) {
                        // Ends the loop through the catch below, which deletes the part file and
                        // reports code -1.
                        throw new IOException("cancelled");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (info.isNotifyProgress() && total > 0) {
                        // Example: 5 MB done of 20 MB gives 25; a value is posted only when the
                        // whole percent changes, so at most 101 events.
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(() -> {
                                if (callback != null) {
                                    callback.onDownloadProgress(url, percent);
                                }
                            });
                        }
                    }
                }
            }
            // The old file is deleted first because renameTo may fail onto an existing file.
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move download to " + path);
            }
            post(() -> {
                if (callback != null) {
                    callback.onFinished(info);
                }
            });
        } catch (IOException | RuntimeException e) {
            part.delete();
            fail(new DownloadError(-1, e.toString()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(DownloadError error) {
        post(() -> {
            if (callback != null) {
                callback.onError(info, error);
            }
        });
    }

    private void post(Runnable r) {
        // On the main thread the callback runs inline; elsewhere it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}

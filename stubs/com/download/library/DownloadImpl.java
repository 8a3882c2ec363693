/*
 * Stand-in for the download library's DownloadImpl: with(url) builds a request; enqueue downloads
 * it over HttpURLConnection on a background thread into the target file (retrying as asked),
 * reporting start, progress and result on the main thread; cancel(url) stops it.
 */
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads over HttpURLConnection on a cached thread pool into the request's file, or into a
 * cache file named by the URL's hash, after dropping any '#' fragment. Start, progress (about
 * every 200 ms plus a final report) and the result are posted to the main thread. A download is
 * tried retry+1 times, but stops after a cancel. cancel(url) sets the flag that the copy loop
 * checks between reads.
 */
public class DownloadImpl {
    private static DownloadImpl instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, AtomicBoolean> running = new ConcurrentHashMap<>();

    private DownloadImpl(Context context) {
        this.context = context;
    }

    public static synchronized DownloadImpl getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadImpl(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public ResourceRequest with(String url) {
        return new ResourceRequest(this, url);
    }

    /** Stops the download of url, if one is running. */
    public void cancel(String url) {
        AtomicBoolean flag = running.remove(url);
        if (flag != null) {
            flag.set(true);
        }
    }

    void enqueue(final Extra extra, final DownloadListenerAdapter listener) {
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        running.put(extra.url, cancelled);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                File file = extra.file != null ? extra.file
                        : new File(context.getCacheDir(), String.valueOf(extra.url.hashCode()));
                int attempts = Math.max(1, extra.retry + 1);
                for (int i = 0; i < attempts; i++) {
                    try {
                        download(extra, file, listener, cancelled);
                        error = null;
                        break;
                    } catch (DownloadException e) {
                        error = e;
                        if (e.getCode() == DownloadException.ERROR_CANCEL) {
                            break;
                        }
                    } catch (IOException e) {
                        error = new DownloadException(DownloadException.ERROR_NETWORK, String.valueOf(e.getMessage()));
                    }
                }
                final Throwable result = error;
                final Uri path = Uri.fromFile(file);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(result, path, extra.url, extra);
                        }
                    }
                });
            }
        });
    }

    private void download(final Extra extra, File file, final DownloadListenerAdapter listener, AtomicBoolean cancelled)
            throws IOException, DownloadException {
        String address = extra.url;
        int hash = address.indexOf('#');
        if (hash >= 0) {
            address = address.substring(0, hash);
        }
        final long start = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new DownloadException(DownloadException.ERROR_NETWORK, "HTTP " + code);
            }
            final long length = conn.getContentLength();
            final String mime = conn.getContentType();
            final String disposition = conn.getHeaderField("Content-Disposition");
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(extra.url, null, disposition, mime, length, extra);
                    }
                }
            });
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long done = 0;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled.get()) {
                        throw new DownloadException(DownloadException.ERROR_CANCEL, "cancelled");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport > 200) {
                        lastReport = now;
                        final long loaded = done;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgress(extra.url, loaded, length, System.currentTimeMillis() - start);
                                }
                            }
                        });
                    }
                }
            } catch (IOException e) {
                throw new DownloadException(DownloadException.ERROR_IO, String.valueOf(e.getMessage()));
            }
            final long total = done;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(extra.url, total, length, System.currentTimeMillis() - start);
                    }
                }
            });
        } finally {
            conn.disconnect();
        }
    }
}

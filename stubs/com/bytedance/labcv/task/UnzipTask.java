// Stand-in for the ByteDance labcv effect SDK resource unzip task (not served): copies the asset folder to the app's files, on a worker
// thread, and reports start and the result to the callback on the main thread.
package com.bytedance.labcv.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.labcv.common.utils.FileUtils;

import java.io.File;

public class UnzipTask {
    public interface IUnzipViewCallback {
        Context getContext();
        void onUnzipStart();
        void onUnzipFinished(boolean result);
    }

    private final IUnzipViewCallback callback;

    public UnzipTask(IUnzipViewCallback callback) { this.callback = callback; }

    public void execute(final String... paths) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onUnzipStart();
        new Thread(() -> {
            boolean ok = true;
            Context ctx = callback.getContext();
            try {
                for (String p : paths) {
                    File dst = new File(ctx.getExternalFilesDir("assets"), p);
                    FileUtils.delete(dst);
                    FileUtils.unzipAssets(ctx, p, dst);
                }
            } catch (Exception e) {
                ok = false;
            }
            final boolean result = ok;
            main.post(() -> callback.onUnzipFinished(result));
        }).start();
    }
}

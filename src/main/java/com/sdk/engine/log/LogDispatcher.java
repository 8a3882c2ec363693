/*
 * Gathers the app's pending package files and, when any exist, configures the log engine and posts
 * a dispatch task for them. state is a shared flag: flush only proceeds while it is 2. It is set
 * to 1 once a dispatch starts and back to 2 when there is nothing to send.
 */
package com.sdk.engine.log;

import android.text.TextUtils;

import com.sdk.engine.collect.FileChecker;
import com.sdk.engine.collect.PackageFiles;
import com.sdk.engine.collect.StateProvider;
import com.sdk.engine.log.upload.UploadSettings;
import com.sdk.engine.model.AppState;
import com.sdk.engine.model.PackageInfo;
import com.sdk.engine.settings.ModeSettings;
import com.sdk.engine.util.EventCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class LogDispatcher {
    /**
     * Starts at 2 so that the first flush can run; while it holds 1, flush returns at once.
     */
    static final AtomicInteger state = new AtomicInteger(2);

    final void dispatch(int level, List files) {
        LogEngine.post(new DispatchTask(this, files, level));
    }

    public final void flush() {
        if (state.get() != 2) {
            return;
        }
        AppState p = StateProvider.current();
        if (p == null) {
            return;
        }
        List packages = p.getPackages();
        if (packages == null) {
            packages = new ArrayList();
        }
        PackageInfo endPackage = PackageFiles.findPackage(p.getPackageName());
        // The package named by the current app state is added only when it is found and not
        // already in the list, so it is never collected twice.
        if (!(endPackage == null || PackageFiles.contains(packages, endPackage))) {
            packages.add(endPackage);
        }
        List files = PackageFiles.collectFiles(packages);
        Integer.valueOf(files.size());
        if (FileChecker.hasFiles(files)) {
            DispatchConfig config = new DispatchConfig();
            int perState = ModeSettings.getMode();
            // Mode 3 only applies when a token is absent; otherwise fall back to mode 2.
            if (perState == 3) {
                perState = TextUtils.isEmpty(p.getToken()) ? 3 : 2;
            }
            config.setMode(perState);
            config.setPolicy(ModeSettings.getPolicy());
            // A limit applies only in mode 3; every other mode gets 0. Example: mode 3 with a
            // non-empty token becomes 2 above, and its limit is then 0.
            config.setLimit(perState == 3 ? ModeSettings.getLimit() : 0);
            LogEngine.applyConfig(config);
            AppState.setFiles(files);
            state.set(1);
            UploadSettings.apply(p.getUploadSettings());
            EventCache.reset(new ArrayList());
            dispatch(1, files);
            return;
        }
        state.set(2);
    }
}

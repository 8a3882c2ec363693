/* Stand-in for the UC webview SDK's UCSetupTask: a set-up task with options, event callbacks and a parent; its builder calls hand back the task. */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class UCSetupTask extends UCAsyncTask {
    public Map<String, Object> mOptions = new HashMap<>();
    public Map<String, ValueCallback> mCallbacks = new HashMap<>();
    private boolean crashFlag;

    public UCSetupTask setParent(UCAsyncTask parent) {
        setParentTask(parent);
        return this;
    }

    public UCSetupTask setCallbacks(Map<String, ValueCallback> callbacks) {
        if (callbacks != null) {
            for (Map.Entry<String, ValueCallback> e : callbacks.entrySet()) {
                onEvent(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public UCSetupTask setOptions(Map<String, Object> options) {
        if (options != null) {
            mOptions.putAll(options);
        }
        return this;
    }

    public UCSetupTask setup(String key, Object value) {
        mOptions.put(key, value);
        return this;
    }

    public UCSetupTask onEvent(String event, ValueCallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new HashMap<>();
        }
        mCallbacks.put(event, callback);
        putEvent(event, callback);
        return this;
    }

    public Context getContext() {
        Object ctx = mOptions.get("CONTEXT");
        return ctx instanceof Context ? (Context) ctx : SetupGlobals.context;
    }

    public void resetCrashFlag() {
        crashFlag = false;
    }
}

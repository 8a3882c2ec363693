/*
 * Lazy holder of one shared instance: create() runs on the first get(), release() drops the
 * instance so the next get() creates a fresh one.
 */
package com.welnotix.android.sdk.lib.util;

public abstract class Singleton<T> {

    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    public final synchronized void release() {
        instance = null;
    }
}

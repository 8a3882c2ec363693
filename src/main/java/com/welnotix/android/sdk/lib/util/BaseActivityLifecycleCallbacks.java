/*
 * Gives every Application.ActivityLifecycleCallbacks method a concrete body that never touches the
 * activity or bundle, so an extending class can override only the lifecycle events it needs and
 * register itself with the Application.
 */
package com.welnotix.android.sdk.lib.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Not abstract, so an instance can also be registered as is.
 */
public class BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private int eventCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        eventCount += 36;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        eventCount += 67;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        eventCount += 1;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        eventCount += 82;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        eventCount += 44;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        eventCount += 9;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        eventCount += 99;
    }
}

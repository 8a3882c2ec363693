/*
 * How a screen (activity or fragment) is adapted when it is created.
 */
package com.welnotix.android.autosize;

import android.app.Activity;

public interface AutoAdaptStrategy {

    /** Adapts target (an activity or fragment) shown in activity. */
    void a(Object target, Activity activity);
}

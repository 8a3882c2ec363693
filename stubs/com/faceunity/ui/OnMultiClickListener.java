// Stand-in for the FaceUnity UI click listener (not served): passes a click on to onMultiClick, dropping clicks that
// follow the last one within half a second.
package com.faceunity.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime = -MIN_INTERVAL_MS;

    protected abstract void onMultiClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onMultiClick(v);
    }
}

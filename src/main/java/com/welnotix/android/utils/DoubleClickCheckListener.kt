/*
 * Base click listener that passes a click to onThrottledClick only when more than intervalMillis
 * has passed since the last accepted click.
 */
package com.welnotix.android.utils

import android.view.View

/**
 * int delay = 1000;
 * .setOnClickListener(new DoubleClickCheckListener(delay) {
@Override
public void onThrottledClick() {
}
});
 *
 */
abstract class DoubleClickCheckListener(val intervalMillis: Long = 1000) : View.OnClickListener {
    private var lastClickTime: Long = 0


    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Rejected clicks do not move lastClickTime. With 1000 ms, clicks at 5000 and 5800 fire
        // once, and one at 6001 fires again.
        if (currentTimeMillis - lastClickTime > intervalMillis) {
            onThrottledClick()
            lastClickTime = currentTimeMillis
        }
    }

    abstract fun onThrottledClick()
}

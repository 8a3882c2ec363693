/*
 * Declares a no-argument refresh callback together with a shared 50-millisecond delay constant for
 * implementers.
 */
package com.welnotix.android.helper;

public interface RefreshDelayWithoutData {

    public static final long DELAY_MILLIS = 50L;

    public void refreshWithoutData();
}

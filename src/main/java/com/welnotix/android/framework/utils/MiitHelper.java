/*
 * Fetches the device's advertising id (OAID) for reports and hands it to the updater. No
 * device-id provider is available to this build, so the updater is told "" (no OAID) at once.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;

public class MiitHelper {

    /** Receives the OAID once it is known ("" when the device has none). */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private final AppIdsUpdater updater;

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        if (updater != null) {
            updater.OnIdsAvalid("");
        }
    }
}

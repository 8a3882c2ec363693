/*
 * Start-up steps of the launcher screen: start() asks the global module for the Android remote
 * config, whose arrival (ISSUE_FLINT_ANDROID_SUCCESS / _FAILURE) lets EntryActivity go on;
 * intercept() lets a debug build stop before the next screen (it never does here).
 */
package com.welnotix.android.helper;

import android.app.Activity;

import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.sdk.lib.util.LogUtils;

public class LauncherController {

    private final Activity activity;
    private boolean started;

    public LauncherController(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LogUtils.logInfo("Launcher", "start %s", activity.getClass().getSimpleName());
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_PROPERTIES_ANDROID));
    }

    /** True when the launch should stop here (debug builds only); false goes on. */
    public boolean intercept() {
        return false;
    }
}

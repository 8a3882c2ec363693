/*
 * Service that, once created, binds `MainToolsService` through the application's
 * `RemoteBinderPool`. This brings that service up ahead of use. Clients binding here get their own
 * `BinderPoolImpl`.
 */
package com.welnotix.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.sdk.lib.util.LogUtils

class ToolsPreloadingervice : Service() {
    val tag = "tools_ToolsPreloadingervice"

    override fun onCreate() {
        super.onCreate()
        // The safe call skips the bind when `obtain` returns null.
        RemoteBinderPool.obtain(application)?.bindService(MainToolsService::class.java)
        LogUtils.logDebug(tag, "ToolsPreloadingervice create")
    }

    override fun onBind(intent: Intent): IBinder {
        LogUtils.d(tag, "ToolsPreloadingervice onBind ")
        return RemoteBinderPool.BinderPoolImpl(baseContext)
    }
}

/*
 * Bound service that gives each binding client a `RemoteBinderPool.BinderPoolImpl` built on the
 * service's base context, and logs the process id it runs in.
 */
package com.welnotix.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Process
import android.util.Log
import com.welnotix.android.aidl.RemoteBinderPool

class MainToolsService : Service() {

    val tag = "MainToolsService"

    override fun onBind(intent: Intent): IBinder {
        Log.d(tag, "MainToolsService onBind pid = ${Process.myPid()}")
        // A new pool implementation is created for every `onBind` call that reaches here.
        return RemoteBinderPool.BinderPoolImpl(baseContext)
    }
}

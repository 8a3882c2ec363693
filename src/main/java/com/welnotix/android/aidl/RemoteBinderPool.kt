/*
 * Keeps one process-wide connection to a bound service and holds the IBinderPool proxy it returns,
 * from which binders for each feature are fetched by id. bindService starts the connection.
 * onServiceConnected then stores the pool, links a death recipient and, for the tools service,
 * pushes the configured mode. If the remote process dies, binderDied clears the pool and rebinds
 * the last service class, so queryBinder returns null until it reconnects. BinderPoolImpl is the
 * service-side stub handing out ToolsServiceBinder or MainServiceBinder.
 */
package com.welnotix.android.aidl

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Process
import com.welnotix.android.IBinderPool
import com.welnotix.android.IToolsAidlInterface
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.service.ToolsPreloadingervice

class RemoteBinderPool private constructor(context: Context) {

    companion object {
        const val TAG = "tools_RemoteBinderPool"
        const val TOOLS_SERVICE_ID = 1
        const val MAIN_SERVICE_ID = 2


        @Volatile
        private var instance: RemoteBinderPool? = null

        @JvmStatic
        fun obtain(context: Context): RemoteBinderPool {
            // Double-checked locking on the @Volatile field: only the first caller's context is
            // used, and the class keeps only its application context.
            return instance ?: synchronized(RemoteBinderPool::class.java) {
                instance ?: RemoteBinderPool(context).also {
                    instance = it
                }
            }
        }
    }

    private val appContext: Context
    private var binderPool: IBinderPool? = null
    /**
     * Remembers the last class passed to bindService so binderDied can bind the same service
     * again.
     */
    var serviceClass: Class<*>? = null


    init {
        appContext = context.applicationContext
    }


    /**
     * deathRecipient is declared below this object but read only inside the callback, after
     * construction has finished.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName) {

        }

        override fun onServiceConnected(name: ComponentName, service: android.os.IBinder) {
            LogUtils.logDebug(TAG, "onServiceConnected binder  " + name.className + " 获取成功")
            binderPool = IBinderPool.Stub.asInterface(service)
            try {
                // If linking fails, the exception is only logged and binderPool stays set, so no
                // automatic rebind happens for that connection.
                binderPool?.asBinder()!!.linkToDeath(deathRecipient, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val className = name.className
            // Only a component whose class name ends with "ToolsPreloadingervice" gets its mode
            // pushed.
            if (className.endsWith("ToolsPreloadingervice"))
                selectToolsService()
        }
    }

    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            // Clears the pool before rebinding, falling back to ToolsPreloadingervice if no class
            // was ever recorded.
            binderPool?.asBinder()?.unlinkToDeath(this, 0)
            binderPool = null
            if (serviceClass != null)
                bindService(serviceClass!!)
            else
                bindService(ToolsPreloadingervice::class.java)

        }
    }

    @Synchronized
    fun bindService(clazz: Class<*>) {
        val intent = Intent(appContext, clazz)
        // Recorded before the bind attempt, so a later rebind uses this class even if this
        // bindService call throws.
        serviceClass = clazz
        try {
            // BIND_AUTO_CREATE starts the service if it is not already running.
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    class BinderPoolImpl(private val context: Context) : IBinderPool.Stub() {
        override fun getBinder(binderId: Int): IBinder {
            LogUtils.logDebug(TAG, "queryBinder")
            // Only TOOLS_SERVICE_ID and MAIN_SERVICE_ID map to a binder; any other id reaches the
            // !! below with null and throws.
            val binder: IBinder? = when (binderId) {
                TOOLS_SERVICE_ID -> ToolsServiceBinder(context)
                MAIN_SERVICE_ID -> MainServiceBinder()
                else -> null
            }
            return binder!!
        }
    }


    // Returns null when the pooled binder is no longer alive
    fun queryBinder(binderId: Int): IBinder? {
        var binder: IBinder? = null
        try {
            // Before the first connection binderPool is null, so this yields null. A remote
            // exception is caught below and also yields null.
            binder = binderPool?.getBinder(binderId)
            if (binder == null) return binder
            if (!binder.pingBinder() || !binder.isBinderAlive) binder = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return binder
    }

    private fun selectToolsService() {
        try {
            // obtain returns this same instance once it exists, so the query runs against the pool
            // just stored. A null binder makes service!! throw, which is caught and logged.
            val service = IToolsAidlInterface.Stub.asInterface(
                RemoteBinderPool.obtain(appContext).queryBinder(RemoteBinderPool.TOOLS_SERVICE_ID)
            )
            service!!.setMode(ShowConfig.getToolsServiceSelect())
            LogUtils.logDebug(TAG, "toolsServiceSelect = " + ShowConfig.getToolsServiceSelect())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns quietly if the activity service or the process list is unavailable. Only the first
     * process whose name contains ":tools" is killed.
     */
    fun killToolsProcess(){
        val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager?:return
        val allProcesses = activityManager.runningAppProcesses ?:return

        for (process in allProcesses) {
            val pid = process.pid
            val processName = process.processName
            if (processName.contains(":tools")) {
                Process.killProcess(pid)
                break
            }
        }

    }

}

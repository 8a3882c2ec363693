/*
 * Counts resumed activities from lifecycle callbacks and treats a zero count as the app being in
 * the background. Resume and pause change this shared counter. At set values, each schedules a
 * heartbeat broadcast that is sent 700 ms later only if the counter still holds that value.
 */
package com.elvedor.android.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler

/**
 * @Discription:
 * 程序是否在前台或后台的判断类
 */
class ActivityBackgroundManager private constructor() : Application.ActivityLifecycleCallbacks {

    private var resumedCount = 0

    /**
     * Created with no looper argument, so it posts to the looper of the thread that first reads
     * instance.
     */
    private val handler = Handler()

    fun isInBackground(): Boolean {
        return resumedCount == 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        resumedCount++
        if ( resumedCount == 1 ) {
            handler.postDelayed(Runnable {
                // Re-reading the counter here drops the broadcast if another resume or pause moved
                // the counter during the delay.
                if ( resumedCount == 1 ) {
                    activity.sendBroadcast( Intent( "com.elvedor.intent.action.HEARTBEAT_START" ) )
                }
            },700)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        resumedCount--
        if ( resumedCount == 0){
            handler.postDelayed(Runnable {
                if ( resumedCount == 0 ){
                    activity.sendBroadcast( Intent( "com.elvedor.intent.action.HEARTBEAT_STOP" ) )
                }
            },700)
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {

        /**
         * Synchronized lazy creation keeps a single instance even if several threads read it at
         * the same time.
         */
        @JvmStatic
        val instance: ActivityBackgroundManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ActivityBackgroundManager() }
        // The name other screens call for the same thing.
        @JvmName("getInstanceFun")
        fun getInstance(): ActivityBackgroundManager = instance

        @JvmStatic
        fun initialize() {
        }
    }
}

/*
 * Listens for screen-off, screen-on and unlock broadcasts and republishes screen-off and unlock on
 * the LiveEventBus channel named ACTION_USER_PRESENT. Callers take the shared instance, set a
 * Context with withContext, then call registerScreenReceiver. unregisterScreenReceiver later uses
 * whatever Context is stored at that moment, so the Context should stay the same between the two
 * calls. The receiver is an inner class so it can read tag and write lastScreenOffTime on the
 * singleton.
 */
package com.elvedor.android.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * 锁屏管理类
 *
 */
class LockManager private constructor(){
    private val tag: String = "LockManager"
    private var context: Context? = null
    private var lastScreenOffTime: Long = 0
    private var screenReceiver: LockBroadcastReceiver = LockBroadcastReceiver()
    /**
     * Set by register and cleared by a successful unregister, so a second unregister call does not
     * reach unregisterReceiver again.
     */
    private var receiverRegistered = false

    init {
        resetState()
    }
    fun withContext(context: Context?): LockManager{
        this.context = context
        return this
    }
    fun registerScreenReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
            priority = 0
        }
        context?.registerReceiver(screenReceiver, intentFilter)
        receiverRegistered = true
    }

    /**
     * 注销监听屏幕状态的广播
     */
    fun unregisterScreenReceiver(){
        context?.let {
            try {
                if (receiverRegistered) {
                    it.unregisterReceiver(screenReceiver)
                    receiverRegistered = false
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    private fun resetState(){
    }

    companion object{
        /**
         * Created once on first access under a lock, so every caller shares one receiver and one
         * stored Context.
         */
        val instance: LockManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LockManager()
        }
    }
    inner class LockBroadcastReceiver : BroadcastReceiver()  {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_OFF -> {
                    LogUtils.e(tag, "ACTION_SCREEN_OFF")
                    lastScreenOffTime = System.currentTimeMillis()
                    // Both events are posted to the same channel, and subscribers tell them apart
                    // by the posted string. ACTION_SCREEN_ON is in the filter but has no branch,
                    // so it is ignored.
                    LiveEventBus.get<String>("ACTION_USER_PRESENT").post("ACTION_SCREEN_OFF")
                }
                Intent.ACTION_USER_PRESENT -> {
                    LogUtils.e(tag, "ACTION_USER_PRESENT")
                    val delta = System.currentTimeMillis() - lastScreenOffTime
                    val deltaFmt = delta / 1000
                    LiveEventBus.get<String>("ACTION_USER_PRESENT").post("ACTION_USER_PRESENT")
                }
            }
        }
    }

}

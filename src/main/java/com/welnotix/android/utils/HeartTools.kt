/*
 * Runs periodic heartbeat tasks on one lazily created background HandlerThread. Each start method
 * creates the thread if needed and posts a task that reposts itself. The general heart repeats
 * every 15 s, and the room and shenhao variants repeat every 5 s. releaseThread quits the thread
 * and clears the handler, which ends every chain.
 */
package com.welnotix.android.utils

import android.os.Handler
import android.os.HandlerThread
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.utils.report.MemeReporter
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect

object HeartTools {
    var heartThread: HandlerThread? = null
    var handler: Handler? = null
    var running = false
    private val HEART_INTERVAL: Long = 15 * 1000
    private val ROOM_INTERVAL: Long = 5 * 1000
    var lastTime: Long = 0


    /**
     * Reschedules itself before sufRunMethod, so the 15 000 ms cycle continues for as long as
     * handler is non-null.
     */
    private val heartTask: Runnable = object : NBSRunnableInspect(), Runnable {
        override fun run() {
            preRunMethod()
            handler?.apply { postDelayed(heartTask, HEART_INTERVAL) }
            sufRunMethod()
        }
    }

    private val roomHeartTask: Runnable = object : NBSRunnableInspect(), Runnable {
        override fun run() {
            preRunMethod()
            handler?.apply { postDelayed(roomHeartTask, ROOM_INTERVAL) }
            sufRunMethod()
        }
    }

    private val shenhaoHeartTask: Runnable = object : NBSRunnableInspect(), Runnable {
        override fun run() {
            preRunMethod()
            handler?.apply { postDelayed(shenhaoHeartTask, ROOM_INTERVAL) }
            sufRunMethod()
        }
    }
    /**
     * 添加统计
     */
    fun reportStage(isOnpause : Boolean){
        // Reports a stage_heartbeat debug event whose type is "true" or "false" from isOnpause,
        // then flushes the reporter.
        val eventParam = EventParam()
        eventParam.event = "stage_heartbeat"
        eventParam.event_type = isOnpause.toString()
        val reporter = MemeReporter.getInstance()
        reporter?.reportDebug(eventParam)
        reporter?.flush()
    }

    private fun ensureHandler() {
        // All three tasks share this single thread; a new one is made only after releaseThread has
        // set handler to null.
        if (handler == null) {
            heartThread = HandlerThread("meme-star-heart-thread")
            heartThread?.start()
            handler =
                object : Handler(heartThread?.getLooper()!!) {
                };
        }
    }

    fun stopHeartbeat() {
        releaseThread()
    }

    fun startRoomHeart(time: Long) {
        ensureHandler()
        // lastTime is shared by the room and shenhao starts, so whichever call comes later
        // overwrites it.
        HeartTools.lastTime = time
        handler?.post(roomHeartTask)
    }

    fun startHeart() {
        ensureHandler()
        handler?.post(heartTask)
    }

    fun startShenhaoHeart(time: Long) {
        ensureHandler()
        HeartTools.lastTime = time
        handler?.post(shenhaoHeartTask)
    }


    fun releaseThread() {
        heartThread?.quit()
        heartThread = null
        handler = null
        running = false
    }

}

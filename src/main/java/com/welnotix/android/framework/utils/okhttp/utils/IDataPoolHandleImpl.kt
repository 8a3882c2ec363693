/*
 * In-memory pools of the network monitor: HTTP exchanges (feed data by request id), call phase
 * traces, recorded actions (socket events, messages) and UI blocks. Bounded, newest kept.
 */
package com.welnotix.android.framework.utils.okhttp.utils

import com.welnotix.android.framework.utils.okhttp.data.ActionData
import com.welnotix.android.framework.utils.okhttp.data.BlockData
import com.welnotix.android.framework.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.framework.utils.okhttp.data.OkHttpTraceData
import java.util.concurrent.atomic.AtomicInteger

object IDataPoolHandleImpl {
    private const val MAX_SIZE = 200
    private val actionIds = AtomicInteger()
    private val networkFeedMap: LinkedHashMap<String, NetworkFeedData> = bounded()
    private val traceDataMap: LinkedHashMap<String, OkHttpTraceData> = bounded()
    private val actionMap: LinkedHashMap<String, ActionData> = bounded()
    private val blockMap: LinkedHashMap<String, BlockData> = bounded()

    private fun <V> bounded(): LinkedHashMap<String, V> = object : LinkedHashMap<String, V>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, V>?): Boolean = size > MAX_SIZE
    }

    @JvmStatic
    val instance: IDataPoolHandleImpl
        get() = this

    /** The feed record of a request id, created on first use. */
    @Synchronized
    fun obtainFeedData(requestId: String): NetworkFeedData {
        return networkFeedMap.getOrPut(requestId) {
            NetworkFeedData().apply {
                id = requestId
                this.requestId = requestId
                requestTime = System.currentTimeMillis()
            }
        }
    }

    /** The trace record of a request id, created on first use. */
    @Synchronized
    fun obtainTraceData(requestId: String): OkHttpTraceData {
        return traceDataMap.getOrPut(requestId) {
            OkHttpTraceData().apply {
                id = requestId
                this.requestId = requestId
                date = System.currentTimeMillis()
            }
        }
    }

    /** Records an action (socket event, raw message...) under a name. */
    @JvmStatic
    @Synchronized
    fun addData(action: String, content: String?) {
        val data = ActionData()
        data.id = actionIds.incrementAndGet().toString()
        data.date = System.currentTimeMillis()
        data.action = action
        data.content = content
        actionMap[data.id] = data
    }

    fun record(tag: String, eventDesc: String?) {
        addData(tag, eventDesc)
    }

    @JvmStatic
    @Synchronized
    fun getDataPool(): MutableMap<String, NetworkFeedData> = LinkedHashMap(networkFeedMap)

    @JvmStatic
    @Synchronized
    fun getNetworkFeedMap(): MutableMap<String, NetworkFeedData> = LinkedHashMap(networkFeedMap)

    @JvmStatic
    @Synchronized
    fun getRequestPool(): MutableMap<String, NetworkFeedData> = LinkedHashMap(networkFeedMap)

    @JvmStatic
    @Synchronized
    fun getTraceDataMap(): MutableMap<String, OkHttpTraceData> = LinkedHashMap(traceDataMap)

    @JvmStatic
    @Synchronized
    fun getActionPool(): MutableMap<String, ActionData> = LinkedHashMap(actionMap)

    @Synchronized
    fun getActionMap(): MutableMap<String, ActionData> = LinkedHashMap(actionMap)

    @JvmStatic
    @Synchronized
    fun getBlockMap(): MutableMap<String, BlockData> = LinkedHashMap(blockMap)

    /** Clears the recorded exchanges. */
    @JvmStatic
    @Synchronized
    fun clearDataPool() = networkFeedMap.clear()

    /** Clears the recorded exchanges, traces and actions. */
    @JvmStatic
    @Synchronized
    fun removeNetList() {
        networkFeedMap.clear()
        traceDataMap.clear()
        actionMap.clear()
    }
}

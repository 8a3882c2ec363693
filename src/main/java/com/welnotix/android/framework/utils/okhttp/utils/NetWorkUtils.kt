/*
 * Helpers of the network monitor screens: a call's phase timings in display order, the clipboard,
 * whether a phase took too long, and byte sizes as text.
 */
package com.welnotix.android.framework.utils.okhttp.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object NetWorkUtils {
    /** Phase time (ms) above which a phase is shown as slow; the whole call gets a larger limit. */
    private const val PHASE_LIMIT_MS = 500L
    private const val CALL_LIMIT_MS = 2000L

    /** The timings in the order the phases happen (dns, connect, request, response, whole call). */
    @JvmStatic
    fun toLinkedHashMap(map: Map<String, Long>): LinkedHashMap<String, Long> {
        val ordered = LinkedHashMap<String, Long>()
        for (phase in listOf("dnsTime", "connectTime", "requestTime", "responseTime", "callTime")) {
            map[phase]?.let { ordered[phase] = it }
        }
        for ((phase, time) in map) {
            if (!ordered.containsKey(phase)) ordered[phase] = time
        }
        return ordered
    }

    @JvmStatic
    fun isTraceTimeOverLimit(context: Context?, label: String, time: Long): Boolean {
        return time > if (label == "callTime") CALL_LIMIT_MS else PHASE_LIMIT_MS
    }

    @JvmStatic
    fun copyToClipboard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("network", text ?: ""))
    }

    /** 512 -> "512B", 2048 -> "2.00KB", 3145728 -> "3.00MB". */
    @JvmStatic
    fun formatSize(size: Long): String {
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format("%.2fKB", size / 1024.0)
            size < 1024L * 1024 * 1024 -> String.format("%.2fMB", size / (1024.0 * 1024))
            else -> String.format("%.2fGB", size / (1024.0 * 1024 * 1024))
        }
    }
}

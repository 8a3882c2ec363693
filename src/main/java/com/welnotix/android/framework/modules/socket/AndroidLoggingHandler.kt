/*
 * Routes java.util.logging records into LogUtils under the tag "SocketModule.<logger name>".
 * Records below the handler's level or rejected by its filter are dropped, as is per-message
 * traffic noise. Any attached throwable is reported separately.
 */
package com.welnotix.android.framework.modules.socket

import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.logging.Handler
import java.util.logging.LogManager
import java.util.logging.LogRecord

object AndroidLoggingHandler : Handler() {

    var tag = "SocketModule"

    override fun close() {
    }

    override fun flush() {
    }

    override fun publish(record: LogRecord) {
        if (!isLoggable(record)) {
            return
        }
        val message = record.message
        if (!message.isNullOrEmpty()) {
            // Encode, decode and emit traces for each message are dropped; any message that starts
            // with one of these prefixes is never logged.
            if (message.startsWith("emitting event [message") || message.startsWith("encoding ")
                || message.startsWith("decoded") || message.startsWith("socket received: type 'message'")
            ) {
                return
            }
            val loggerName = record.loggerName
            try {
                // record.message is the raw text, so {0}-style parameters are not substituted.
                LogUtils.logInfo("$tag.$loggerName", record.message)
                record.thrown?.let {
                    LogUtils.reportError(it)
                }
            } catch (e: Exception) {
                LogUtils.logError("AndroidLoggingHandler", "Error logging message.", e)
            }
        }
    }

    @JvmStatic
    fun install() {
        // Removes every existing root handler before adding this one, so calling install twice
        // still leaves only one copy attached.
        val rootLogger = LogManager.getLogManager().getLogger("")
        val handlers = rootLogger.handlers
        for (handler in handlers) {
            rootLogger.removeHandler(handler)
        }
        LogManager.getLogManager().getLogger("").addHandler(this)
    }
}

/*
 * Captures a request body as OkHttp writes it (gunzipping it when sent gzip) so the monitor can show
 * it, and reports its size once the exchange went through.
 */
package com.welnotix.android.framework.utils.okhttp.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.zip.GZIPInputStream

class RequestBodyHelper(private val reporter: NetworkEventReporter, private val requestId: String) {
    private var deflatedOutput: ByteArrayOutputStream? = null
    private var gzip = false

    fun createBodySink(contentEncoding: String?): OutputStream {
        gzip = "gzip".equals(contentEncoding, ignoreCase = true)
        val out = ByteArrayOutputStream()
        deflatedOutput = out
        return out
    }

    /** The body as sent, decoded when it was gzip. */
    fun getDisplayBody(): ByteArray {
        val raw = deflatedOutput?.toByteArray() ?: throw IllegalStateException("No body found; has createBodySink been called?")
        return if (gzip) GZIPInputStream(ByteArrayInputStream(raw)).readBytes() else raw
    }

    fun hasBody(): Boolean = deflatedOutput != null

    fun reportDataSent() {
        val sent = deflatedOutput?.size() ?: 0
        reporter.dataSent(requestId, getDisplayBody().size, sent)
    }
}

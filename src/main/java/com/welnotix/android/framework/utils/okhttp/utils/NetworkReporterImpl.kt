/*
 * Network monitor reporter: fills the pooled feed record of each request (method, request body,
 * status, content type, response body and time taken). Enabled with the network monitor setting.
 */
package com.welnotix.android.framework.utils.okhttp.utils

import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import java.io.ByteArrayOutputStream
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps no record of its own: every callback looks up the pooled record by request id, and
 * obtainFeedData creates it on first use, so a callback that arrives before requestWillBeSent
 * still has a record to fill.
 */
class NetworkReporterImpl : NetworkEventReporter {

    override fun isEnabled(): Boolean = EnvironmentUtils.Config.isNetworkMonitorEnabled()

    /**
     * The counter sits in the companion object, so all instances share it and ids never repeat
     * within a process; the first id is "1".
     */
    override fun nextRequestId(): String = ids.incrementAndGet().toString()

    override fun requestWillBeSent(request: NetworkEventReporter.InspectorRequest) {
        val data = IDataPoolHandleImpl.obtainFeedData(request.id())
        data.url = request.url()
        data.method = request.method()
        // Resetting requestTime here measures costTime from the moment of sending, not from when
        // the record was created.
        data.requestTime = System.currentTimeMillis()
        // Bytes are decoded as UTF-8; bytes that are not valid UTF-8 become replacement
        // characters.
        data.requestBody = request.body()?.let { String(it, Charsets.UTF_8) }
    }

    override fun responseHeadersReceived(response: NetworkEventReporter.InspectorResponse) {
        val data = IDataPoolHandleImpl.obtainFeedData(response.requestId())
        data.status = response.statusCode()
        data.statusCode = response.statusCode()
        // Only the first Content-Type value is kept; no header leaves it null.
        data.contentType = response.firstHeaderValue("Content-Type")
    }

    override fun httpExchangeFailed(requestId: String, errorText: String) {
        val data = IDataPoolHandleImpl.obtainFeedData(requestId)
        // The error text takes the place of the body, so the detail page shows it under
        // responseBody.
        data.responseBody = errorText
        data.costTime = System.currentTimeMillis() - data.requestTime
    }

    override fun interpretResponseStream(
        requestId: String,
        contentType: String?,
        contentEncoding: String?,
        inputStream: InputStream?,
        responseHandler: NetworkEventReporter.ResponseHandler
    ): InputStream? {
        // With no stream, onEOF still runs with an empty body, so the record and the finish step
        // are done, and the caller gets null.
        if (inputStream == null) {
            responseHandler.onEOF(ByteArray(0))
            return null
        }
        // Copies what the caller reads, so the whole body is known once the caller reaches the end.
        return object : FilterInputStream(inputStream) {
            private val copy = ByteArrayOutputStream()
            /**
             * finish can be reached both from the end of the stream and from close; the flag makes
             * onEOF run only once.
             */
            private var done = false

            override fun read(): Int {
                // The error is passed to the handler and then rethrown, so the caller still sees
                // the failure.
                val b = try { super.read() } catch (e: IOException) { responseHandler.onError(e); throw e }
                if (b == -1) finish() else { copy.write(b); responseHandler.onRead(1) }
                return b
            }

            override fun read(b: ByteArray, off: Int, len: Int): Int {
                val n = try { super.read(b, off, len) } catch (e: IOException) { responseHandler.onError(e); throw e }
                // A read asking for 0 bytes returns 0, writes nothing and reports onRead(0).
                if (n == -1) finish() else { copy.write(b, off, n); responseHandler.onRead(n) }
                return n
            }

            override fun close() {
                // Closing before the end still hands over the bytes read so far as the body.
                finish()
                super.close()
            }

            private fun finish() {
                if (!done) {
                    done = true
                    responseHandler.onEOF(copy.toByteArray())
                }
            }
        }
    }

    override fun responseReadFailed(requestId: String, errorText: String) {
        // A failed body read is stored like a failed exchange: the error text becomes the body and
        // costTime is set.
        httpExchangeFailed(requestId, errorText)
    }

    override fun responseReadFinished(requestId: String) {
        val data = IDataPoolHandleImpl.obtainFeedData(requestId)
        // Example: sent at 1000 ms and finished at 1350 ms gives costTime 350.
        data.costTime = System.currentTimeMillis() - data.requestTime
    }

    /**
     * Does nothing; sizes are not stored.
     */
    override fun dataSent(requestId: String, dataLength: Int, encodedDataLength: Int) {}

    override fun dataReceived(requestId: String, dataLength: Int, encodedDataLength: Int) {}

    companion object {
        private val ids = AtomicInteger()
    }
}

/*
 * Response handler of one request: counts the bytes read and, at the end, stores the body text in
 * the request's feed record and tells the reporter the read finished (or failed).
 */
package com.welnotix.android.framework.utils.okhttp.utils

import java.io.IOException

class DefaultResponseHandler(private val reporter: NetworkEventReporter, private val requestId: String) :
    NetworkEventReporter.ResponseHandler {
    private var bytesRead = 0
    private var decodedBytesRead = -1

    override fun onRead(numBytes: Int) {
        bytesRead += numBytes
    }

    override fun onReadDecoded(numBytes: Int) {
        if (decodedBytesRead == -1) decodedBytesRead = 0
        decodedBytesRead += numBytes
    }

    override fun onEOF(body: ByteArray) {
        IDataPoolHandleImpl.obtainFeedData(requestId).responseBody = String(body, Charsets.UTF_8)
        reporter.dataReceived(requestId, if (decodedBytesRead == -1) bytesRead else decodedBytesRead, bytesRead)
        reporter.responseReadFinished(requestId)
    }

    override fun onError(e: IOException) {
        reporter.responseReadFailed(requestId, e.toString())
    }
}

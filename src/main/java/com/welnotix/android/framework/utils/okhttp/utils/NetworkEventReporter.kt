/*
 * What the network interceptor reports to: each request sent, failures, response headers and the
 * response stream (which the reporter may wrap to see the body), and body sizes.
 */
package com.welnotix.android.framework.utils.okhttp.utils

import java.io.IOException
import java.io.InputStream

/**
 * Callbacks of one exchange are tied together only by the request id string: InspectorRequest.id,
 * InspectorResponse.requestId and every requestId parameter must carry the same value.
 */
interface NetworkEventReporter {
    fun isEnabled(): Boolean

    fun nextRequestId(): String

    fun requestWillBeSent(request: InspectorRequest)

    fun responseHeadersReceived(response: InspectorResponse)

    fun httpExchangeFailed(requestId: String, errorText: String)

    /**
     * Returns the stream the caller should read in place of inputStream, so a reporter can watch
     * the body as it passes. The handler is told the byte counts and gets the whole body at the
     * end.
     */
    fun interpretResponseStream(
        requestId: String,
        contentType: String?,
        contentEncoding: String?,
        inputStream: InputStream?,
        responseHandler: ResponseHandler
    ): InputStream?

    fun responseReadFailed(requestId: String, errorText: String)

    /**
     * Called once the body has been read to its end; the shown implementation then fixes the
     * call's time taken.
     */
    fun responseReadFinished(requestId: String)

    fun dataSent(requestId: String, dataLength: Int, encodedDataLength: Int)

    /**
     * DefaultResponseHandler passes the decoded byte count as dataLength (the raw count when no
     * decoded reads were reported) and the raw count as encodedDataLength.
     */
    fun dataReceived(requestId: String, dataLength: Int, encodedDataLength: Int)

    interface InspectorHeaders {
        fun headerCount(): Int
        fun headerName(i: Int): String?
        fun headerValue(i: Int): String?
        fun firstHeaderValue(s: String): String?
    }

    interface InspectorRequest : InspectorHeaders {
        fun id(): String
        fun friendlyName(): String
        fun friendlyNameExtra(): Int?
        fun url(): String
        fun method(): String

        /**
         * May throw while the body is produced; a null result leaves no request body.
         */
        @Throws(IOException::class)
        fun body(): ByteArray?
    }

    interface InspectorResponse : InspectorHeaders {
        fun requestId(): String
        fun url(): String?
        fun statusCode(): Int
        fun reasonPhrase(): String?
        fun connectionReused(): Boolean
        fun connectionId(): Int
        fun fromDiskCache(): Boolean
    }

    /** Told as the wrapped response stream is read. */
    interface ResponseHandler {
        /**
         * Raw bytes taken from the network stream; DefaultResponseHandler adds these up.
         */
        fun onRead(numBytes: Int)
        /**
         * Bytes after decoding; once reported, these replace the raw count in dataReceived.
         */
        fun onReadDecoded(numBytes: Int)
        /**
         * Gets the full body that was read.
         */
        fun onEOF(body: ByteArray)
        fun onError(e: IOException)
    }
}

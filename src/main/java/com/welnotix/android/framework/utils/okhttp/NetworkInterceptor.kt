/*
 * Intercepts every OkHttp call, gives it an id from the reporter, and fills a pooled feed-data
 * record with the URL and timeouts. When the reporter is enabled, the interceptor also reports the
 * outgoing request, any transport failure, the response headers and the response stream, and logs
 * both sides. The two inspector classes adapt OkHttp's Request and Response to the reporter's
 * interfaces. ForwardingResponseBody puts the stream returned by the reporter in place of the
 * original body, so the caller reads through it. Events for one id always go in this order:
 * request sent, then data sent, then headers received, then stream interpreted.
 */
package com.welnotix.android.framework.utils.okhttp

import com.welnotix.android.framework.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.framework.utils.okhttp.utils.DefaultResponseHandler
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.framework.utils.okhttp.utils.NetworkEventReporter
import com.welnotix.android.framework.utils.okhttp.utils.NetworkReporterImpl
import com.welnotix.android.framework.utils.okhttp.utils.RequestBodyHelper
import com.welnotix.android.sdk.lib.util.LogUtils

import java.io.IOException
import java.io.InputStream

import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import okio.BufferedSource
import okio.Okio

class NetworkInterceptor : Interceptor {
    /**
     * isEnabled is asked again at each phase, so each step decides for itself whether to report.
     */
    private val reporter: NetworkEventReporter = NetworkReporterImpl()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // This id links the feed data, the body helper, the inspector objects and every reporter
        // event for this call.
        val requestId = reporter.nextRequestId()

        val request = chain.request()
        // The URL is set before logRequest runs, because logRequest picks its log tag from
        // data.url.
        val data = IDataPoolHandleImpl.instance.obtainFeedData(requestId)
        data.url = request.url().toString()

        //log console
        var interceptorRequestBody: RequestBodyHelper? = null
        if (reporter.isEnabled()) {
            // The helper exists only when reporting is on, so it stays null otherwise and the
            // data-sent step below checks for that.
            interceptorRequestBody = RequestBodyHelper(reporter, requestId)
            val inspectorRequest = OkHttpInspectorRequest(requestId, request, interceptorRequestBody)
            // This is reported before proceed, so the request event always comes before any
            // response or failure event for the same id.
            reporter.requestWillBeSent(inspectorRequest)
            logRequest(data)
        }

        var response: Response
        try {
            // If proceed throws, the failure is reported and the exception is rethrown unchanged,
            // so read and write timeouts are never stored for failed calls.
            response = chain.proceed(request)
        } catch (e: IOException) {
            if (reporter.isEnabled()) {
                reporter.httpExchangeFailed(requestId, e.toString())
            }
            throw e
        }
        if (reporter.isEnabled()) {
            if (interceptorRequestBody != null && interceptorRequestBody.hasBody()) {
                // Data-sent is reported only after the exchange succeeds, and only when the helper
                // says a body was captured.
                interceptorRequestBody.reportDataSent()
            }

            // The connection may be null, and OkHttpInspectorResponse accepts that and maps it to
            // connection id 0.
            val connection = chain.connection()
            // Unlike the read and write timeouts below, the connect timeout is stored only while
            // reporting is enabled.
            data.connectTimeout = chain.connectTimeoutMillis()
            val inspectorResponse = OkHttpInspectorResponse(requestId, request, response, connection)
            reporter.responseHeadersReceived(inspectorResponse)
            val body = response.body()
            val contentType: MediaType? = body?.contentType()
            val responseStream: InputStream? = body?.byteStream()
            val subType = contentType?.subtype()
            val contentEncoding = response.header("Content-Encoding")
            // For a body of type application/json with gzip encoding, the subtype "json" and the
            // encoding "gzip" are passed on; a missing body gives a null stream and a null
            // subtype.
            val interceptedStream = reporter.interpretResponseStream(requestId, subType, contentEncoding, responseStream, DefaultResponseHandler(reporter, requestId))
            // Only a non-null stream replaces the body, so the caller consumes the bytes through
            // the reporter; otherwise the original response is returned as it is.
            if (interceptedStream != null) {
                response = response.newBuilder()
                        .body(ForwardingResponseBody(body, interceptedStream))
                        .build()
            }
            logResponse(data)
        }
        val readTimeout = chain.readTimeoutMillis()
        val writeTimeout = chain.writeTimeoutMillis()

        data.readTimeout = readTimeout
        data.writeTimeout = writeTimeout

        return response
    }

    /**
     * Builds a multi-line message from the pooled record, printing an empty string in place of a
     * null body.
     */
    private fun logRequest(data: NetworkFeedData) {
        val body = data.requestBody

        val message = """
            -----HTTP REQUEST----->
            id:${data.id}->${data.method}:${data.url}
            body:${body ?: ""}
            ---------END----------"""

        // Online and resource requests are logged under their own tags
        val requestUrl = data.url
        // The first match wins, so a URL containing both substrings is logged under NetworkOnline.
        when {
            requestUrl.contains("data/online") -> LogUtils.logDebug("NetworkOnline", message)
            requestUrl.contains("res.yixing") -> LogUtils.logDebug("NetworkRes", message)
            else -> LogUtils.logDebug("NetworkInterceptor", message)
        }
    }

    /**
     * Reads the status code and response body from the pooled record; this method does not set
     * them.
     */
    private fun logResponse(data: NetworkFeedData) {
        val body = data.responseBody

        val message = """
            =====HTTP RESPONSE=====>
            id:${data.id}->${data.statusCode}
            body:${body ?: ""}
            ==========END=========="""

        val requestUrl = data.url
        when {
            requestUrl.contains("data/online") -> LogUtils.logDebug("NetworkOnline", message)
            requestUrl.contains("res.yixing") -> LogUtils.logDebug("NetworkRes", message)
            else -> LogUtils.logDebug("NetworkInterceptor", message)
        }
    }

    /**
     * Presents an OkHttp request to the reporter, using "-1" as the id when requestId is null.
     */
    private class OkHttpInspectorRequest(private val requestId: String?, private val request: Request, private val bodyHelper: RequestBodyHelper) : NetworkEventReporter.InspectorRequest {
        override fun id(): String {
            return requestId ?: "-1"
        }

        override fun friendlyNameExtra(): Int? = null

        override fun url(): String {
            return request.url().toString()
        }

        override fun method(): String {
            return request.method()
        }

        @Throws(IOException::class)
        override fun body(): ByteArray? {
            val body = request.body() ?: return null
            // The body is written into the helper's sink along with its Content-Encoding header;
            // use closes the sink before getDisplayBody reads the captured bytes.
            Okio.buffer(Okio.sink(bodyHelper.createBodySink(firstHeaderValue("Content-Encoding")))).use { sink -> body.writeTo(sink) }
            return bodyHelper.getDisplayBody()
        }

        override fun headerCount(): Int {
            return request.headers().size()
        }

        override fun headerName(i: Int): String {
            return request.headers().name(i)
        }

        override fun headerValue(i: Int): String? {
            return request.headers().value(i)
        }

        override fun firstHeaderValue(s: String): String? {
            return request.header(s)
        }

        override fun friendlyName(): String {
            return "meme"
        }

    };

    /**
     * Presents an OkHttp response to the reporter; fromDiskCache is true whenever OkHttp attached
     * a cache response.
     */
    private class OkHttpInspectorResponse(private val requestId: String, private val request: Request, private val response: Response, private val connection: Connection?) : NetworkEventReporter.InspectorResponse {
        override fun requestId(): String {
            return requestId
        }

        override fun url(): String? {
            return request.url().toString()
        }

        override fun statusCode(): Int {
            return response.code()
        }

        override fun reasonPhrase(): String? {
            return response.message()
        }

        /**
         * Always reports false, whatever the actual connection state.
         */
        override fun connectionReused(): Boolean = false

        override fun headerCount(): Int {
            return response.headers().size()
        }

        override fun connectionId(): Int {
            // Gives the connection's hashCode as its id, or 0 when there is no connection.
            return if (connection != null) connection.hashCode() else 0
        }

        override fun fromDiskCache(): Boolean {
            return response.cacheResponse() != null
        }

        override fun headerName(i: Int): String? {
            return response.headers().name(i)
        }

        override fun headerValue(i: Int): String? {
            return response.headers().value(i)
        }

        override fun firstHeaderValue(s: String): String? {
            return response.header(s)
        }
    };

    /**
     * The body bytes come from the intercepted stream, while the content type and length are taken
     * from the original body, which must therefore be non-null when they are asked for.
     */
    private class ForwardingResponseBody(private val wrappedBody: ResponseBody?, interceptedStream: InputStream) : ResponseBody() {
        private val bufferedSource: BufferedSource

        init {
            // The source is built once, so every call to source() returns the same buffered source
            // and the body can be read through only one time.
            this.bufferedSource = Okio.buffer(Okio.source(interceptedStream))
        }

        override fun contentType(): MediaType? {
            return wrappedBody!!.contentType()
        }

        override fun contentLength(): Long {
            return wrappedBody!!.contentLength()
        }

        override fun source(): BufferedSource {
            return bufferedSource
        }
    }


}

/*
 * OkHttp event listener of the network monitor: records how long each phase of a call took (dns,
 * connect, request, response) into the call's trace record.
 */
package com.welnotix.android.framework.utils.okhttp

import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.atomic.AtomicLong

/**
 * The factory makes one listener per call, so the starts map is never shared between calls;
 * traceId selects that call's record in the data pool.
 */
class NetworkListener(private val traceId: String) : EventListener() {
    /**
     * Maps a phase name to its System.nanoTime() start.
     */
    private val starts = HashMap<String, Long>()

    private fun begin(phase: String) {
        starts[phase] = System.nanoTime()
    }

    private fun end(call: Call, phase: String) {
        // Taking the start out means each begin is measured once; an end with no matching begin is
        // ignored.
        val start = starts.remove(phase) ?: return
        val trace = IDataPoolHandleImpl.obtainTraceData(traceId)
        trace.url = call.request().url().toString()
        trace.host = call.request().url().host()
        // Converts nanoseconds to milliseconds by integer division, so 25_400_000 ns is stored as
        // 25.
        trace.durations[phase] = (System.nanoTime() - start) / 1_000_000
    }

    override fun callStart(call: Call) = begin("callTime")
    override fun dnsStart(call: Call, domainName: String) = begin("dnsTime")
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) = end(call, "dnsTime")
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) = begin("connectTime")
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: okhttp3.Protocol?) = end(call, "connectTime")
    /**
     * A failed connect attempt still closes the connect phase, and the next connectStart opens it
     * again.
     */
    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: okhttp3.Protocol?, ioe: IOException) = end(call, "connectTime")
    override fun requestHeadersStart(call: Call) = begin("requestTime")
    override fun requestBodyEnd(call: Call, byteCount: Long) = end(call, "requestTime")
    /**
     * A request without a body gets no requestBodyEnd, so its request phase ends with the headers.
     */
    override fun requestHeadersEnd(call: Call, request: okhttp3.Request) {
        if (request.body() == null) end(call, "requestTime")
    }
    override fun responseHeadersStart(call: Call) = begin("responseTime")
    override fun responseBodyEnd(call: Call, byteCount: Long) = end(call, "responseTime")
    override fun callEnd(call: Call) = end(call, "callTime")
    /**
     * A failed call still records its total callTime.
     */
    override fun callFailed(call: Call, ioe: IOException) = end(call, "callTime")

    companion object {
        private val ids = AtomicLong()

        @JvmStatic
        fun factory(): EventListener.Factory = EventListener.Factory { NetworkListener(ids.incrementAndGet().toString()) }
    }
}

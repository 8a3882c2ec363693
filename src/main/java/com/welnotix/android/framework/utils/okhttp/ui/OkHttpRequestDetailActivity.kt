/*
 * Network monitor detail page: shows everything recorded for one request (the "requestId" extra,
 * looked up in the monitor's data pool): url, method, status, timeouts, content type, size,
 * timing and the request and response bodies.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.sdk.lib.util.JSONUtils

/**
 * Shows the text as built when the screen is created; it does not refresh if the record changes
 * later.
 */
class OkHttpRequestDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val requestId = intent.getStringExtra("requestId")
        val textView = TextView(this)
        textView.setPadding(24, 24, 24, 24)
        // Selectable text lets the url or a body be copied from the screen.
        textView.setTextIsSelectable(true)
        // getDataPool hands back a copy taken under the pool's lock, so the lookup reads a
        // snapshot. An id dropped from the pool (it keeps the newest 200), a cleared pool or a
        // missing extra all lead to the not-found text, which shows "null" when there was no
        // extra.
        val data = if (requestId == null) null else IDataPoolHandleImpl.getDataPool()[requestId]
        textView.text = if (data == null) {
            "未找到请求: $requestId"
        } else buildString {
            append("requestId: ").append(data.requestId).append('\n')
            append("url: ").append(data.url).append('\n')
            append("method: ").append(data.method).append('\n')
            append("status: ").append(data.status).append('\n')
            append("contentType: ").append(data.contentType).append('\n')
            append("size: ").append(data.size).append(" B\n")
            // costTime stays 0 until the response was read to its end or the exchange failed.
            append("costTime: ").append(data.costTime).append(" ms\n")
            append("timeout (connect/read/write): ").append(data.connectTimeout).append('/')
                .append(data.readTimeout).append('/').append(data.writeTimeout).append('\n')
            // A null body is formatted as an empty string, so the section prints empty rather than
            // "null".
            append("\nrequestBody:\n").append(JSONUtils.formatJson(data.requestBody ?: "")).append('\n')
            append("\nresponseBody:\n").append(JSONUtils.formatJson(data.responseBody ?: ""))
        }
        // The ScrollView wrapper lets long bodies scroll.
        val scrollView = ScrollView(this)
        scrollView.addView(textView)
        setContentView(scrollView)
        title = "请求详情"
    }
}

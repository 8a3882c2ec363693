/*
 * Request body of system.webView.open: how (type popupWindow or newWindow) and what page to open.
 */
package com.welnotix.android.hybrid.dsbridge.data

data class WebViewInfo(
        var type: String? = null,
        var title: String? = null,
        var url: String? = null,
        var disabledRefresh: Boolean = false,
        var showHeader: Boolean = true
)

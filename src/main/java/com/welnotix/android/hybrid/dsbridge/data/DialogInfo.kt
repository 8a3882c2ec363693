/*
 * Request body of ui.modal.openAsync: the dialog's texts and which of its two buttons to show.
 */
package com.welnotix.android.hybrid.dsbridge.data

data class DialogInfo(
        var title: String? = null,
        var content: String? = null,
        var showCancel: Boolean = false,
        var cancelText: String? = null,
        var showOk: Boolean = false,
        var okText: String? = null
)

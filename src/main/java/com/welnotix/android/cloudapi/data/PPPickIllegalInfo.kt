package com.welnotix.android.cloudapi.data

/**
 * 非法封禁对象
 */
data class PPPickIllegalInfo(
        var illegal: Boolean,
        var text: String?,
        var pick_end_type: String,
        var pick_id: String?,
        var impress_labels: List<String>?) {
}

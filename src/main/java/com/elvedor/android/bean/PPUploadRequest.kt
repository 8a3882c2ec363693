/*
 * Upload holder extending BaseResult, in which type, url, format, text and need_pay are all
 * nullable and null until set.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPUploadRequest : BaseResult() {
    var type: Int? = null
    var url: String? = null
    var format: String? = null
    var text: String? = null
    var need_pay: Boolean? = null
}

/*
 * BaseResult subclass whose payload is an optional SensitiveChangerInfo in data.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class SensitiveWordChangerInfo : BaseResult() {
    var data: SensitiveChangerInfo? = null
}

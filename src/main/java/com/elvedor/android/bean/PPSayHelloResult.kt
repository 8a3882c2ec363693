/*
 * BaseResult response carrying a PPSayHelloData payload in data, or null when it is absent.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPSayHelloResult : BaseResult() {
    var data: PPSayHelloData? = null
}

/*
 * BaseResult subclass whose data holds a PPGiftBackpackRoot and is null until assigned.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

class PPGiftBackpackResult: BaseResult() {
    var data: PPGiftBackpackRoot? = null
}

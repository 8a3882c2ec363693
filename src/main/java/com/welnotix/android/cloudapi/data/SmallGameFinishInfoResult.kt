/*
 * Wraps SmallGameFinishInfo in the base result; data stays null if the payload is absent.
 */
package com.welnotix.android.cloudapi.data

class SmallGameFinishInfoResult : com.welnotix.android.sdk.lib.request.BaseResult() {
    var data: com.welnotix.android.cloudapi.data.SmallGameFinishInfo? = null
}

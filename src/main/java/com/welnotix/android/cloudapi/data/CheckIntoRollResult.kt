/*
 * Wraps a CheckIntoRoll payload in the BaseResult response type; data stays null until it is set.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class CheckIntoRollResult : BaseResult() {
    var data: CheckIntoRoll? = null
}

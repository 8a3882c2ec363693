/*
 * Adds a nullable list of PPVideoWallMessage entries to the BaseResult fields.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class PPVideoWallData : BaseResult() {
    var data: List<PPVideoWallMessage>? = null
}

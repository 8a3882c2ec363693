/*
 * Result wrapper extending BaseResult whose payload is a nullable SavingsJarConfig.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class SavingsJarConfigResult : BaseResult() {
    var data: SavingsJarConfig? = null
}

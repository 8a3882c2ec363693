/*
 * Result wrapper extending BaseResult whose payload is a nullable SavingsJarWithdrawData.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class SavingsJarWithdrawResult : BaseResult() {
    var data: SavingsJarWithdrawData? = null
}

/*
 * Plain data holder that pairs a nullable Int surplus_time with a nullable extra string.
 */
package com.welnotix.android.cloudapi.data

data class PPBalanceNotEnough(
    var surplus_time: Int?,
    var extra: String?
)

/*
 * Withdrawal outcome: a count defaulting to 0, plus a nullable limit flag and next limit.
 */
package com.welnotix.android.cloudapi.data

class SavingsJarWithdrawData {
    var num: Int = 0
    var limit :Boolean? = null
    var next_limit_bean: Int? = null
}

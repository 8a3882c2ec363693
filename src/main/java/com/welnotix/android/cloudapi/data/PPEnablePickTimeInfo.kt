/*
 * Pairs a pick_id with a surplus_time Long; both stay null until assigned.
 */
package com.welnotix.android.cloudapi.data

class PPEnablePickTimeInfo {
    var pick_id: String? = null
    var surplus_time: Long? = null
}

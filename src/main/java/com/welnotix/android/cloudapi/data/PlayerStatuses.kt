/*
 * Pairs a user id with a numeric status code; both are null when absent.
 */
package com.welnotix.android.cloudapi.data

class PlayerStatuses {
    var uid: Long? = null
    var status: Int? = null
}

/*
 * Pairs a pick_id with its call_status, both as nullable Strings.
 */
package com.welnotix.android.cloudapi.data

data class PPStatusUpdate(
    var pick_id: String?,
    var call_status: String?
)

/*
 * Holds one invited user's details, with every field required and non-null.
 */
package com.welnotix.android.cloudapi.result

data class InviteUser(
        var uid : String,
        var nickname: String,
        var pic_url: String,
        var index: Int,
        var timestamp: String,
        var status: Int)

/*
 * Bundles a room id, a user's notify data and a new-user flag for one collect event.
 */
package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

data class CollectUserWrap(
    @SerializedName("is_24_hr_new_user")
    var newUser: Boolean,
    var roomId: String,
    var user: Message.FollowMessageModel.NotifyData
)

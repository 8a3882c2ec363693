/*
 * One ranking entry, Serializable so it can be carried inside a serialized StarPKRankWarp.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class StarPKRank(
    var room_id: String,
    var uid: String,
    var index: Int,
    var result: Int,
    var score :Long
): Serializable

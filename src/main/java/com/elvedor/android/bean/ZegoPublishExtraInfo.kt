/*
 * Gson-mapped extra info whose camelCase fields read snake_case JSON keys.
 */
package com.elvedor.android.bean

import com.google.gson.annotations.SerializedName

class ZegoPublishExtraInfo {
    @SerializedName("call_status")
    var callStatus: String? = null

    @SerializedName("pick_id")
    var pickId: String? = null
}

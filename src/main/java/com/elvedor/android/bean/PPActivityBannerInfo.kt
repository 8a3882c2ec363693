/*
 * Serializable banner entry for the activity list page. Gson reads bannerType from the JSON key
 * banner_type.
 */
package com.elvedor.android.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 活动列表页banner
 */
class PPActivityBannerInfo : Serializable {

    var pic: String? = null
    var url: String? = null
    var desc: String? = null

    @SerializedName("banner_type")
    var bannerType: Int = 0
}

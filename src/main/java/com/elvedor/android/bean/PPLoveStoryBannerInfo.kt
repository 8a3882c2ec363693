/*
 * Serializable love-story banner entry in which only bannerType needs a JSON name mapping.
 */
package com.elvedor.android.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PPLoveStoryBannerInfo : Serializable {

    var pic: String? = null
    var love_story_id: String? = null
    var url: String? = null
    var desc: String? = null

    /**
     * 0 type无  1 type跳世界   2type跳直播间
     */
    @SerializedName("banner_type")
    var bannerType: Int = 0
}

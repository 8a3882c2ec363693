/*
 * Serializable holder for a list of love-story banners, null until set.
 */
package com.elvedor.android.bean

import java.io.Serializable

class PPLoveStoryDynamicBannerInfo : Serializable {

    var data: ArrayList<PPLoveStoryBannerInfo>? = null
}

/*
 * Mutable summary of one story for list display, with the same parties, stage, status, cover and
 * wish count as LoveStoryDetail, and short_text instead of full text and files.
 */
package com.elvedor.android.bean

class LoveStoryInfo {

    var id: String? = null

    var user: LoveStoryUser? = null

    var lover_user: LoveStoryUser? = null

    var stage: Int? = null

    var stage_str: String? = null

    /**
     * status is an Int here, while LoveStoryDetail declares status as a String.
     */
    var status: Int? = null

    var status_str: String? = null

    var cover: LoveStoryCover? = null

    var wish_count: Int = 0

    var timestamp: Long? = null

    var short_text: String? = null

}

/*
 * Mutable holder for one story's full record, with two LoveStoryUser parties, a stage and a status
 * each paired with a text label, body text, attached files and a cover.
 */
package com.elvedor.android.bean

class LoveStoryDetail {

    var id: String? = null
    var user: LoveStoryUser? = null
    var lover_user: LoveStoryUser? = null
    var stage: Int? = null
    var stage_str: String? = null
    var status: String? = null
    var status_str: String? = null
    var text: String? = null
    var files: List<LoveStoryCover>? = null
    var cover: LoveStoryCover? = null
    /**
     * wish_count and has_wished default to 0 and false rather than null, so readers never need a
     * null check on them.
     */
    var wish_count: Int = 0
    var timestamp: Long? = null
    var has_wished: Boolean = false
}

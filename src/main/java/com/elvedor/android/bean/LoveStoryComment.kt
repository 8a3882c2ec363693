/*
 * One love story comment: its author, text, wish flag and optional timestamp.
 */
package com.elvedor.android.bean

class LoveStoryComment {
    var id: String? = null
    var love_story_id: String? = null
    var user: LoveStoryUser? = null
    var text: String? = null
    var wish: Boolean = false
    var timestamp: Long? = null
}

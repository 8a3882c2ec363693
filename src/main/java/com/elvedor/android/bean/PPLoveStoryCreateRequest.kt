/*
 * Request body for saving a love story. As the note below says, leaving love_story_id unsent
 * creates a new story, and setting it updates that story.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

import java.util.ArrayList

class PPLoveStoryCreateRequest : BaseResult() {

    /*
    love_story_id 不传的时候是新建，传了是更新
     */

    // 对象id
    var lover_user_id: Long? = null
    var stage: Int? = null
    var text: String? = null
    var files: ArrayList<PPDynamicFile>? = null
    var love_story_id: String? = null
}

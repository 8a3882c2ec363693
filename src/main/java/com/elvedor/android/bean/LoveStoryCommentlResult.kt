/*
 * A BaseResult whose data holds a nullable list of LoveStoryComment.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class LoveStoryCommentlResult : BaseResult() {
    var data: List<LoveStoryComment>? = null
}

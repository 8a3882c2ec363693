/*
 * Request body for updating a love story's partner id, its text and its attached files.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPLoveStoryUpdateRequest : BaseResult() {

    var lover_user_id: Long? = null
    var text: String? = null
    var files: ArrayList<PPDynamicFile>? = null
}

/*
 * Carries a post's text and PPDynamicFile attachments on a BaseResult base.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult
import java.util.ArrayList

class PPDynamicRequest : BaseResult() {
    var text: String? = null
    var files: ArrayList<PPDynamicFile>? = null
}

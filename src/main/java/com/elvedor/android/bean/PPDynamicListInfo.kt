/*
 * Wraps a page of PPDynamicInfo items together with a total count.
 */
package com.elvedor.android.bean

class PPDynamicListInfo {
    var items: List<PPDynamicInfo>? = null
    var total: Int? = null
}
